/*
 * Shows a list of goods in a RecyclerView, one row per entry in the JSON array handed to the
 * constructor. Each row is inflated from a fixed layout. On bind the entry is parsed again as a
 * JSON object: its min_img URL is loaded into the rounded image through Glide, and its goods_name,
 * sn and order_code are written into the text views. The array is kept by reference, so a caller
 * can refill it and then call notifyDataSetChanged, which is how TransferAdapter3 drives it.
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.itheima.roundedimageview.RoundedImageView;

public class GoodsAdapter9 extends RecyclerView.Adapter<GoodsAdapter9.GoodsViewHolder> {

    private String logTag = this + " Log 输出";
    private Context context;
    /**
     * Kept by reference and not copied; each bind and each getItemCount call read it directly.
     */
    private JSONArray items;
    private View itemView;

    public GoodsAdapter9(Context context, JSONArray items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public GoodsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(context).inflate(R.layout.product_item_2,parent,false);
        return new GoodsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull GoodsViewHolder holder, int position) {
        // The entry is turned into its string form and parsed again, so an element stored as a
        // JSONObject and one stored as JSON text are read the same way.
        JSONObject item = JSON.parseObject(""+items.get(position));
        // A missing key becomes the text "null" through string concatenation, and the placeholder
        // drawable stays in the view until an image arrives.
        String imgUrl = ""+item.get("min_img");
        BaseRequestOptions<RequestOptions> requestOptions = new RequestOptions();
        requestOptions.centerCrop().dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.temp_cover);
        Glide.with(context).load(imgUrl).apply(requestOptions).into(holder.imageView);
        holder.nameText.setText(""+item.get("goods_name"));
        holder.machineNumberText.setText("机具编号："+item.get("sn"));
        holder.orderCodeText.setText("订单号："+item.get("order_code"));
    }

    @Override
    public int getItemCount() {
        // size() cannot be negative, so this returns the size unchanged; an empty array gives zero
        // rows.
        return items.size()>0?items.size():0;
    }

    public class GoodsViewHolder extends RecyclerView.ViewHolder {

        private RoundedImageView imageView;
        private TextView nameText;
        private TextView machineNumberText;
        private TextView orderCodeText;

        public GoodsViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView8);
            nameText = itemView.findViewById(R.id.textView69);
            machineNumberText = itemView.findViewById(R.id.textView54);
            orderCodeText = itemView.findViewById(R.id.textView30);
            ConstraintLayout layout = itemView.findViewById(R.id.cl_pr);
        }
    }

}
