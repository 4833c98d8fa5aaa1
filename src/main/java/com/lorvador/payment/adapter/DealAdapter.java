/*
 * Shows a list of deals in a RecyclerView, one row per element of a JSON array, each row giving
 * the deal time and the deal money. RecyclerView calls onCreateViewHolder to inflate a row and
 * look up its two text views. It then calls onBindViewHolder to fill them from the element at that
 * position, and getItemCount sets how many rows exist.
 */
package com.lorvador.payment.adapter;

import android.annotation.SuppressLint;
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

public class DealAdapter extends RecyclerView.Adapter<DealAdapter.DealViewHolder> {
    private Context context;
    private JSONArray items;
    private View rootView;

    public DealAdapter(Context context, JSONArray items) {
        super();
        this.context = context;
        this.items = items;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull DealViewHolder holder, int position) {
        // Each element is turned into text and parsed again, so it may be a JSONObject or a JSON
        // string. A missing key prints as "null" because null + "" gives that text.
        JSONObject jsonObject = JSON.parseObject(items.get(position) + "");
        holder.dealTimeText.setText(jsonObject.get("deal_time") + "");
        holder.dealMoneyText.setText(jsonObject.get("deal_money") + "");
    }

    @Override
    public int getItemCount() {
        // Equals items.size(), since a size is never negative; items must be non-null.
        return items.size() > 0 ? items.size() : 0;
    }

    @NonNull
    @Override
    public DealViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // item_deal.xml
        rootView = LayoutInflater.from(context).inflate(R.layout.item_deal, parent, false);
        return new DealViewHolder(rootView);
    }

    public class DealViewHolder extends RecyclerView.ViewHolder {
        private TextView dealTimeText;
        private TextView dealMoneyText;

        public DealViewHolder(View itemView) {
            super(itemView);
            // item_deal.xml
            dealTimeText = itemView.findViewById(R.id.item_time);
            dealMoneyText = itemView.findViewById(R.id.item_money);
        }
    }
}
