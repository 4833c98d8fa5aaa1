/*
 * Lists purchasable goods (PurchaseGoods.Data) with price, down payment and instalment terms,
 * showing a quantity counter only once an item's purchase count is above zero. onBindViewHolder
 * fills each row from the entry at its position and toggles the count and plus button on
 * getPurchase_num. It also wires the row body, detail button and plus button to three optional
 * listeners. Each listener receives the position at click time. Rows share the item_goods layout
 * with PurchaseCartAdapter.
 */
package com.lorvador.payment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvador.payment.R;
import com.lorvador.payment.model.PurchaseGoods;

import java.util.List;

public class PurchaseGoodsAdapter extends RecyclerView.Adapter<PurchaseGoodsAdapter.GoodsViewHolder> {

    private Context context;
    /**
     * The caller's list, held by reference; purchase counts changed elsewhere show only after a
     * notify call.
     */
    private List<PurchaseGoods.Data> goods;

    /**
     * Overwritten on each onCreateViewHolder call, so it holds just the latest inflated row.
     */
    private View inflatedView;//RecyclerView的Item布局
    /**
     * Any of these listeners may be left null; the matching clicks are then ignored.
     */
    private OnDetailClickListener detailListener;//商品详情按钮的自定义监听器
    private OnCountClickListener countListener;//商品数量加号按钮的自定义监听器
    private OnGoodsClickListener goodsListener;//某个商品被点击的自定义监听器

    public class GoodsViewHolder extends RecyclerView.ViewHolder {

        //组件声明
        private TextView name;
        private TextView price;
        private TextView downPayment;
        private TextView stage;
        private ImageButton detailButton;
        private TextView countText;
        private ImageButton addButton;
        private ConstraintLayout itemLayout;

        //通过传入的 View 参数实例化内部组件
        public GoodsViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            price = (TextView) itemView.findViewById(R.id.tv_price);
            downPayment = (TextView) itemView.findViewById(R.id.tv_down_payment);
            stage = (TextView) itemView.findViewById(R.id.tv_stage);
            detailButton = (ImageButton) itemView.findViewById(R.id.ibtn_detail);
            countText = (TextView) itemView.findViewById(R.id.tv_count);
            addButton = (ImageButton) itemView.findViewById(R.id.ibtn_add);
            itemLayout = (ConstraintLayout) itemView.findViewById(R.id.layout_item);
        }
    }

    public PurchaseGoodsAdapter(Context context, List<PurchaseGoods.Data> goods) {
        this.context = context;
        this.goods = goods;
    }

    //设置商品详情的自定义监听器
    public void setOnDetailClickListener(OnDetailClickListener onDetailClickListener) {
        this.detailListener = onDetailClickListener;
    }

    //设置某个商品被点击的自定义监听器
    public void setOnGoodsClickListener(OnGoodsClickListener onGoodsClickListener) {
        this.goodsListener = onGoodsClickListener;
    }

    //设置商品数量加号按钮的自定义监听器
    public void setOnCountClickListener(OnCountClickListener onCountClickListener) {
        this.countListener = onCountClickListener;
    }

    //实例化内部组件后就在这里给它们赋值
    @Override
    public void onBindViewHolder(final GoodsViewHolder holder, int position) {
        //利用索引参数依次取出商品的具体信息
        String goodsName = goods.get(position).getGoods_name()+"";
        String goodsPrice = goods.get(position).getGoods_price()+"";
        String downPaymentStr = goods.get(position).getDown_payment()+"";
        String stageStr = goods.get(position).getStage()+"";
        String eachPaymentStr = goods.get(position).getEach_payment()+"";
        // Kept as an int, not text, because it is compared with zero below.
        int goodsCount = goods.get(position).getPurchase_num();
        //分别为商品名称、价格、首付、每期金额、购买数量赋值
        holder.name.setText(goodsName+"");
        holder.price.setText("¥"+goodsPrice);
        // A down payment of 300 shows as "首付: ¥300/台", with the value printed as its getter
        // returns it.
        holder.downPayment.setText("首付: ¥"+downPaymentStr+"/台");
        // With stage 6 and each payment 120 this reads "尾款分6期, 每期120元/台".
        holder.stage.setText("尾款分"+stageStr+"期, 每期"+eachPaymentStr+"元/台");
        //购买数量，如果大于0则显示
        if (goodsCount > 0) {
            holder.addButton.setVisibility(View.VISIBLE);
            holder.countText.setVisibility(View.VISIBLE);
            holder.countText.setText(goodsCount+"");
        } else {
            holder.addButton.setVisibility(View.GONE);
            holder.countText.setVisibility(View.GONE);
        }
        //点击主体
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != goodsListener) {
                    // 调用设置主体的单击监听器
                    goodsListener.onGoodsClick(holder.getAdapterPosition());
                }
            }
        });
        //点击查看详情
        holder.detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != detailListener) {
                    // 调用设置产品详情的单击监听器
                    detailListener.onDetailClick(holder.getAdapterPosition());
                }
            }
        });
        //点击加号
        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != countListener) {
                    // 调用设置数量+1的单击监听器
                    countListener.onCountClick(holder.getAdapterPosition());
                }
            }
        });
    }

    //获得总个数
    @Override
    public int getItemCount() {
        // Same as goods.size(): an empty list yields 0.
        return goods.size()>0 ? goods.size() : 0;
    }

    //获得RecyclerView的Item布局
    @Override
    public PurchaseGoodsAdapter.GoodsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        inflatedView = LayoutInflater.from(context).inflate(R.layout.item_goods, parent, false);
        return new GoodsViewHolder(inflatedView);
    }

    //设置产品详情的监听器
    public interface OnDetailClickListener {
        void onDetailClick(int position);
    }

    //设置数量按钮的监听器
    public interface OnCountClickListener {
        void onCountClick(int position);
    }

    //设置产品选择的监听器
    public interface OnGoodsClickListener {
        void onGoodsClick(int position);
    }

}
