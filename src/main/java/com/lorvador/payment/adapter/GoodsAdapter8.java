/*
 * Shows goods rows from a fastjson array, each with image, name, price and quantity, and reports
 * row taps through OnItemClickListener. The adapter itself is the click listener of every row
 * view. Bind stores the row position as the view's tag, and onClick hands that tag to the
 * listener. The listener starts null and onClick calls it directly, so setOnItemClickListener has
 * to be called before rows can be tapped.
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.itheima.roundedimageview.RoundedImageView;

public class GoodsAdapter8 extends RecyclerView.Adapter<GoodsAdapter8.GoodsViewHolder>
        implements View.OnClickListener {

    private Context context;

    private JSONArray dataArray;

    private View rootView;

    private OnItemClickListener listener = null;

    /**
     * Receives the tapped row view and its adapter position.
     */
    public interface OnItemClickListener{
        void onItemClick(View v, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    public GoodsAdapter8(Context context, JSONArray dataArray){
        this.context = context;
        this.dataArray = dataArray;
    }

    @Override
    public GoodsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        rootView = LayoutInflater.from(context).inflate(R.layout.fragment_store_goods, parent, false);

        GoodsViewHolder holder = new GoodsViewHolder(rootView);

        // Registered once per created view; the position is read from the tag at tap time, so it
        // stays right after the view is recycled.
        rootView.setOnClickListener(this);

        return holder;
    }

    @Override
    public void onBindViewHolder(GoodsViewHolder holder, int position) {

            // Each element is turned back into text and parsed again, giving a JSONObject to read
            // the fields from.
            JSONObject object = JSON.parseObject(dataArray.get(position).toString());

        String imgUrl = object.getString("min_img");
        RequestOptions options = new RequestOptions();
        options.centerCrop().dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.loading_s);
        Glide.with(context).load(imgUrl).apply(options).into(holder.image);

            // 插入换行符
            String name = ("" + object.get("goods_name")).replace("(", "\n(");

            // Each "(" starts a new line; a missing goods_name shows as "null", because the value
            // is concatenated onto "" above.
            holder.nameText.setText(name);

            holder.priceText.setText("¥ " + object.get("goods_price"));
            // Quantity comes from "nums" and shows as, for example, "x 3".
            holder.numText.setText("x " + object.get("nums"));

            // The tag set here is the position that onClick reads back.
            holder.itemView.setTag(position);

    }

    @Override
    public int getItemCount() {

        // An empty array gives 0 rows.
        return dataArray.size() > 0 ? dataArray.size() : 0;
    }

    @Override
    public void onClick(View v) {
        // Only the array is tested here; the listener must already be set.
        if(dataArray != null) {
            //Tag存的是选中的位置
            listener.onItemClick(v, (int)v.getTag());
        }
    }

    public class GoodsViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView image;
        private TextView nameText;
        private TextView priceText;
        private TextView numText;


        public GoodsViewHolder(View v) {
            super(v);

            image = v.findViewById(R.id.imageView_cake_list);
            nameText = v.findViewById(R.id.textView_cake_name);
            priceText = v.findViewById(R.id.textView_cake_price);
            numText = v.findViewById(R.id.textView_cake_num);
        }
    }
}
