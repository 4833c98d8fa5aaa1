/*
 * Lists shared rebate entries from a JSON array, each row showing detail, a rebate rate per ten
 * thousand, order and pay counts and the share time. The rate is scaled by 10000 and cut to one
 * decimal, and the other fields are shown as raw text with labels. A row tap sends its current
 * position to an optional listener.
 */
package com.lorvador.payment.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorvador.payment.R;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class RebateAdapter extends RecyclerView.Adapter<RebateAdapter.RebateViewHolder> {
    private Context context;
    private JSONArray items;
    /**
     * Holds only the most recently inflated row; each holder keeps its own view.
     */
    private View itemView;

    /**
     * 10000.00, the multiplier that turns the rate into a per-ten-thousand figure.
     */
    private BigDecimal tenThousand = new BigDecimal(10000).setScale(2, RoundingMode.UP);

    public RebateAdapter(Context context, JSONArray items) {
        this.context = context;
        this.items = items;
    }

    // Item点击回调
    private OnItemClickListener listener = null;

    @NonNull
    @Override
    public RebateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(context).inflate(R.layout.item_rebate, parent, false);
        return new RebateViewHolder(itemView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RebateViewHolder holder, int position) {
        JSONObject jsonObject = items.getJSONObject(position);
        String detail = jsonObject.get("detail") + "";
        // A missing detail reads as "null" and is shown as an empty string.
        detail = detail.isEmpty() || detail.equals("null") ? "" : detail;
        holder.detailText.setText(detail + "");

        String rate = "" + jsonObject.get("rate");
        // Rounding mode 1 is BigDecimal.ROUND_DOWN, which drops extra digits toward zero. Example:
        // rate 0.000567 times 10000.00 is 5.67..., kept as 5.6 and shown as "交易返利：万5.6". A missing
        // rate ("null") or non-numeric text makes the BigDecimal constructor throw
        // NumberFormatException.
        BigDecimal rebateMoney = new BigDecimal(rate + "").multiply(tenThousand).setScale(1, 1);
        holder.rebateText.setText("交易返利：万" + rebateMoney);

        String orderCount = "" + jsonObject.get("order_count");
        // Counts are shown exactly as given, so a missing one reads "null个".
        holder.orderCountText.setText("下单数量：" + orderCount + "个");

        String payCount = "" + jsonObject.get("pay_count");
        holder.payCountText.setText("付款数量：" + payCount + "个");

        String createTime = "" + jsonObject.get("create_time");
        holder.shareTimeText.setText("分享时间：" + createTime);

        // 添加点击监听事件
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time and follows moves since binding; it is -1
                // while the row is being removed.
                if(listener != null) {
                    listener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    // 点击item监听
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size() > 0 ? items.size() : 0;
    }

    public class RebateViewHolder extends RecyclerView.ViewHolder {
        private TextView detailText;
        private TextView rebateText;
        private TextView orderCountText;
        private TextView payCountText;
        private TextView shareTimeText;
        private ConstraintLayout layout;

        public RebateViewHolder(View itemView) {
            super(itemView);
            // item_rebate.xml
            detailText = itemView.findViewById(R.id.item_name);
            rebateText = itemView.findViewById(R.id.item_rebate_rebateRate);
            orderCountText = itemView.findViewById(R.id.item_order);
            payCountText = itemView.findViewById(R.id.item_rebate_payCount);
            shareTimeText = itemView.findViewById(R.id.item_time);

            layout = itemView.findViewById(R.id.item_layout);
        }
    }
}
