/*
 * Binds a fastjson array of trade totals to rows that each show a "title" and a "count" read as a
 * Double with the yuan sign appended. Every bind also writes the amount to the error-level log.
 */
package com.lorvador.payment.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorvador.payment.R;

public class AmountAdapter extends RecyclerView.Adapter<AmountAdapter.AmountViewHolder> {

    /**
     * Built from this instance's toString, so each adapter logs under its own tag.
     */
    private String logTag = this + " Log 输出";
    private Context context;
    private JSONArray items;    // 交易统计数据
    private View itemView;      // ItemView对象

    public AmountAdapter(Context context, JSONArray items) {
        this.context = context; //取出Context
        this.items = items; //取出items
    }

    @Override
    public void onBindViewHolder(final AmountViewHolder holder, int position) {
        // Each element is turned to text and parsed again, so an element may be a JSONObject or a
        // JSON string.
        JSONObject data = JSON.parseObject(items.get(position).toString());
        holder.titleText.setText(data.get("title") + "");
        Log.e(logTag, "************************ 输出数额 count = ) " + data.getDouble("count"));
        // The Double's own formatting is used: a count of 12.5 shows "12.5元", and 100 shows
        // "100.0元".
        holder.countText.setText(data.getDouble("count") + "元");
    }

    @Override
    public int getItemCount() {
        // Equals items.size(); items must be non-null.
        return items.size() > 0 ? items.size() : 0;
    }

    @Override
    public AmountViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        itemView = LayoutInflater.from(context).inflate(R.layout.item_amount, viewGroup, false);
        return new AmountViewHolder(itemView);
    }

    public class AmountViewHolder extends RecyclerView.ViewHolder {
        TextView titleText, countText;

        public AmountViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.item_title);
            countText = (TextView) itemView.findViewById(R.id.item_tag);
        }
    }
}
