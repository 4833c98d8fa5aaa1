/*
 * Shows merchant group summaries from a JSONArray in the order_list_item layout: a title, a count
 * of machines in hand and a count of merchants on the network. Tapping a row opens
 * MerchantListActivity for it. The tap handler reads the element at the row's current adapter
 * position again and passes its title and type as string extras.
 */
package com.lorvador.payment.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorvador.payment.R;
import com.lorvador.payment.activity.MerchantListActivity;

public class MerchantManageAdapter extends RecyclerView.Adapter<MerchantManageAdapter.TerminalViewHolder> {
    private Context context;
    private View rootView;
    private JSONArray dataArray;

    public MerchantManageAdapter(Context context, JSONArray dataArray) {
        this.context = context;
        this.dataArray = dataArray;
    }

    // 绑定item
    @Override
    public void onBindViewHolder(@NonNull final TerminalViewHolder holder, final int position) {
        JSONObject object = JSON.parseObject(dataArray.get(position) + "");

        holder.titleText.setText(object.get("title") + "");
        // mac_num goes into the view with the amount id and mer_num into the view with the number
        // id, each after its Chinese label.
        holder.macNumText.setText("在手机具: " + object.get("mac_num"));
        holder.merNumText.setText("入网商户: " + object.get("mer_num"));

        holder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses getAdapterPosition and not the bind-time position, so the screen that opens
                // matches the item now in the row. A removed row gives -1, for which get throws an
                // IndexOutOfBoundsException.
                JSONObject object = JSON.parseObject(dataArray.get(holder.getAdapterPosition()) + "");

                Intent intent = new Intent();
                intent.setClass(context, MerchantListActivity.class);
                // The + "" conversion makes the extras non-null strings even when a key is
                // missing; a missing key is sent as "null".
                intent.putExtra("title", object.get("title") + "");
                intent.putExtra("type", object.get("type") + "");
                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK, which is not set here, so the adapter needs an Activity
                // as its context.
                context.startActivity(intent);
            }
        });
    }


    // 数量
    @Override
    public int getItemCount() {
        // Equals the array size; an empty array yields zero rows.
        return dataArray.size() > 0 ? dataArray.size() : 0;
    }


    // 创建ViewHolder,
    @Override
    public TerminalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        rootView = LayoutInflater.from(context).inflate(R.layout.order_list_item, parent, false);
        return new TerminalViewHolder(rootView);
    }


    // 每一行的控件, 绑定
    public class TerminalViewHolder extends RecyclerView.ViewHolder {
        private TextView macNumText;
        private TextView merNumText;
        private TextView titleText;
        private ConstraintLayout rowLayout;
        public TerminalViewHolder(View itemView) {
            super(itemView);

            macNumText = itemView.findViewById(R.id.order_list_item_amount_TextView);
            merNumText = itemView.findViewById(R.id.order_list_item_number_TextView);
            titleText = itemView.findViewById(R.id.bill_record_item_title_TextView);
            rowLayout = itemView.findViewById(R.id.order_row_layout);

        }
    }
}
