/*
 * Shows goods records from a fastjson array in item_goods_list2 rows. Each row has a Glide-loaded
 * thumbnail, the name, price and quantity, and for instalment goods the down payment and
 * instalment plan. onBindViewHolder re-parses each entry from its string form and then picks one
 * of two row states. When down_payment is absent, the image is shown and the instalment texts are
 * hidden; otherwise it is the reverse. Holders are recycled, so both branches set all three
 * visibilities and a reused row never keeps the other state.
 */
package com.lorvador.payment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class GoodsAdapter4 extends RecyclerView.Adapter<GoodsAdapter4.GoodsViewHolder> {
    private Context context;   //上下文
    private JSONArray items;
    private View rootView;
    public GoodsAdapter4(Context context, JSONArray items){
        this.context = context;
        this.items = items;
    }

    @Override
    public GoodsViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        rootView = LayoutInflater.from(context).inflate(R.layout.item_goods_list2, viewGroup, false);
        GoodsViewHolder viewHolder = new GoodsViewHolder(rootView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final GoodsViewHolder recyclerViewHolder, final int position) {
        // The entry is turned into text and parsed back into a JSONObject, so each entry must have
        // JSON-object text as its string form.
        String item = items.get(position).toString();
        JSONObject jsonObject = JSON.parseObject(item);
        String minImg = jsonObject.getString("min_img"); //图片地址
        // Centre-cropped and unanimated, with disk caching for all data and memory caching left
        // on; img_default is shown while min_img loads.
        BaseRequestOptions<RequestOptions> options = new RequestOptions();
        options.centerCrop().dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).placeholder(R.drawable.img_default);
        Glide.with(context).load(minImg).apply(options).into(recyclerViewHolder.goodsImage);

        String goodsName = "" + jsonObject.get("goods_name");
        // Puts every opening parenthesis on a new line, not just the first. For example, "A(B)(C)"
        // becomes "A", "(B)" and "(C)" on three lines.
        goodsName = goodsName.replace("(","\n(");
        recyclerViewHolder.goodsName.setText(goodsName); //商品名称
        recyclerViewHolder.price.setText("¥ "+jsonObject.get("goods_price"));
        // nums is preferred; goods_nums is used only when nums is missing or JSON null, and if
        // both are absent the count shows "null".
        if (jsonObject.get("nums") == null) {
            recyclerViewHolder.count.setText(""+jsonObject.get("goods_nums"));
        } else {
            recyclerViewHolder.count.setText(""+jsonObject.get("nums"));
        }

        String downPayment = ""+jsonObject.get("down_payment"); //商品首付
        // Compares with "null" because the "" + prefix turns a missing or JSON-null down_payment
        // into that text. A down_payment that is literally the string "null" also takes this
        // branch.
        if (downPayment.equals("null")) {
            recyclerViewHolder.downPaymentView.setVisibility(View.GONE);
            recyclerViewHolder.stageView.setVisibility(View.GONE);
            recyclerViewHolder.goodsImage.setVisibility(View.VISIBLE);
        } else {
            recyclerViewHolder.downPaymentView.setVisibility(View.VISIBLE);
            recyclerViewHolder.stageView.setVisibility(View.VISIBLE);
            recyclerViewHolder.goodsImage.setVisibility(View.GONE);
            // Example: down_payment 99, stage 12 and each_payment 50 show "首付: ¥99/台" and "尾款分12期,
            // 每期50元/台".
            recyclerViewHolder.downPaymentView.setText("首付: ¥"+jsonObject.get("down_payment")+"/台");
            recyclerViewHolder.stageView.setText("尾款分"+jsonObject.get("stage")+"期, 每期"+jsonObject.get("each_payment")+"元/台");
        }
    }

    @Override
    public int getItemCount() {
        return items.size() > 0 ? items.size() : 0;
    }

    public class GoodsViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView goodsImage; //商品图片
        private TextView goodsName; //商品名字
        private TextView price; //商品价格
        private TextView count; //购买数量
        private TextView downPaymentView; //首付
        private TextView stageView; //分期情况


        public GoodsViewHolder(View itemView) {
            super(itemView);
            goodsImage = itemView.findViewById(R.id.goods_image);
            goodsName = itemView.findViewById(R.id.title);
            price = itemView.findViewById(R.id.price);
            count = itemView.findViewById(R.id.count);
            downPaymentView = itemView.findViewById(R.id.down_payment);
            stageView = itemView.findViewById(R.id.stage);
        }
    }

}
