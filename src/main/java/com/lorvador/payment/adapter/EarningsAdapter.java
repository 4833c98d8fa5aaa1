/*
 * Renders EarningsQueryModel.Data records as rows of labelled text. Each row shows source type,
 * terminal serial with merchant, trade amount, earner level with sub level, time, and the credited
 * amount with a leading plus sign. Row taps go to an optional OnEarningClickListener with the
 * row's current adapter position.
 */
package com.lorvador.payment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvador.payment.R;
import com.lorvador.payment.model.EarningsQueryModel;

import java.util.List;

public class EarningsAdapter extends RecyclerView.Adapter<EarningsAdapter.EarningsViewHolder> {

    private Context context;
    private List<EarningsQueryModel.Data> records;    // 收益数据
    private View itemView;      // ItemView对象
    private OnEarningClickListener listener = null;

    public EarningsAdapter(Context context, List<EarningsQueryModel.Data> records) {
        this.context = context; //取出Context
        this.records = records; //取出收益数据
    }

    @Override
    public void onBindViewHolder(final EarningsViewHolder holder, final int position) {
        // Each getter result is joined with "" so a null field shows as "null" instead of failing
        // setText.
        String type = records.get(position).getIn_sources() + "";
        String sn = records.get(position).getSn() + "";
        String merchant = records.get(position).getMerchant_name() + "";
        String deal_money = records.get(position).getDeal_money() + "";
        String user_level = records.get(position).getUser_level() + "";
        String sub_level = records.get(position).getSub_level() + "";
        String in_time = records.get(position).getIn_time() + "";
        String in_money = records.get(position).getIn_money() + "";


        holder.typeText.setText("类型：" + type);
        // Example: sn "T01" and merchant "Shop" give "终端：T01(Shop)".
        holder.sourceText.setText("终端：" + sn + "(" + merchant + ")");
        holder.amountText.setText("交易金额：" + deal_money);
        // Example: user_level 3 and sub_level 2 give "收益等级：3（下级等级：2）".
        holder.levelText.setText("收益等级：" + user_level + "（下级等级：" + sub_level + "）");
        holder.timeText.setText("收益时间：" + in_time);

        // The plus is always prepended: an in_money that prints as 5.00 reads "+5.00".
        holder.moneyText.setText("+" + in_money);

        // Replaced on each bind; the handler looks up the position when tapped, not when bound.
        holder.clickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Can pass RecyclerView.NO_POSITION (-1) for a row in the middle of removal,
                    // so receivers should check it before indexing records.
                    listener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    /**
     * Passing null stops click reports; the field is read at tap time.
     */
    public void setOnEarningClickListener(OnEarningClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Equals records.size(); records must be non-null.
        return records.size() > 0 ? records.size() : 0;
    }

    @Override
    public EarningsViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewGroupType) {
        itemView = LayoutInflater.from(context).inflate(R.layout.item_earning, viewGroup, false);
        return new EarningsViewHolder(itemView);
    }

    /**
     * The index refers to the records list given to the constructor.
     */
    public interface OnEarningClickListener {
        void onItemClick(int position);
    }

    public class EarningsViewHolder extends RecyclerView.ViewHolder {
        private TextView typeText, sourceText, amountText, levelText, timeText, moneyText;
        private ConstraintLayout clickLayout;

        public EarningsViewHolder(View itemView) {
            super(itemView);
            typeText = (TextView) itemView.findViewById(R.id.item_type);
            sourceText = (TextView) itemView.findViewById(R.id.item_name);
            amountText = (TextView) itemView.findViewById(R.id.item_amount);
            levelText = (TextView) itemView.findViewById(R.id.item_level);
            timeText = (TextView) itemView.findViewById(R.id.item_time);
            moneyText = (TextView) itemView.findViewById(R.id.item_money);
            clickLayout = (ConstraintLayout) itemView.findViewById(R.id.item_click);
        }
    }
}
