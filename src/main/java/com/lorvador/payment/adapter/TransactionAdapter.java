/*
 * Renders transaction records in item_transaction_record rows in one of two styles chosen by the
 * constructor's type. Type "1" rows show a title, a time and a signed amount; the sign and the
 * title format come from each record's own type field. Type "2" rows show a badge, a bold
 * highlighted added amount and a running total. Each branch sets badge visibility, colours,
 * typeface and text size itself, because holders are recycled and the layout serves both styles.
 */
package com.lorvador.payment.adapter;

import android.content.Context;
import android.graphics.Typeface;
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

public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.TransactionViewHolder> {
    private Context context; //上下文
    private JSONArray items;
    private String type;
    private View rootView;
    /**
     * Only "1" and "2" bind anything, so any other type leaves every row exactly as inflated.
     */
    public TransactionAdapter(Context context, JSONArray items,String type){
        this.context = context;
        this.items = items;
        this.type = type;
    }

    @Override
    public TransactionViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        rootView = LayoutInflater.from(context).inflate(R.layout.item_transaction_record, viewGroup, false);
        TransactionViewHolder transactionViewHolder = new TransactionViewHolder(rootView);
        return transactionViewHolder;
    }

    @Override
    public void onBindViewHolder(final TransactionViewHolder recyclerViewHolder, final int position) {
        String item = "" + items.get(position);
        JSONObject jsonObject = JSON.parseObject(item);
        if (type.equals("1")){
            // The record's own type field: "1" is shown as outgoing with "-" and the order code in
            // the title, "2" as incoming without a code, and "3" as incoming with the code.
            String online_type = "" + jsonObject.get("type");
            recyclerViewHolder.badge.setVisibility(View.GONE);
            recyclerViewHolder.amount.setTextColor(context.getResources().getColor(R.color.text30));
            recyclerViewHolder.amount.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            recyclerViewHolder.money.setTextSize(12);
            recyclerViewHolder.money.setTextColor(context.getResources().getColor(R.color.text4));
            // Example: title "A", order_code 7, money 50 and record type "1" show "A-订单7" and
            // "-50". A value other than "1", "2" or "3" leaves title and money as last set on this
            // holder.
            switch (online_type){
                case "1":
                    recyclerViewHolder.title.setText(jsonObject.get("title")+ "-订单" +jsonObject.get("order_code"));
                    recyclerViewHolder.money.setText("-"+jsonObject.get("money"));
                    break;
                case "2":
                    recyclerViewHolder.title.setText("" + jsonObject.get("title"));
                    recyclerViewHolder.money.setText("+"+jsonObject.get("money"));
                    break;
                case "3":
                    recyclerViewHolder.title.setText(jsonObject.get("title")+ "-订单" +jsonObject.get("order_code"));
                    recyclerViewHolder.money.setText("+"+jsonObject.get("money"));
                    break;
            }

            recyclerViewHolder.time.setText("" + jsonObject.get("create_time"));
            // amount shows money without a sign, while the money view carries the sign chosen in
            // the switch above.
            recyclerViewHolder.amount.setText("" + jsonObject.get("money"));
            // A click listener with an empty body is set on each bind, so taps on the container
            // are accepted but do nothing.
            recyclerViewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }else if (type.equals("2")){
            // Shows the badge and styles amount bold in orange_red; the money text grows to 15 and
            // switches to text30, the reverse of the type "1" styling.
            recyclerViewHolder.badge.setVisibility(View.VISIBLE);
            recyclerViewHolder.amount.setTextColor(context.getResources().getColor(R.color.orange_red));
            recyclerViewHolder.amount.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            recyclerViewHolder.money.setTextSize(15);
            recyclerViewHolder.money.setTextColor(context.getResources().getColor(R.color.text30));
            recyclerViewHolder.title.setText("" + jsonObject.get("title"));
            recyclerViewHolder.time.setText("" + jsonObject.get("create_time"));
            // add_money always gets a leading "+" while total_money is unsigned. For example,
            // add_money 20 and total_money 120 show "+20" and "120".
            recyclerViewHolder.amount.setText("+" + jsonObject.get("add_money"));
            recyclerViewHolder.money.setText("" + jsonObject.get("total_money"));
        }
    }

    @Override
    public int getItemCount() {
        // Equals the array size, so an empty array shows no rows.
        return items.size() > 0 ? items.size() : 0;
    }

    public class TransactionViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView time;
        private TextView amount;
        private TextView money;
        private TextView badge;
        private ConstraintLayout container;

        public TransactionViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.txt_title);
            time = itemView.findViewById(R.id.txt_time);
            amount = itemView.findViewById(R.id.txt_amount);
            money = itemView.findViewById(R.id.txt_money);
            badge = itemView.findViewById(R.id.txt_badge);
            container = itemView.findViewById(R.id.container);
        }
    }
}
