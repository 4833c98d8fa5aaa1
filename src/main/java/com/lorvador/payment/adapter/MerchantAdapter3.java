/*
 * Shows one row per merchant device from a JSON array: merchant name, device SN, order time, and
 * an activation status that also decides which detail blocks appear. Status "0" hides both blocks,
 * "1" shows the block with the merchant code, and any other value shows that block and the
 * open-time block too. Every branch sets both blocks' visibility and the status colour, so a
 * recycled row never keeps the layout of the row it showed before.
 */
package com.lorvador.payment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorvador.payment.R;

public class MerchantAdapter3 extends RecyclerView.Adapter<MerchantAdapter3.MerchantViewHolder> {
    private Context context;
    private View rootView;

    private JSONArray items;

    public MerchantAdapter3(Context context, JSONArray items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public MerchantViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        rootView = LayoutInflater.from(context).inflate(R.layout.recycler_my_merchant, parent, false);
        return new MerchantViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(final MerchantViewHolder holder, final int position) {
        // Elements are turned to text and parsed again, so each may be a JSONObject or a JSON
        // string.
        JSONObject jsonObject = JSON.parseObject(items.get(position).toString());

        // 绑定数据
        holder.merchantNameText.setText("" + jsonObject.get("merchant_name"));      // 商户名称
        holder.snText.setText("" + jsonObject.get("sn"));       // 机具SN
        holder.orderTimeText.setText("" + jsonObject.get("order_time"));        // 下单时间

        // 激活状态 0:未激活，1:已绑定，其他:已激活
        String activateStatus = "" + jsonObject.get("activate_status");
        if (activateStatus.equals("0")) {        // 未激活
            holder.activateStatusText.setText("未激活");
            holder.activateStatusText.setTextColor(context.getResources().getColor(R.color.txt_red));        // 设置字体颜色
            // Merchant code and open time are not set in this case; their views are hidden, so any
            // text left from a recycled row is not seen.
            holder.detailsLayout.setVisibility(View.GONE);
            holder.openDetailsLayout.setVisibility(View.GONE);
        } else if (activateStatus.equals("1")) {     // 已绑定
            holder.activateStatusText.setText("已绑定");
            holder.activateStatusText.setTextColor(context.getResources().getColor(R.color.txt_green));        // 设置字体颜色
            // Filled in both visible cases because the details block that holds it is shown.
            holder.merchantCodeText.setText("" + jsonObject.get("merchant_code"));      // 商户编号
            holder.detailsLayout.setVisibility(View.VISIBLE);
            holder.openDetailsLayout.setVisibility(View.GONE);
        } else {     // 已激活
            holder.activateStatusText.setText("已激活");
            holder.activateStatusText.setTextColor(context.getResources().getColor(R.color.txt_color));        // 设置字体颜色
            holder.merchantCodeText.setText("" + jsonObject.get("merchant_code"));      // 商户编号
            // Only this case fills open time, the one case where its block is visible.
            holder.openTimeText.setText("" + jsonObject.get("open_time"));      // 开通时间
            holder.detailsLayout.setVisibility(View.VISIBLE);
            holder.openDetailsLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        // Equals items.size(); items must not be null.
        return items.size() > 0 ? items.size() : 0;
    }

    /**
     * Caches the views looked up once per inflated row so each bind only sets text and visibility.
     */
    public class MerchantViewHolder extends RecyclerView.ViewHolder {
        private TextView merchantNameText;
        private TextView activateStatusText;
        private TextView snText;
        private TextView merchantCodeText;
        private TextView orderTimeText;
        private TextView openTimeText;

        private LinearLayout detailsLayout;
        private LinearLayout openDetailsLayout;

        public MerchantViewHolder(@NonNull View itemView) {
            super(itemView);

            // 绑定控件
            merchantNameText = itemView.findViewById(R.id.merchantName);
            activateStatusText = itemView.findViewById(R.id.activateStatus);
            snText = itemView.findViewById(R.id.sn);
            merchantCodeText = itemView.findViewById(R.id.merchantCode);
            orderTimeText = itemView.findViewById(R.id.orderTime);
            openTimeText = itemView.findViewById(R.id.openTime);
            detailsLayout = itemView.findViewById(R.id.detailsLayout);
            openDetailsLayout = itemView.findViewById(R.id.openDetailsLayout);
        }
    }

}
