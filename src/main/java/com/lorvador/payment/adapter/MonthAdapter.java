/*
 * Lists monthly bill totals from a fastjson array, one row per element showing its "month" and
 * "sum_money" values. Only the last row shows the check image.
 */
package com.lorvador.payment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorvador.payment.R;

public class MonthAdapter extends RecyclerView.Adapter<MonthAdapter.MonthViewHolder> {

    private Context context;

    private View inflatedView;

    private JSONArray dataArray;


    public MonthAdapter(Context context, JSONArray dataArray) {

        this.context = context;
        this.dataArray = dataArray;
    }

    @Override
    public MonthViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        inflatedView = LayoutInflater.from(context).inflate(R.layout.fragment_bill_month_item, parent, false);
        return new MonthViewHolder(inflatedView);
    }

    @Override
    public void onBindViewHolder(MonthViewHolder holder, int position) {

        JSONObject object = JSON.parseObject(dataArray.get(position).toString());

        // A month of 5 shows as "5 月"; a missing key shows "null 月", and a missing sum shows
        // "null".
        holder.monthText.setText(object.get("month")+" 月");
        holder.sumText.setText(""+object.get("sum_money"));

        // Only the last index gets the check; with 3 items that is position 2. Other rows set it
        // to GONE so recycled views do not keep it.
        if(position == dataArray.size()-1) {
            holder.checkImage.setVisibility(View.VISIBLE);
        } else {
            holder.checkImage.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // An empty array gives 0 rows.
        return dataArray.size() > 0 ? dataArray.size() : 0;
    }

    public class MonthViewHolder extends RecyclerView.ViewHolder {

        private TextView monthText;
        private TextView sumText;

        private ImageView checkImage;

        public MonthViewHolder(View v) {
            super(v);

            monthText = v.findViewById(R.id.textView_monthly_text);
            sumText = v.findViewById(R.id.textView_monthly_sum);

            checkImage = v.findViewById(R.id.imageView_month_check);

        }
    }
}
