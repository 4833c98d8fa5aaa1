/*
 * Lists bank cards from a fastjson JSONArray and tracks the selected card by its "type" value
 * rather than by its position. Each bind reparses the row, shows the bank name with the card tail
 * (or a fixed corporate-account label when type is 2), and ticks the check box when the row's type
 * equals selectedType. A tap on a row of another type stores that type and passes the position and
 * the whole list to the listener. If no listener is set, taps change nothing, not even the stored
 * type.
 */
package com.lorvador.payment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorvador.payment.R;

public class BankCardAdapter extends RecyclerView.Adapter<BankCardAdapter.BankCardViewHolder> {
    private Context context;
    private View rootView;
    private OnBankCardSelectListener listener;
    private JSONArray bankCardList;
    /**
     * Selection key compared with each row's "type", so two rows with the same type are both shown
     * checked.
     */
    private int selectedType;

    public BankCardAdapter(Context context, JSONArray bankCardList, int selectedType)
    {
        this.context = context;
        this.bankCardList = bankCardList;
        this.selectedType = selectedType;
    }

    public void setOnBankCardSelectListener(OnBankCardSelectListener listener){
        this.listener = listener;
    }

    public interface OnBankCardSelectListener{
        void onBankCardSelected(int position, JSONArray bankCardList);
    }

    @Override
    public BankCardAdapter.BankCardViewHolder onCreateViewHolder(ViewGroup viewGroup, int i){
        rootView = LayoutInflater.from(this.context).inflate(R.layout.item_bankcard, viewGroup, false);
        return new BankCardAdapter.BankCardViewHolder(rootView);
    }

    public class BankCardViewHolder extends RecyclerView.ViewHolder {
        private TextView bankInfoView;
        private CheckBox checkBox;
        private ConstraintLayout itemLayout;

        public BankCardViewHolder(View itemView) {
            super(itemView);
            ImageView bankIconView = (ImageView)itemView.findViewById(R.id.bankIconView);
            bankInfoView = (TextView)itemView.findViewById(R.id.merchantNameView);
            checkBox = (CheckBox)itemView.findViewById(R.id.checkbox);
            itemLayout = (ConstraintLayout)itemView.findViewById(R.id.bankCardLayout);
        }
    }

    @Override
    public void onBindViewHolder(final BankCardViewHolder holder, final int position)
    {
        // The element is turned to text and parsed again, so rows may be held as JSONObjects or as
        // JSON strings.
        JSONObject cardModel = JSON.parseObject(this.bankCardList.get(position) + "");
        String card_last = cardModel.get("bank_card") + "";
        // 只显示卡号尾号
        if(card_last.length() > 5){
            card_last = card_last.substring(card_last.length() - 4);
        }
        // getInteger returns an Integer that is unboxed here, so every row needs a "type" value.
        if(cardModel.getInteger("type") == 2){
            holder.bankInfoView.setText(new StringBuilder().append( "对公账户（").append(card_last).append("）").toString());
        }else{
            holder.bankInfoView.setText(cardModel.get("bank_name") + "（" + card_last + "）");
        }

        // Both branches set the box because a recycled holder still carries the check state of the
        // row it showed before.
        if(this.selectedType == cardModel.getInteger("type")){
            holder.checkBox.setChecked(true);
        }else{
            holder.checkBox.setChecked(false);
        }

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    // The position is read from the holder at click time, so a row that has moved
                    // since binding still maps to its current element.
                    JSONObject clickCardModel = JSON.parseObject(bankCardList.get(holder.getAdapterPosition()) + "");
                    if(selectedType == clickCardModel.getInteger("type")){
                        // 点击目前选中的银行卡
                    }else{
                        // 点击新的选中的银行卡
                        selectedType = clickCardModel.getInteger("type");
                        // Check boxes are redrawn only on a later bind, so the new tick appears
                        // once the list is notified of a change.
                        listener.onBankCardSelected(holder.getAdapterPosition(), bankCardList);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return bankCardList.size() > 0 ? bankCardList.size() : 0;
    }
}
