/*
 * Lists goods in a RecyclerView from a JSON array, one row per element, showing name, price, down
 * payment and installment terms. Each row has two click targets: the action button calls the
 * secondary listener and the whole row layout calls the primary listener. Both get the row's
 * current adapter position. Listeners are set through the two setters and may be null, in which
 * case clicks do nothing.
 */
package com.lorvador.payment.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorvador.payment.R;

public class GoodsAdapter2 extends RecyclerView.Adapter<GoodsAdapter2.GoodsViewHolder> {
    private Context context;
    private JSONArray items;
    private View rootView;

    public GoodsAdapter2(Context context, JSONArray items) {
        this.context = context;
        this.items = items;
    }

    // Item点击回调
    private SecondaryClickListener secondaryListener;
    private PrimaryClickListener primaryListener;

    /**
     * Either setter can be called at any time, because a click reads the field when it happens, so
     * rows already bound pick up the new listener.
     */
    public void setSecondaryListener(SecondaryClickListener secondaryListener) {
        this.secondaryListener = secondaryListener;
    }
    public void setPrimaryListener(PrimaryClickListener primaryListener) {
        this.primaryListener = primaryListener;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull GoodsViewHolder holder, int position) {
        JSONObject jsonObject = JSON.parseObject(items.get(position) + "");
        holder.nameText.setText(jsonObject.get("goods_name") + "");
        holder.priceText.setText("¥" + jsonObject.get("goods_price"));

        holder.downPaymentText.setText("首付: ¥" + jsonObject.get("down_payment") + "/台");
        // Example: stage 12 and each_payment 300 give "尾款分12期, 每期300元/台"; missing keys print as
        // "null", as they also do in the price and down-payment lines.
        holder.stageText.setText("尾款分" + jsonObject.get("stage") + "期, 每期" + jsonObject.get("each_payment") + "元/台");

        // 添加点击监听事件
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            // A new listener is set on every bind, replacing the one left from the holder's
            // previous row.
            @Override
            public void onClick(View v) {
                if (secondaryListener != null) {
                    // getAdapterPosition is read at click time, so the index follows moves made
                    // since binding; it is RecyclerView.NO_POSITION (-1) while the row is being
                    // removed.
                    secondaryListener.onSecondaryClick(holder.getAdapterPosition());
                }
            }
        });

        // 添加点击监听事件
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap anywhere on the row layout goes to the primary listener, apart from the
                // button's own target.
                if(primaryListener != null) {
                    primaryListener.onPrimaryClick(holder.getAdapterPosition());
                }
            }
        });
    }

    // 点击item监听
    public interface PrimaryClickListener {
        void onPrimaryClick(int position);
    }
    public interface SecondaryClickListener {
        void onSecondaryClick(int position);
    }

    @Override
    public int getItemCount() {
        return items.size() > 0 ? items.size() : 0;
    }

    @NonNull
    @Override
    public GoodsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false applies the parent's layout params but leaves
        // attaching to RecyclerView; rootView keeps only the latest inflated row.
        rootView = LayoutInflater.from(context).inflate(R.layout.item_unbound_goods, parent, false);
        return new GoodsViewHolder(rootView);
    }

    public class GoodsViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;          // 商品名称
        private TextView priceText;         // 商品金额
        private ImageButton actionButton;   // 操作按钮
        private TextView downPaymentText;
        private TextView stageText;
        private ConstraintLayout layout;    // item布局

        public GoodsViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.item_name);
            priceText = itemView.findViewById(R.id.item_goods_price);
            actionButton = itemView.findViewById(R.id.item_goods_action);
            downPaymentText = itemView.findViewById(R.id.item_goods_downPayment);
            stageText = itemView.findViewById(R.id.item_goods_stage);
            layout = itemView.findViewById(R.id.item_rootLayout);
        }
    }
}
