/*
 * Lists goods from a fastjson array in one of two row layouts chosen by an adapter-wide viewType.
 * A viewType of 0 uses item_goods_sub and hides description and rebate. Any other value uses
 * item_goods_house and shows them when the data has them. The price shows only for the "辅材"
 * category given at construction. Call setViewType before rows are created, because
 * getItemViewType reports one value for every position and onCreateViewHolder inflates from it.
 */
package com.lorvador.payment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorvador.payment.R;
import com.itheima.roundedimageview.RoundedImageView;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class GoodsAdapter extends RecyclerView.Adapter<GoodsAdapter.GoodsViewHolder> {

    private Context context;
    private JSONArray items;    // 商品数据
    /**
     * Replaced on every bind, so it refers only to the record being bound right now.
     */
    private JSONObject currentItem;     // 当前商品对象
    private String category;    // 类别
    private View itemView;      // ItemView对象
    /**
     * Stays 0, the compact layout, until setViewType is called.
     */
    private int viewType;      // Item布局样式
    private OnGoodsClickListener listener = null;

    public GoodsAdapter(Context context, JSONArray items, String category) {
        this.context = context; //取出Context
        this.items = items; //取出items
        this.category = category; //取出类别
    }

    /**
     * Does not notify the RecyclerView, so rows already on screen keep their layout until the list
     * is refreshed.
     */
    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public void onBindViewHolder(final GoodsViewHolder holder, int position) {
        currentItem = JSON.parseObject(items.get(position).toString());     // 商品对象

        // category must be non-null, and the match is exact: any other text hides the price.
        if (category.equals("辅材")) {
//           显示价格
            holder.priceText.setVisibility(View.VISIBLE);
        } else {
//            隐藏价格
            holder.priceText.setVisibility(View.GONE);
        }

//        添加图片
        String url = currentItem.getString("min_img");
        BaseRequestOptions<RequestOptions> options = new RequestOptions();
        // Loads the thumbnail from "min_img", centre-cropped and cached on disk, with a generic
        // picture as placeholder.
        options.centerCrop().dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.icon_default_pic);
        Glide.with(context).load(url).apply(options).into(holder.image);

        String name = currentItem.get("goods_name") + "";

//        添加名称
        holder.titleText.setText(name);

//        添加价格
        holder.priceText.setText("¥ " + currentItem.get("goods_price"));   // 优惠价格


        // In the compact layout both views stay hidden whatever the record holds.
        if (viewType == 0) {
            holder.descText.setVisibility(View.GONE);
            holder.rebateText.setVisibility(View.GONE);
        } else {
//        添加说明
            if ((currentItem.get("goods_desc") + "").equals("")) {
                holder.descText.setVisibility(View.GONE);
            } else {
                holder.descText.setVisibility(View.VISIBLE);
                holder.descText.setText(currentItem.get("goods_desc") + "");
            }
//        添加返利
            if (!(currentItem.get("return_money") + "").equals("")) {
                holder.rebateText.setVisibility(View.VISIBLE);
                holder.rebateText.setText("激活达标奖励" + currentItem.get("return_money") + "元");
            } else {
                holder.rebateText.setVisibility(View.GONE);
            }
        }

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at tap time, so the index follows later inserts and
                    // removals; it may be -1 for a row being removed.
                    listener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    public void setOnGoodsClickListener(OnGoodsClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size() > 0 ? items.size() : 0;
    }

    @Override
    public int getItemViewType(final int position) {
        // Every position returns the same type, so all rows share one layout at a time.
        return viewType;
    }

    @Override
    public GoodsViewHolder onCreateViewHolder(ViewGroup viewGroup, final int type) {
        // type is the value returned by getItemViewType: 0 picks the compact layout, anything else
        // the detailed one.
        if (type == 0) {
            itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_goods_sub, viewGroup, false);
            return new GoodsViewHolder(itemView);
        } else {
            itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_goods_house, viewGroup, false);
            return new GoodsViewHolder(itemView);
        }
    }

    public interface OnGoodsClickListener {
        public void onItemClick(int position);
    }

    public class GoodsViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout container;
        private RoundedImageView image;
        private TextView titleText, priceText, descText, rebateText;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            image = (RoundedImageView) itemView.findViewById(R.id.item_goods_img);
            titleText = (TextView) itemView.findViewById(R.id.item_title);
            priceText = (TextView) itemView.findViewById(R.id.item_price);
            container = (LinearLayout) itemView.findViewById(R.id.item_layout);
            descText = (TextView) itemView.findViewById(R.id.item_desc);
            TextView originalText = (TextView) itemView.findViewById(R.id.item_original);
            rebateText = (TextView) itemView.findViewById(R.id.item_rebate);
            TextView countText = (TextView) itemView.findViewById(R.id.item_count);
        }
    }
}
