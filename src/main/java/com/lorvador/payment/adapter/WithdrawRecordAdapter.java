/*
 * Lists withdrawal records from a JSONArray, each with a coloured status label, the bank name with
 * the card's last four digits, the time and the amount. Rows are display-only, and the time and
 * amount are read from the keys "withdeaw_time" and "withdeaw_money" exactly as spelled.
 */
package com.lorvador.payment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorvador.payment.R;

public class WithdrawRecordAdapter extends RecyclerView.Adapter<WithdrawRecordAdapter.WithdrawViewHolder> {
    private Context context;
    private View rootView;
    private JSONArray withdrawList;

    public WithdrawRecordAdapter(Context context, JSONArray withdrawList)
    {
        this.context = context;
        this.withdrawList = withdrawList;
    }

    @Override
    public WithdrawRecordAdapter.WithdrawViewHolder onCreateViewHolder(ViewGroup viewGroup, int i){
        rootView = LayoutInflater.from(this.context).inflate(R.layout.item_withdraw_record, viewGroup, false);
        return new WithdrawRecordAdapter.WithdrawViewHolder(rootView);
    }

    public class WithdrawViewHolder extends RecyclerView.ViewHolder {
        private TextView bankNameView, withdrawTimeView, amountView, statusView;

        public WithdrawViewHolder(View itemView) {
            super(itemView);
            bankNameView = (TextView)itemView.findViewById(R.id.bankNameView);
            withdrawTimeView = (TextView)itemView.findViewById(R.id.timeView);
            amountView = (TextView)itemView.findViewById(R.id.amountView);
            statusView = (TextView)itemView.findViewById(R.id.statusView);
        }
    }

    @Override
    public void onBindViewHolder(WithdrawViewHolder holder, final int position)
    {
        // Each bind parses the element's text again, so rows may be JSONObjects or JSON strings.
        JSONObject model = JSON.parseObject(this.withdrawList.get(position).toString());
        // The status is unboxed, so every row needs one. 0 is under review in yellow, 1 is
        // reviewed in green, and 2 is a failed withdrawal in red. Any other value leaves the text
        // and colour from the recycled holder.
        switch (model.getInteger("status")){
            case 0:
                holder.statusView.setText("审核中");
                holder.statusView.setTextColor(context.getResources().getColor(R.color.FullYellow));
                break;
            case 1:
                holder.statusView.setText("已审核");
                holder.statusView.setTextColor(context.getResources().getColor(R.color.FullGreenColor));
                break;
            case 2:
                holder.statusView.setText("提现失败");
                holder.statusView.setTextColor(context.getResources().getColor(R.color.FullRedColor));
                break;
        }

        String card_last = model.get("bank_card") + "";
        // The card text must have at least four characters: "6222021234" gives "1234", while a
        // missing card, printed as "null", gives "null".
        card_last = card_last.substring(card_last.length() - 4);
        // Shown as bank name, then the four digits in spaced parentheses, then the tail-number
        // label.
        holder.bankNameView.setText(model.get("bank_name") + "( " + card_last + " )尾号");
        holder.withdrawTimeView.setText(model.get("withdeaw_time") + "");
        holder.amountView.setText(model.get("withdeaw_money") + "");
    }

    @Override
    public int getItemCount() {
        // An empty array gives zero rows; any other size is returned unchanged.
        return this.withdrawList.size() > 0 ? withdrawList.size() : 0;
    }
}
