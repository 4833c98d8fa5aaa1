/*
 * Shows cart lines from a list of OperatingCarModel.Data in the home_cart_item layout and passes
 * three kinds of taps to listeners the host registers. Each bind fills the text views from the
 * item's getters and attaches new click handlers to the repay button, the stage button and the
 * whole row. Each handler reads its listener field at tap time, so a listener set after binding
 * still receives taps, and a null one makes the tap do nothing. Positions passed on come from
 * getAdapterPosition, so they follow moves in the list made after the bind.
 */
package com.lorvador.payment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvador.payment.R;
import com.lorvador.payment.model.OperatingCarModel;

import java.util.List;

public class CartAdapter extends RecyclerView.Adapter<CartAdapter.GoodsViewHolder> {
    private Context context;
    private View rootView;
    private List<OperatingCarModel.Data> goodsList;
    /**
     * Receives taps on repayButton through OnCartItemClickListener.onItemClick.
     */
    private OnCartItemClickListener repayListener;
    /**
     * Receives taps on the whole row through OnCartItemDetailListener.onItemDetail.
     */
    private OnCartItemDetailListener deleteListener;
    /**
     * Receives taps on stageButton through OnCartNumIncreaseListener.onNumIncrease.
     */
    private OnCartNumIncreaseListener stageListener;

    public CartAdapter(Context context, List<OperatingCarModel.Data> goodsList) {
        this.context = context;
        this.goodsList = goodsList;
    }

    // 注册点击时间监听器
    public void setRepayListener(OnCartItemClickListener listener) {
        this.repayListener = listener;
    }

    // 注册 整行点击 监听器
    public void setDeleteListener(OnCartItemDetailListener listener) {
        this.deleteListener = listener;
    }

    public void setStageListener(OnCartNumIncreaseListener listener) {
        this.stageListener = listener;
    }

    // 绑定item
    @Override
    public void onBindViewHolder(@NonNull final GoodsViewHolder holder, final int position) {

        holder.nameText.setText(goodsList.get(position).getGoods_name() + "");
        holder.priceText.setText(goodsList.get(position).getGoods_price() + "");
        // Built as label, value, then "/台", e.g. a down payment of 99 gives "首付: ¥99/台". A null
        // value prints "null".
        holder.downPaymentText.setText("首付: ¥" + goodsList.get(position).getDown_payment() + "/台");
        // Joins the stage count and the per-stage amount into one line, e.g. stage 12 and
        // each_payment 50 read "尾款分12期, 每期50元/台".
        holder.stageText.setText("尾款分" + goodsList.get(position).getStage()
                + "期, 每期" + goodsList.get(position).getEach_payment() + "元/台");
        holder.numText.setText(goodsList.get(position).getGoods_nums() + "");

        // The handlers are set on every bind and replace the ones left on a recycled holder, so a
        // row never reports taps for the item it showed before.
        holder.repayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (repayListener != null) {        // 回调监听器的点击时间到点击处
                    // getAdapterPosition gives the row's current index, or
                    // RecyclerView.NO_POSITION (-1) if its item was removed, so the listener may
                    // receive -1.
                    repayListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });

        holder.stageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stageListener != null) {        // 回调监听器的点击时间到点击处
                    stageListener.onNumIncrease(holder.getAdapterPosition());
                }
            }
        });

        holder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (deleteListener != null) {        // 回调监听器的点击时间到点击处
                    deleteListener.onItemDetail(holder.getAdapterPosition());
                }
            }
        });
    }

    // 数量
    @Override
    public int getItemCount() {
        // Equals the list size; an empty list yields zero rows.
        return goodsList.size() > 0 ? goodsList.size() : 0;
    }

    // 创建ViewHolder,
    @Override
    public GoodsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        rootView = LayoutInflater.from(context).inflate(R.layout.home_cart_item, parent, false);
        return new GoodsViewHolder(rootView);
    }

    // 每一行的控件, 绑定
    public class GoodsViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private TextView priceText;
        private TextView downPaymentText;
        private TextView stageText;
        private TextView numText;
        private ImageButton repayButton;
        private ImageButton stageButton;
        private ConstraintLayout rowLayout;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.bill_record_item_title_TextView);
            priceText = itemView.findViewById(R.id.home_cart_item_price_TextView);
            downPaymentText = itemView.findViewById(R.id.home_cart_item_downPayment_TextView);
            stageText = itemView.findViewById(R.id.home_cart_item_stage_TextView);
            numText = itemView.findViewById(R.id.bill_record_item_num_TextView);
            repayButton = itemView.findViewById(R.id.home_cart_item_repay_ImageButton);
            stageButton = itemView.findViewById(R.id.goods_add_to_stg_ImageButton);
            rowLayout = itemView.findViewById(R.id.operating_car_item_row_layout);
        }
    }

    // ItemView的点击事件接口
    public interface OnCartItemClickListener {
        /**
         * Called with the current adapter position of a tapped repay button.
         */
        void onItemClick(int position);
    }

    // ItemView的点击事件接口
    public interface OnCartNumIncreaseListener {
        /**
         * Called with the current adapter position of a tapped stage button.
         */
        void onNumIncrease(int position);
    }

    // ItemView的点击事件 的 点击详情接口
    public interface OnCartItemDetailListener {
        /**
         * Called with the current adapter position of a tapped row.
         */
        void onItemDetail(int position);
    }
}
