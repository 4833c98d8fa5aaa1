/*
 * Lists merchant terminals from a JSON array in a RecyclerView, each row showing name, alias,
 * serial number and order time plus a status block. The activate_status value picks one of three
 * display states. Each state sets the status text and colour and decides whether the merchant-code
 * and open-time sections are shown. Tapping the row calls the listener with the current position
 * and the whole backing array, so the receiver can read the tapped element itself.
 */
package com.lorvador.payment.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorvador.payment.R;

public class MerchantAdapter2 extends RecyclerView.Adapter<MerchantAdapter2.MerchantViewHolder> {
    private Context context;
    private JSONArray items;
    private View rootView;
    /**
     * Null until setListener is called; clicks are ignored while it is null.
     */
    private OnActivateClickListener listener;


    public MerchantAdapter2(Context context, JSONArray items) {
        super();
        this.context = context;
        this.items = items;
    }

    public void setListener(OnActivateClickListener listener) {
        this.listener = listener;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MerchantViewHolder holder, int position) {
        // The element is stringified and reparsed, and missing text keys show as "null".
        JSONObject jsonObject = JSON.parseObject(items.get(position) + "");
        holder.nameText.setText(jsonObject.get("merchant_name") + "");
        holder.aliasText.setText(jsonObject.get("alias") + "");
        holder.snText.setText(jsonObject.get("sn") + "");
        holder.orderTimeText.setText(jsonObject.get("order_time") + "");

        // 激活状态：0：未激活 1：已绑定 2：已激活
        int activate_status = jsonObject.getIntValue("activate_status");
        // getIntValue yields 0 when the key is absent, so a row with no activate_status shows as
        // 未激活.
        switch (activate_status) {
            case 0:
                holder.statusText.setText("未激活");
                holder.statusText.setTextColor(context.getResources().getColor(R.color.grey4));
                // Every case sets both layouts' visibility because a recycled holder keeps
                // whatever the previous row left visible; here both are hidden, so their text is
                // left unset.
                holder.codeLayout.setVisibility(View.GONE);
                holder.openLayout.setVisibility(View.GONE);
                break;
            case 1:
                holder.statusText.setText("已绑定");
                holder.statusText.setTextColor(context.getResources().getColor(R.color.black3));
                // Bound state: the merchant code is shown and filled while the open-time section
                // stays hidden.
                holder.codeLayout.setVisibility(View.VISIBLE);
                holder.merchantCodeText.setText(jsonObject.get("merchant_code") + "");
                holder.openLayout.setVisibility(View.GONE);
                break;
            case 2:
                holder.statusText.setText("已激活");
                holder.statusText.setTextColor(context.getResources().getColor(R.color.black2));
                // Activated state: both sections are shown and filled, and this is the only case
                // that reads open_time.
                holder.codeLayout.setVisibility(View.VISIBLE);
                holder.merchantCodeText.setText(jsonObject.get("merchant_code") + "");
                holder.openLayout.setVisibility(View.VISIBLE);
                holder.openTimeText.setText(jsonObject.get("open_time") + "");
                break;
        }

        // 添加点击监听事件
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    // Passes the adapter's own items reference, so the receiver sees the same
                    // array the adapter binds from.
                    listener.onItemClick(holder.getAdapterPosition(), items);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size() > 0 ? items.size() : 0;
    }

    // 点击item监听
    public interface OnActivateClickListener {
        void onItemClick(int position, JSONArray items);
    }

    @NonNull
    @Override
    public MerchantViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView does the attaching; rootView holds only the latest
        // inflated row.
        rootView = LayoutInflater.from(context).inflate(R.layout.item_merchant02, parent, false);
        return new MerchantViewHolder(rootView);
    }

    public class MerchantViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private TextView statusText;
        private TextView snText;
        private TextView merchantCodeText;
        private TextView orderTimeText;
        private TextView openTimeText;
        private LinearLayout codeLayout;
        private LinearLayout openLayout;
        private ConstraintLayout layout;
        private TextView aliasText;

        public MerchantViewHolder(View itemView) {
            super(itemView);
            // item_merchant02.xml
            nameText = itemView.findViewById(R.id.item_name);
            statusText = itemView.findViewById(R.id.item_merchant_activateStatus);
            snText = itemView.findViewById(R.id.item_merchant_sn);
            merchantCodeText = itemView.findViewById(R.id.item_merchant_merchantCode);
            orderTimeText = itemView.findViewById(R.id.item_merchant_orderTime);
            openTimeText = itemView.findViewById(R.id.item_merchant_openTime);
            codeLayout = itemView.findViewById(R.id.item_merchant_codeLayout);
            openLayout = itemView.findViewById(R.id.item_merchant_openLayout);

            layout = itemView.findViewById(R.id.item_rootLayout);
            aliasText = itemView.findViewById(R.id.item_merchant_alias);
        }
    }
}
