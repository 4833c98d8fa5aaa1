/*
 * Shows orders from a JSON array, one row per element with order number, detail, terminal serial,
 * click time and pay status. Several fields are cleaned so that a missing value becomes empty or a
 * fallback text instead of "null". Tapping anywhere on the row layout reports its current position
 * to an optional listener.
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

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderViewHolder> {
    private Context context;
    private JSONArray items;
    private View rootView;

    public OrderAdapter(Context context, JSONArray items) {
        this.context = context;
        this.items = items;
    }

    // Item点击回调
    private OrderAdapter.OnItemClickListener listener = null;

    @NonNull
    @Override
    public OrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        rootView = LayoutInflater.from(context).inflate(R.layout.item_order, parent, false);
        return new OrderViewHolder(rootView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull OrderViewHolder holder, int position) {
        // getJSONObject reads the element as an object directly rather than stringifying and
        // reparsing it.
        JSONObject jsonObject = items.getJSONObject(position);
        String orderNo = jsonObject.get("order_no") + "";
        // A missing key concatenates to the text "null", so both that and an empty string collapse
        // to "", and the row then reads just "订单号：".
        orderNo = orderNo.isEmpty() || orderNo.equals("null") ? "" : orderNo;
        holder.orderNoText.setText("订单号：" + orderNo);

        String merchantName = jsonObject.get("detail") + "";
        // The detail field fills the name view with the same null-to-empty handling.
        merchantName = merchantName.isEmpty() || merchantName.equals("null") ? "" : merchantName;
        holder.detailText.setText(merchantName + "");

        String sn = jsonObject.get("sn") + "";
        // Example: with sn missing the row reads "机身终端号：未分配终端".
        sn = sn.isEmpty() || sn.equals("null") ? "未分配终端" : sn;
        holder.snText.setText("机身终端号：" + sn);

        // update_time gets no such cleaning, so a missing one shows as "null".
        String updateTime = jsonObject.get("update_time") + "";
        holder.updateTimeText.setText("客户点击时间：" + updateTime);

        String payStatus = jsonObject.get("pay_status") + "";
        // Any text containing the digit 1 counts as paid: "1" gives 已付款, while "0" or a missing
        // value ("null") gives 未付款.
        holder.payStatusText.setText(payStatus.contains("1") ? "已付款" : "未付款");

        // 添加点击监听事件
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so it reflects moves since binding, and it
                // is -1 while the row is being removed.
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
    public void setListener(OrderAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size() > 0 ? items.size() : 0;
    }

    public class OrderViewHolder extends RecyclerView.ViewHolder {
        private TextView orderNoText;
        private TextView detailText;
        private TextView snText;
        private TextView updateTimeText;
        private TextView payStatusText;
        private ConstraintLayout layout;

        public OrderViewHolder(View itemView) {
            super(itemView);
            // item_order.xml
            orderNoText = itemView.findViewById(R.id.item_order);
            detailText = itemView.findViewById(R.id.item_name);
            snText = itemView.findViewById(R.id.item_order_sn);
            updateTimeText = itemView.findViewById(R.id.item_time);
            payStatusText = itemView.findViewById(R.id.item_content);

            layout = itemView.findViewById(R.id.item_layout);
        }
    }
}
