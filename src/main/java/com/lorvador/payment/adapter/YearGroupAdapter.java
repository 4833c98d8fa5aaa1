/*
 * Shows repayment months grouped by year. Each outer row holds a year label and an inner
 * RecyclerView fed by a RepaymentAdapter built from that row's data_list. Every bind creates a
 * fresh inner adapter and a LinearLayoutManager that refuses vertical scrolling, leaving scrolling
 * to the outer list. A month tap in the inner adapter is relayed as a date string to the optional
 * YearSelectListener.
 */
package com.lorvador.payment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorvador.payment.R;

public class YearGroupAdapter extends RecyclerView.Adapter<YearGroupAdapter.YearViewHolder>{
    private Context context;
    private JSONArray years;

    private View rootView;
    /**
     * Set to null by the constructor; month taps are ignored until setClickListener supplies a
     * listener.
     */
    private YearSelectListener clickListener;

    public YearGroupAdapter(Context context, JSONArray years) {
        this.clickListener = null;
        this.context = context;
        this.years = years;
    }

    /**
     * 注：设置接口YearSelectListener的clickListener（回调）
     */
    public void setClickListener(YearSelectListener clickListener){
        this.clickListener = clickListener;
    }
    public interface YearSelectListener{
        /**
         * Receives the date string passed to onMonthClick.
         */
        void onSelect(String month);
    }

    @Override
    public YearViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_repayment_message_year,parent,false);
        return new YearViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(YearViewHolder holder, int position) {
        JSONObject item = JSON.parseObject("" + years.get(position));
        holder.yearText.setText(""+item.get("year"));
        // Handed to the inner adapter empty and filled only after that adapter is attached;
        // notifyDataSetChanged follows.
        JSONArray data = new JSONArray();
        // A missing data_list stringifies to "null", which parses to null and adds no months.
        JSONArray data_list = JSON.parseArray(""+item.get("data_list"));
        // Returning false from canScrollVertically stops the inner list from taking vertical
        // scroll gestures.
        holder.monthList.setLayoutManager(new LinearLayoutManager(context){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // A new inner adapter is made on each bind, so a recycled row never shows the months of
        // the year it held before.
        RepaymentAdapter adapter = new RepaymentAdapter(context,data);
        adapter.setListener(new RepaymentAdapter.OnMonthClickListener() {
            @Override
            public void onMonthClick(String date) {
                if (clickListener != null){
                    clickListener.onSelect(date);
                }
            }
        });
        holder.monthList.setAdapter(adapter);
        data.clear();
        if (data_list != null) data.addAll(data_list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Equivalent to years.size(); years must not be null.
        return years.size() > 0 ? years.size() : 0;
    }

    /**
     * Caches the year title and the nested month list of layout_repayment_message_year.
     */
    public class YearViewHolder extends RecyclerView.ViewHolder{
        private TextView yearText;
        private RecyclerView monthList;
        public YearViewHolder(View itemView) {
            super(itemView);
            yearText = itemView.findViewById(R.id.tv_title);
            monthList = itemView.findViewById(R.id.month_list);
        }
    }

}
