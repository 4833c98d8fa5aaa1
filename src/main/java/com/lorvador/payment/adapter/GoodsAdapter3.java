/*
 * Shows order goods from a JSONArray in the order_goods layout: an image loaded by Glide, the
 * name, the unit price, the quantity and the line sum. A row tap goes to an optional listener.
 * Each bind turns the element into a string and parses it back as a JSONObject, then reads
 * min_img, goods_name, price, num and sum. The listener field is read at tap time, so
 * setClickListener can be called before or after the list is shown.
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.itheima.roundedimageview.RoundedImageView;

public class GoodsAdapter3 extends RecyclerView.Adapter<GoodsAdapter3.OrderGoodsViewHolder> {
    private Context context;
    private View rootView;
    private JSONArray dataArray;
    private OnGoodsClickListener clickListener;

    public GoodsAdapter3(Context context, JSONArray dataArray) {
        this.context = context;
        this.dataArray = dataArray;
    }

    // 绑定item
    @Override
    public void onBindViewHolder(@NonNull final OrderGoodsViewHolder holder, final int position) {
        JSONObject object = JSON.parseObject(dataArray.get(position) + "");

        // centerCrop scales the image to fill the view and crops the overflow. dontAnimate skips
        // the fade when the image arrives. DiskCacheStrategy.ALL caches both the source and the
        // transformed image on disk. The shangpin drawable shows until loading finishes.
        RequestOptions options = new RequestOptions();
        options.centerCrop().dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.shangpin);
        // Glide.with(context) ties the request to that context's lifecycle, so loads stop when an
        // activity context is destroyed.
        RequestManager requests = Glide.with(context);
        // into() on a recycled ImageView cancels the request started for the item the view showed
        // before, so an older image cannot land in a reused row.
        requests.load(object.get("min_img") + "")
                .apply(options)
                .into(holder.goodsImage);

        holder.goodsNameText.setText(object.get("goods_name") + "");
        // Each value gets a prefix, e.g. price 12.5 shows "¥ 12.5" and num 3 shows "x3". sum is
        // shown as given and not computed from price and num.
        holder.priceText.setText("¥ " + object.get("price"));
        holder.numText.setText("x" + object.get("num"));
        holder.sumText.setText("¥ " + object.get("sum"));

        holder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {        // 回调监听器的点击时间到点击处
                    // Sends the row's current index, or -1 if its item has been removed.
                    clickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });

    }


    // 注册集体点击事件监听器
    public void setClickListener(OnGoodsClickListener listener) {
        // Replaces any earlier listener; passing null makes row taps do nothing.
        this.clickListener = listener;
    }


    // 数量
    @Override
    public int getItemCount() { return dataArray.size() > 0 ? dataArray.size() : 0; }

    // 创建ViewHolder,
    @Override
    public OrderGoodsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        rootView = LayoutInflater.from(context).inflate(R.layout.order_goods, parent, false);
        return new OrderGoodsViewHolder(rootView);
    }


    // 每一行的控件, 绑定
    public class OrderGoodsViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView goodsImage;
        private TextView goodsNameText;
        private TextView priceText;
        private TextView numText;
        private TextView sumText;
        private ConstraintLayout rowLayout;

        public OrderGoodsViewHolder(View itemView) {
            super(itemView);

            goodsImage = itemView.findViewById(R.id.order_goods_RoundImageView);
            goodsNameText = itemView.findViewById(R.id.order_goods_name_TextView);
            priceText = itemView.findViewById(R.id.home_cart_item_price_TextView);
            numText = itemView.findViewById(R.id.bill_record_item_num_TextView);
            sumText = itemView.findViewById(R.id.order_goods_sum_textView);
            rowLayout = itemView.findViewById(R.id.operating_car_item_row_layout);
        }
    }


    // 列表项点击事件监听器接口
    public interface OnGoodsClickListener { void onItemClick(int position); }
}
