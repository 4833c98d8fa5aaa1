/*
 * Lists purchased goods with their installment terms, one row per PurchaseCart.Data entry, and
 * gives rows no click handling. onBindViewHolder first fixes visibility, showing the down-payment
 * and installment lines and hiding the cover. It then fills the name, price, quantity, down
 * payment and per-period amount from the entry. Every amount is shown per unit, as the fixed "/台"
 * suffixes state.
 */
package com.lorvador.payment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvador.payment.R;
import com.lorvador.payment.model.PurchaseCart;
import com.itheima.roundedimageview.RoundedImageView;

import java.util.List;

public class GoodsInstallmentAdapter extends RecyclerView.Adapter<GoodsInstallmentAdapter.GoodsInstallmentViewHolder> {

    //上下文环境
    private Context context;

    //采购物品列表
    private List<PurchaseCart.Data> goods;

    //列表项的布局
    private View layoutView;

    //构造函数
    public GoodsInstallmentAdapter(Context context, List<PurchaseCart.Data> goods) {
        this.context = context;
        this.goods = goods;
    }

    //有新的视图项需要显示, 回调该方法创建新的列表项视图
    @Override
    public GoodsInstallmentAdapter.GoodsInstallmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the stored context; attachToRoot false keeps attaching the row to
        // RecyclerView.
        layoutView = LayoutInflater.from(context).inflate(R.layout.list_item_goods_installment, parent, false);
        return new GoodsInstallmentViewHolder(layoutView);
    }

    //为现有的ViewHolder更新数据, 重新设置它的内容
    @Override
    public void onBindViewHolder(final GoodsInstallmentViewHolder holder, int position) {
        //显示首付和分期信息
        holder.installmentText.setVisibility(View.VISIBLE);
        // Visibility is set on every bind, so a recycled row always ends with these two lines
        // visible and the cover hidden, whatever the layout defaults are.
        holder.downPaymentText.setVisibility(View.VISIBLE);
        //隐藏封面图片
        holder.coverImage.setVisibility(View.GONE);

        //获取参数信息
        String goodsName = "" + goods.get(position).getGoods_name();
        // Concatenation with "" turns each field into text; a null value becomes the text null.
        String goodsPrice = "" + goods.get(position).getGoods_price();
        String goodsNums = "" + goods.get(position).getGoods_nums();
        String downPayment = "" + goods.get(position).getDown_payment();
        String stage = "" + goods.get(position).getStage();
        String eachPayment = "" + goods.get(position).getEach_payment();

        //分行显示商品名
        goodsName = goodsName.replace("(", "\n(");

        //设置内容
        holder.goodsNameText.setText(goodsName);
        // By this point the name has a line break before every "(", so "POS(Blue)(Pro)" shows as
        // three lines: POS, (Blue), (Pro).
        holder.priceText.setText("¥" + goodsPrice);
        // Example: 5 units give "共5台".
        holder.countText.setText("共" + goodsNums + "台");
        holder.downPaymentText.setText("首付: ¥" + downPayment + "/台");
        // Example: 12 stages at 50 each give "尾款分12期, 每期50元/台".
        holder.installmentText.setText("尾款分" + stage + "期, 每期" + eachPayment + "元/台");
    }

    /**
     * The row count equals the list size, so an empty list shows no rows.
     */
    @Override
    public int getItemCount() {
        //返回项目的条数
        return goods.size() > 0 ? goods.size(): 0;
    }


    /**
     * Caches the row's views once per inflation; none of them gets a click listener.
     */
    public class GoodsInstallmentViewHolder extends RecyclerView.ViewHolder {
        //商品封面图片
        private RoundedImageView coverImage;
        //商品名称TEXT
        private TextView goodsNameText;
        //价格
        private TextView priceText;
        //采购台数
        private TextView countText;
        //分期首付
        private TextView downPaymentText;
        //分期期数
        private TextView installmentText;

        //构造方法
        public GoodsInstallmentViewHolder(View view) {
            super(view);
            // The cover view is only ever hidden during binding; no image is loaded into it here.
            coverImage = (RoundedImageView) view.findViewById(R.id.cover);
            goodsNameText = (TextView) view.findViewById(R.id.goods_name);
            priceText = (TextView) view.findViewById(R.id.price);
            countText = (TextView) view.findViewById(R.id.count);
            downPaymentText = (TextView) view.findViewById(R.id.down_payment);
            installmentText = (TextView) view.findViewById(R.id.installment);
        }
    }
}
