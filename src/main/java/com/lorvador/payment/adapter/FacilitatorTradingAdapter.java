/*
 * Shows trade-day groups from a JSONArray in the trade_date_item layout. Each group has a title, a
 * total and a nested RecyclerView of that day's records drawn by RecordAdapter. Tapping a group
 * header switches the nested list between shown and hidden, but only when the group's listdeal
 * array is not empty. The nested list's layout manager refuses vertical scrolling, so its rows
 * move only with the outer list.
 */
package com.lorvador.payment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorvador.payment.R;

public class FacilitatorTradingAdapter extends RecyclerView.Adapter<FacilitatorTradingAdapter.GroupViewHolder> {
    private Context context;
    private JSONArray groups;
    private View rootView;
    /**
     * Refers to the nested adapter built by the latest bind. Each bind creates a new one, so this
     * field describes only one group at a time.
     */
    private RecordAdapter nestedAdapter;

    public FacilitatorTradingAdapter(Context context, JSONArray groups) {
        this.context = context;
        this.groups = groups;
    }

    // 绑定item
    @Override
    public void onBindViewHolder(@NonNull final GroupViewHolder holder, final int position) {
        final JSONObject object = JSON.parseObject(groups.get(position).toString());

        holder.titleText.setText(object.get("title") + "");
        holder.totalText.setText(object.get("totalMoney") + "");

        holder.headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Parses the group at the bind-time position again when tapped. An empty listdeal
                // leaves the visibility unchanged, so an empty group cannot be expanded.
                if (JSON.parseObject(groups.get(position).toString()).getJSONArray("listdeal").size() > 0) {
                    holder.subList.setVisibility(holder.subList.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                }
            }
        });


        // Each bind builds its own records array and RecordAdapter, so every group row gets a
        // separate record list. The array is attached first and filled afterwards, and
        // notifyDataSetChanged then makes the nested list redraw with the contents.
        JSONArray records = new JSONArray();
        nestedAdapter = new RecordAdapter(context, records);
        holder.subList.setAdapter(nestedAdapter);

        records.clear();
        // 交易日 交易记录 listdeal
        records.addAll(object.getJSONArray("listdeal"));

        // Needed because records changed after setAdapter; without it the nested list could keep
        // showing the empty state.
        nestedAdapter.notifyDataSetChanged();
    }


    // 数量组
    @Override
    public int getItemCount() {
        // Counts groups, not records; an empty array yields zero rows.
        return groups.size() > 0 ? groups.size() : 0;
    }


    // 创建ViewHolder,
    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        rootView = LayoutInflater.from(context).inflate(R.layout.trade_date_item, parent, false);
        return new GroupViewHolder(rootView);
    }


    // 每组的控件, 绑定
    public class GroupViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout headerLayout;
        TextView titleText;
        TextView totalText;
        RecyclerView subList;
        LinearLayoutManager layoutManager;

        public GroupViewHolder(View itemView) {
            super(itemView);

            headerLayout = itemView.findViewById(R.id.group_header);
            titleText = itemView.findViewById(R.id.group_tittle);
            totalText = itemView.findViewById(R.id.record_total_amount_TextView);
            subList = itemView.findViewById(R.id.record_detail_item_RecyclerView);

            // 内嵌叶面禁用滚动
            layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
                // Returning false passes vertical drags to the outer list instead of scrolling
                // inside the group.
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            subList.setLayoutManager(layoutManager);
        }
    }
}
