/*
 * Shows monthly repayment rows from a JSON array with a title, a total amount and a paid-off
 * status, and passes the tapped row's y_m value to an optional OnMonthClickListener. Entries are
 * parsed from their text form both on bind and again at tap time.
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorvador.payment.R;

public class RepaymentAdapter extends RecyclerView.Adapter<RepaymentAdapter.RepaymentViewHolder> {

    /**
     * Null until setListener is called; taps do nothing while it is null.
     */
    private OnMonthClickListener listener = null;
    private Context context;
    private View rootView;

    private JSONArray items;

    public RepaymentAdapter(Context context, JSONArray items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public RepaymentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        rootView = LayoutInflater.from(context).inflate(R.layout.item_expend_details, parent, false);
        return new RepaymentViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(RepaymentViewHolder holder, final int position) {
        // Converted to text first, so an element may be a JSONObject or a JSON string.
        JSONObject jsonObject = JSON.parseObject("" + items.get(position));
        holder.titleText.setText("" + jsonObject.get("title"));
        holder.totalMoneyText.setText("" + jsonObject.get("total_money"));
        // status must be present and numeric: getInteger gives an Integer that is unboxed into
        // this int.
        int status = jsonObject.getInteger("status");
        // Only 0 and 1 set a label; any other code sets no text.
        switch (status) {
            case 0:
                holder.statusText.setText("未还清");
                break;
            case 1:
                holder.statusText.setText("已还清");
                break;
        }

        holder.container.setOnClickListener(new View.OnClickListener() {
            // 点击事件
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Parsed again at tap time from the bind-time position; a missing y_m is
                    // passed as the text "null".
                    JSONObject jsonObject = JSON.parseObject("" + items.get(position));
                    listener.onMonthClick("" + jsonObject.get("y_m"));      // 跳到对应月份的详情
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Equals items.size(); items must not be null.
        return items.size() > 0 ? items.size() : 0;
    }

    public class RepaymentViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private TextView statusText;
        private TextView totalMoneyText;
        private ConstraintLayout container;

        public RepaymentViewHolder(@NonNull View itemView) {
            super(itemView);

            // 绑定控件
            titleText = itemView.findViewById(R.id.title);
            statusText = itemView.findViewById(R.id.status);
            totalMoneyText = itemView.findViewById(R.id.totalMoney);
            container = itemView.findViewById(R.id.container);
        }
    }

    // 自定义点击事件方法
    public interface OnMonthClickListener {
        /**
         * Receives the y_m value of the tapped row as text.
         */
        void onMonthClick(String string);
    }

    // 注册监听器
    public void setListener(OnMonthClickListener listener) {
        // Replaces any listener set before; passing null turns tap reporting off.
        this.listener = listener;
    }

}
