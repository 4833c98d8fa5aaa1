/*
 * Binds one row per element of a JSON array, putting the same category title on every row beside
 * each element's create_time and money.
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
 * 商户收益子分类记录：每行显示分类名、时间（create_time）和金额（money），行不响应点击。
 */
public class BenefitAdapter extends RecyclerView.Adapter<BenefitAdapter.BenefitViewHolder> {
    private Context context;
    private JSONArray data;
    /**
     * Passed once by the caller and shown unchanged on all rows.
     */
    private String title;

    public BenefitAdapter(Context context, JSONArray data, String title) {
        this.context = context;
        this.data = data;
        this.title = title;
    }

    @NonNull
    @Override
    public BenefitViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_benefit, parent, false);
        return new BenefitViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull BenefitViewHolder holder, int position) {
        // Each element is turned into text and parsed again, so it may be a JSONObject or a JSON
        // string. Missing keys show as the text null; for example, no money gives "null元".
        JSONObject item = JSON.parseObject("" + data.get(position));
        holder.titleText.setText(title);
        holder.timeText.setText("" + item.get("create_time"));
        holder.moneyText.setText(item.get("money") + "元");
    }

    @Override
    public int getItemCount() {
        // The count follows the caller's array, so the caller must notify the adapter after
        // changing it.
        return data.size();
    }

    public class BenefitViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;//分类名
        private TextView timeText;//时间
        private TextView moneyText;//金额

        public BenefitViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.benefit_title_text);
            timeText = itemView.findViewById(R.id.benefit_time_text);
            moneyText = itemView.findViewById(R.id.benefit_money_text);
        }
    }
}
