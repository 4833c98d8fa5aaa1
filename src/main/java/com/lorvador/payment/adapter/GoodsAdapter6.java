/*
 * Renders goods rows from a JSON array: a cover image loaded through Glide, then the name, price
 * and quantity, plus a description line and a reward line that are hidden when their field is
 * missing or empty. Tapping a row opens GoodsDetailsActivity with the goods id and a category
 * label derived from item_type. One Intent is created in the constructor and reused for every tap,
 * and each tap overwrites the same four extras on it.
 */
package com.lorvador.payment.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorvador.payment.R;
import com.lorvador.payment.activity.GoodsDetailsActivity;
import com.itheima.roundedimageview.RoundedImageView;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class GoodsAdapter6 extends RecyclerView.Adapter<GoodsAdapter6.GoodsViewHolder> {

    private Context context;
    private JSONArray goods;
    private View rootView;
    /**
     * Shared by all rows; each click sets the target class and puts all four keys again, so values
     * from an earlier tap are replaced rather than left behind.
     */
    private Intent intent;
    public GoodsAdapter6(Context context, JSONArray goods) {
        this.context = context;
        this.goods = goods;
        intent = new Intent();
    }

    @Override
    public GoodsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_goods6, parent, false);
        return new GoodsViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(GoodsViewHolder holder, int position) {
        JSONObject item = JSON.parseObject("" + goods.get(position));
        //商品封面
        String url = item.getString("min_img");
        // Centre crop, no fade animation, caching of both original and transformed data on disk,
        // and err_pic shown while the image loads.
        BaseRequestOptions<RequestOptions> options = new RequestOptions();
        options.centerCrop()
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.err_pic);
        // Loading into a recycled image view replaces any earlier Glide request for that view, so
        // a fast scroll does not leave an old cover in place.
        Glide
                .with(context)
                .load(url)
                .apply(options)
                .into(holder.coverImage);
        //商品名称
        String title = "" + item.get("goods_name");
        holder.nameText.setText(title);
        //商品价格
        holder.priceText.setVisibility(View.VISIBLE);
        holder.priceText.setText("¥ " + item.get("goods_price"));
        //商品数量
        holder.numText.setVisibility(View.VISIBLE);
        holder.numText.setText("x" + item.get("nums"));
        //商品描述
        String desc = "" + item.get("goods_desc");
        // String concatenation turns a missing value into "null", so both "null" and "" count as
        // absent. For example, a record without goods_desc hides the line, and a reused row does
        // not keep the previous item's text.
        if(!desc.equals("null") && !desc.equals("")){
            holder.descText.setVisibility(View.VISIBLE);
            holder.descText.setText("" + item.get("goods_desc"));
        }else{
            holder.descText.setVisibility(View.GONE);
        }
        //商品返现
        String return_money = "" + item.get("return_money");
        // Same absence test as the description; a return_money of 50 shows as "激活达标奖励50元".
        if(!return_money.equals("null") && !return_money.equals("")){
            holder.returnText.setVisibility(View.VISIBLE);
            holder.returnText.setText("激活达标奖励" + item.get("return_money") + "元");
        }else{
            holder.returnText.setVisibility(View.GONE);
        }
        String post_fee = "" + item.get("post_fee");
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Parses the element at the position captured at bind time, not the holder's
                // current position.
                JSONObject item = JSON.parseObject(goods.get(position).toString());
                intent.setClass(context, GoodsDetailsActivity.class);
                intent.putExtra("goods_id", "" + item.get("goods_id"));
                // An item_type of 0 sends the label "礼包", and any other value sends "辅材"; the key
                // must be present, since the comparison unboxes it.
                if(item.getInteger("item_type") == 0){
                    intent.putExtra("now_type", "礼包");
                }else{
                    intent.putExtra("now_type", "辅材");
                }
                // product_name and goods_desc are always passed as empty strings.
                intent.putExtra("product_name", "");
                intent.putExtra("goods_desc", "");
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return goods.size() > 0 ? goods.size() : 0;
    }

    /**
     * Caches the views of layout_goods6 that binding writes to, including the clickable container.
     */
    public class GoodsViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView coverImage;
        private TextView nameText;
        private TextView priceText;
        private TextView numText;
        private TextView descText;
        private TextView returnText;
        private ConstraintLayout container;

        public GoodsViewHolder(View itemView) {
            super(itemView);

            coverImage = itemView.findViewById(R.id.goods_cover);
            nameText = itemView.findViewById(R.id.tv_merchant_title);
            priceText = itemView.findViewById(R.id.tv_goods_price);
            numText = itemView.findViewById(R.id.tv_goods_num);
            descText = itemView.findViewById(R.id.tv_goods_desc1);
            TextView descTitle2 = itemView.findViewById(R.id.tv_goods_desc2);
            returnText = itemView.findViewById(R.id.tv_goods_desc3);
            TextView descTitle4 = itemView.findViewById(R.id.tv_goods_desc4);
            container = itemView.findViewById(R.id.container);
        }
    }
}
