/*
 * Shows each rate string from a list as its value per ten thousand in the rate_item layout and
 * reports row taps to an optional listener. The number is computed with BigDecimal, so no binary
 * rounding creeps in before the value is truncated to one decimal.
 */
package com.lorvador.payment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvador.payment.R;

import java.math.BigDecimal;
import java.util.List;

public class RateAdapter extends RecyclerView.Adapter<RateAdapter.WanViewHolder> {
    private View rootView;
    private Context context;
    private List<String> amounts;
    private OnItemClickListener clickListener = null;
    /**
     * Multiplier that turns a rate into its amount per 10000. Its scale of 2 is added to the scale
     * of the product, which setScale then trims.
     */
    private BigDecimal tenThousand = new BigDecimal("10000.00");

    public RateAdapter(Context context, List<String> amounts) {
        this.context = context;
        this.amounts = amounts;
    }

    // 绑定item
    @Override
    public void onBindViewHolder(@NonNull final WanViewHolder holder, int position) {

        // 乘以10000, 保留一位小数(舍去)
        String borrowNumber = amounts.get(position) + "";
        // Each element must be decimal text. A null element becomes "null", and any non-numeric
        // text makes the constructor throw NumberFormatException.
        BigDecimal bigDecimal = new BigDecimal(borrowNumber);

        // Example: "0.00385" times 10000.00 is 38.5000000, cut to 38.5; "0.000605" gives
        // 6.0500000, cut to 6.0. ROUND_DOWN truncates toward zero, so "-0.000127" becomes -1.2.
        bigDecimal = bigDecimal.multiply(tenThousand).setScale(1, BigDecimal.ROUND_DOWN);
        // The label puts 万 before the number, e.g. "万 38.5".
        holder.amountText.setText("万 " + bigDecimal);

        holder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {        // 回调监听器的点击时间到点击处
                    clickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    // 注册 ItemView 的点击事件监听器
    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    // 数量
    @Override
    public int getItemCount() {
        // Equals the list size; an empty list yields zero rows.
        return amounts.size() > 0 ? amounts.size() : 0;
    }

    // 创建ViewHolder
    @Override
    public WanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        rootView = LayoutInflater.from(context).inflate(R.layout.rate_item, parent, false);
        return new WanViewHolder(rootView);
    }

    // 每一行的控件, 绑定
    public class WanViewHolder extends RecyclerView.ViewHolder {
        private TextView amountText;
        private ConstraintLayout rowLayout;

        // 每一行的UI
        public WanViewHolder(View itemView) {
            super(itemView);
            amountText = itemView.findViewById(R.id.wan_TextView);
            rowLayout = itemView.findViewById(R.id.wan_item_row_layout);
        }
    }

    // ItemView的点击事件接口
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
