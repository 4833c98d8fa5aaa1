/*
 * Shows the purchase cart as a list of PurchaseCart.Data items with name, price, down payment,
 * instalment terms and quantity. onBindViewHolder fills each row from the list entry at its
 * position and wires three click targets: the row body, the detail button and the plus button.
 * Each target reports the clicked position to its own optional listener, so the caller decides
 * what a click does. The caller then maps that position back to the goods list it passed in. Rows
 * use the item_goods layout.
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
import com.lorvador.payment.model.PurchaseCart;

import java.util.List;

public class PurchaseCartAdapter extends RecyclerView.Adapter<PurchaseCartAdapter.CartViewHolder> {

    private Context context;
    /**
     * The caller's list, held by reference; any change to it needs a notify call before rows
     * reflect it.
     */
    private List<PurchaseCart.Data> goods;

    /**
     * Overwritten on each onCreateViewHolder call, so it refers only to the latest inflated row.
     */
    private View inflatedView;//RecyclerView的Item布局
    /**
     * Each of the three listeners may stay null; clicks on a target whose listener is unset do
     * nothing.
     */
    private OnCartDetailClickListener detailListener;//商品详情按钮的自定义监听器
    private OnCartCountClickListener countListener;//商品数量加号按钮的自定义监听器
    private OnCartGoodsClickListener goodsListener;//某个商品被点击的自定义监听器

    public class CartViewHolder extends RecyclerView.ViewHolder {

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
        public CartViewHolder(View itemView) {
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

    public PurchaseCartAdapter(Context context, List<PurchaseCart.Data> goods) {
        this.context = context;
        this.goods = goods;
    }

    //设置商品详情的自定义监听器
    public void setOnCartDetailClickListener(OnCartDetailClickListener onCartDetailClickListener) {
        this.detailListener = onCartDetailClickListener;
    }

    //设置某个商品被点击的自定义监听器
    public void setOnCartGoodsClickListener(OnCartGoodsClickListener onCartGoodsClickListener) {
        this.goodsListener = onCartGoodsClickListener;
    }

    //设置商品数量加号按钮的自定义监听器
    public void setOnCartCountClickListener(OnCartCountClickListener onCartCountClickListener) {
        this.countListener = onCartCountClickListener;
    }

    //实例化内部组件后就在这里给它们赋值
    @Override
    public void onBindViewHolder(final CartViewHolder holder, int position) {
        //利用索引参数依次取出商品的具体信息
        String goodsName = goods.get(position).getGoods_name()+"";
        String goodsPrice = goods.get(position).getGoods_price()+"";
        String downPaymentStr = goods.get(position).getDown_payment()+"";
        String stageStr = goods.get(position).getStage()+"";
        String eachPaymentStr = goods.get(position).getEach_payment()+"";
        String goodsCount = goods.get(position).getGoods_nums()+"";
        //分别为商品名称、价格、首付、每期金额、购买数量赋值
        holder.addButton.setVisibility(View.VISIBLE);
        holder.countText.setVisibility(View.VISIBLE);
        holder.name.setText(goodsName+"");
        // The price gets a yen sign prefix only, with no formatting; a price of 1999.0 shows as
        // "¥1999.0".
        holder.price.setText("¥"+goodsPrice);
        holder.downPayment.setText("首付: ¥"+downPaymentStr+"/台");
        // With stage 12 and each payment 50 this reads "尾款分12期, 每期50元/台"; the numbers appear
        // exactly as their getters return them.
        holder.stage.setText("尾款分"+stageStr+"期, 每期"+eachPaymentStr+"元/台");
        holder.countText.setText(goodsCount+"");
        //点击主体
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != goodsListener) {
                    // 调用设置购物车主体的单击监听器
                    goodsListener.onCartGoodsClick(holder.getAdapterPosition());
                }
            }
        });
        //点击查看详情
        holder.detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != detailListener) {
                    // 调用设置购物车产品详情的单击监听器
                    detailListener.onCartDetailClick(holder.getAdapterPosition());
                }
            }
        });
        //点击加号
        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != countListener) {
                    // 调用设置购物车数量+1的单击监听器
                    countListener.onCartCountClick(holder.getAdapterPosition());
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
    public CartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This is the same row layout that PurchaseGoodsAdapter uses, so both bind the same view
        // ids.
        inflatedView = LayoutInflater.from(context).inflate(R.layout.item_goods, parent, false);
        return new CartViewHolder(inflatedView);
    }

    //设置产品详情的监听器
    public interface OnCartDetailClickListener {
        void onCartDetailClick(int position);
    }

    //设置数量按钮的监听器
    public interface OnCartCountClickListener {
        void onCartCountClick(int position);
    }

    //设置产品选择的监听器
    public interface OnCartGoodsClickListener {
        void onCartGoodsClick(int position);
    }

}
