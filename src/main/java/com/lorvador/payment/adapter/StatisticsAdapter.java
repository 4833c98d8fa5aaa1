/*
 * Shows statistic rows from a JSONArray. Each row has its title and its count expressed in units
 * of ten thousand, with two decimals and the 万 suffix.
 */
package com.lorvador.payment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorvador.payment.R;

import java.text.DecimalFormat;

public class StatisticsAdapter extends RecyclerView.Adapter<StatisticsAdapter.StatisticsViewHolder> {
    private View mView;
    private   JSONArray data;
    private Context mContext;
    /**
     * The #0.00 pattern always prints at least one integer digit and exactly two decimals, so 0.5
     * prints as 0.50.
     */
    private DecimalFormat df = new DecimalFormat("#0.00");

    public StatisticsAdapter(Context context, JSONArray data) {
        this.mContext = context;
        this.data = data;
    }

    @Override
    public void onBindViewHolder(@NonNull StatisticsViewHolder holder, int position) {
        JSONObject item = JSON.parseObject(data.get(position).toString());
        holder.title.setText(""+item.get("title"));
        // count is divided by 10000 as a float: 123456 gives 12.3456, which formats as "12.35 万"
        // under DecimalFormat's default HALF_EVEN rounding. A missing count makes getFloat return
        // null, and the cast then throws.
        holder.value.setText(df.format((float)item.getFloat("count")/10000)+" 万");
    }

    @Override
    public int getItemCount() {
        return data.size()>0?data.size():0;
    }

    @NonNull
    @Override
    public StatisticsAdapter.StatisticsViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        mView = LayoutInflater.from(mContext)
                .inflate(R.layout.item_statistics, viewGroup, false);
        return new StatisticsAdapter.StatisticsViewHolder(mView);
    }

    public class StatisticsViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView value;

        public StatisticsViewHolder(@NonNull View itemView) {
            super(itemView);
            title = (TextView)itemView.findViewById(R.id.statistics_text_1);
            value = (TextView)itemView.findViewById(R.id.statistics_text_2);
        }
    }
}
