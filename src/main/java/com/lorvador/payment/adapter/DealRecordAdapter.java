/*
 * Lists transaction records from a JSON array, one row per element. The view holder finds the
 * type, time, amount and card text views once, and onBindViewHolder turns each field into text and
 * decides how the card line looks from card_no and card_type. Every value is converted with "" +
 * value, so a missing key shows as the text "null" rather than as an empty string.
 */
package com.lorvador.payment.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorvador.payment.R;

public class DealRecordAdapter extends RecyclerView.Adapter<DealRecordAdapter.DealRecordViewHolder> {

    private Context context;
    private View rootView;
    private JSONArray data;
    public DealRecordAdapter(Context context, JSONArray data){
        this.context = context;
        this.data = data;
        Intent intent;
        intent = new Intent();
        Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
    }

    @Override
    public void onBindViewHolder(@NonNull DealRecordViewHolder holder, final int position) {
        JSONObject jsonObject = JSON.parseObject(""+data.get(position));
        //交易类型
        holder.dealTypeText.setText(""+jsonObject.get("deal_type"));
        //交易时间
        holder.dealTimeText.setText(""+jsonObject.get("deal_time"));
        //金额
        holder.dealMoneyText.setText(""+jsonObject.get("deal_money"));
        //交易卡卡号
        String cardNo = ""+jsonObject.get("card_no");
        // A card number containing "*" hides the card line entirely; for example, "6222****1234"
        // gives no card line.
        if(cardNo.indexOf("*") > -1){
            holder.cardText.setVisibility(View.GONE);
        }
        else{
            // Only a truly empty card number reaches here; a missing card_no becomes "null", which
            // is not empty and falls to the branch below.
            if(cardNo.isEmpty()){
                holder.cardText.setVisibility(View.VISIBLE);
                holder.cardText.setText(""+jsonObject.get("card_type"));
            }
            else {
                // Each branch sets visibility explicitly because a recycled row may have been
                // hidden by an earlier masked card number.
                holder.cardText.setVisibility(View.VISIBLE);
                // With card_no "1234", an empty card_type gives "消费: (1234)" and card_type "储蓄卡"
                // gives "储蓄卡 (1234)"; a missing card_type becomes "null", which is not empty.
                if((""+jsonObject.get("card_type")).isEmpty())
                    holder.cardText.setText("消费: ("+jsonObject.get("card_no")+")");
                else
                    holder.cardText.setText(jsonObject.get("card_type")+" ("+jsonObject.get("card_no")+")");
            }
        }

    }

    @Override
    public int getItemCount() {
        return data.size()>0?data.size():0;
    }

    @NonNull
    @Override
    public DealRecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        rootView = LayoutInflater.from(context).inflate(R.layout.item_deal_record, parent, false);
        return new DealRecordViewHolder(rootView);
    }

    /**
     * Holds the four text views found once per inflated row.
     */
    public class DealRecordViewHolder extends RecyclerView.ViewHolder {
        //交易类型
        private TextView dealTypeText;
        //交易时间
        private TextView dealTimeText;
        //金额
        private TextView dealMoneyText;
        //交易卡
        private TextView cardText;

        public DealRecordViewHolder(@NonNull View itemView) {
            super(itemView);
            //交易类型
            dealTypeText = (TextView)itemView.findViewById(R.id.period_text);
            //交易时间
            dealTimeText = (TextView)itemView.findViewById(R.id.deal_time_text);
            //金额
            dealMoneyText = (TextView)itemView.findViewById(R.id.deal_money_text);
            //交易卡
            cardText = (TextView)itemView.findViewById(R.id.name_text);
        }
    }
}
