/*
 * Shows a JSON array of bill records as rows with a title, a time and an amount, and opens the
 * bill details screen when a row is tapped. Each element is parsed at bind time, and the title is
 * chosen from the record's integer type. A tap parses the element at the bound position again,
 * passes its id as a string extra, and starts the activity with a custom transition.
 */
package com.lorvador.payment.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorvador.payment.R;
import com.lorvador.payment.activity.SupportBillDetailsActivity;

public class BillAdapter extends RecyclerView.Adapter<BillAdapter.BillViewHolder> {

    /**
     * Holds the most recently inflated row only; each onCreateViewHolder call overwrites it, so it
     * refers to no particular item.
     */
    private View rootView;
    private Context context;
    private JSONArray bills;
    public BillAdapter(Context context, JSONArray bills){
        this.context = context;
        this.bills = bills;
    }

    @Override
    public BillViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_bill,parent,false);
        return new BillViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(BillViewHolder holder, int position) {
        // The element is turned into text and parsed again, so a JSONObject element and a JSON
        // string element both end up as a JSONObject here.
        JSONObject item = JSON.parseObject("" + bills.get(position));
        // The type key must be present, because a missing key gives null and the comparison with 1
        // unboxes it. Type 1 puts the order code in the title, type 2 shows a fixed label, and any
        // other value shows the record's own title; a missing title prints as "null".
        if(item.getInteger("type") == 1){
            holder.titleText.setText("扶持金支付-订单" + item.get("order_code"));
        }else if(item.getInteger("type") == 2){
            holder.titleText.setText("主动还款");
        }else{
            holder.titleText.setText("" + item.get("title"));
        }
        holder.timeText.setText("" + item.get("create_time"));
        holder.moneyText.setText("" + item.get("money"));
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the element at the position captured when the row was bound, not the
                // holder's current position; a missing id is sent as the text "null".
                JSONObject item = JSON.parseObject("" + bills.get(position));
                Intent intent = new Intent();
                intent.setClass(context, SupportBillDetailsActivity.class);
                intent.putExtra("bill_id", "" +item.get("id"));
                // The context must be an Activity, because the following cast applies the enter
                // and exit animations after the start.
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.activity_animation_in, R.anim.activity_animation_out);
            }
        });
    }


    @Override
    public int getItemCount() {
        // Equivalent to bills.size(); bills must not be null.
        return bills.size() > 0 ? bills.size() : 0;
    }

    /**
     * Caches the title, time, amount and clickable container views of layout_bill for reuse across
     * binds.
     */
    public class BillViewHolder extends RecyclerView.ViewHolder{
        private TextView titleText;//标题
        private TextView timeText;//时间
        private TextView moneyText;//金额
        private ConstraintLayout container;

        public BillViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_title);
            timeText = itemView.findViewById(R.id.tv_date);
            moneyText = itemView.findViewById(R.id.tv_money);
            container = itemView.findViewById(R.id.sn_container);
        }
    }
}
