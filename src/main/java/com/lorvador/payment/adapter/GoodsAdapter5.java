/*
 * Binds one row per SN in a JSON array; the goods name is parsed once from the goods JSON and
 * repeated on every row.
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

/**
 * 划拨商品的 SN 列表：每行显示商品名（取自商品 JSON 的 goods_name）和 SN。
 */
public class GoodsAdapter5 extends RecyclerView.Adapter<GoodsAdapter5.SnViewHolder> {
    private Context context;
    private String goodsName;
    private JSONArray snList;

    public GoodsAdapter5(Context context, String goodsJson, JSONArray snList) {
        this.context = context;
        this.snList = snList;
        JSONObject goods = JSON.parseObject(goodsJson);
        // A null parse result leaves the name blank, and an object without goods_name shows the
        // text null.
        this.goodsName = goods == null ? "" : "" + goods.get("goods_name");
    }

    @NonNull
    @Override
    public SnViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_sn_list, parent, false);
        return new SnViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull SnViewHolder holder, int position) {
        // Elements are turned into text and parsed again, so a JSONObject and a JSON string both
        // work; a missing sn shows as null.
        JSONObject item = JSON.parseObject("" + snList.get(position));
        holder.goodsNameText.setText(goodsName);
        holder.snText.setText("" + item.get("sn"));
    }

    @Override
    public int getItemCount() {
        return snList.size();
    }

    public class SnViewHolder extends RecyclerView.ViewHolder {
        private TextView goodsNameText;//商品名
        private TextView snText;//SN

        public SnViewHolder(@NonNull View itemView) {
            super(itemView);
            goodsNameText = itemView.findViewById(R.id.txt_merchant_name);
            snText = itemView.findViewById(R.id.txt_sn_code);
            // The shared SN row layout also has a time field, which is hidden because these rows
            // carry no time.
            itemView.findViewById(R.id.txt_time).setVisibility(View.GONE);
        }
    }
}
