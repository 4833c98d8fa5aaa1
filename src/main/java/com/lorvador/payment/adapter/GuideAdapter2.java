/*
 * Shows guide cards from a JSON array, each with an image loaded through Glide, a title and a line
 * joining type and guide_time. Tapping a card starts NewbieGuideDetailsActivity with the element's
 * JSON passed as the "dataJson" extra, then plays a slide-in transition. A single Intent is shared
 * by every row and is reconfigured on each tap, and the adapter keeps the array by reference.
 */
package com.lorvador.payment.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorvador.payment.R;
import com.lorvador.payment.activity.NewbieGuideDetailsActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.itheima.roundedimageview.RoundedImageView;

public class GuideAdapter2 extends RecyclerView.Adapter<GuideAdapter2.GuideViewHolder> {

    private Context context;
    private View rootView;
    private JSONArray data;
    /**
     * One Intent is reused for all taps; setClass and putExtra overwrite the previous target and
     * "dataJson" value before each start.
     */
    private Intent intent;
    public GuideAdapter2(Context context, JSONArray data){
        this.context = context;
        this.data = data;
        intent = new Intent();
    }

    @Override
    public void onBindViewHolder(@NonNull GuideViewHolder holder, final int position) {
        JSONObject jsonObject = JSON.parseObject(data.get(position).toString());
        // Backslashes in the image path become forward slashes so it loads as a URL path; for
        // example, img\guide\1.png becomes img/guide/1.png.
        String imgUrl = jsonObject.getString("ximg").replace("\\","/");
        RequestOptions requestOptions = new RequestOptions();
        // centerCrop fills the rounded image view, dontAnimate shows the result without a fade,
        // ALL keeps both the source and the transformed image in the disk cache, and the
        // placeholder shows while loading.
        requestOptions.centerCrop().dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.default_images_square);
        // Loading into the holder's image view replaces any earlier request on that recycled view,
        // so a row does not end up showing an older image.
        Glide.with(context)
                .load(imgUrl)
                .apply(requestOptions)
                .into(holder.image);

        holder.titleText.setText(jsonObject.getString("title"));
        // Type and guide time share one text view, separated by two spaces.
        holder.typeText.setText(jsonObject.getString("type")+"  "+jsonObject.getString("guide_time"));
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject jsonObject = JSON.parseObject(data.get(position).toString());
                // The whole element is serialized into the extra so the details screen needs no
                // further lookup.
                intent.setClass(context, NewbieGuideDetailsActivity.class);
                intent.putExtra("dataJson", jsonObject.toJSONString());
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size()>0?data.size():0;
    }

    @NonNull
    @Override
    public GuideViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        rootView = LayoutInflater.from(context).inflate(R.layout.item_newbie_guide, parent, false);
        return new GuideViewHolder(rootView);
    }

    public class GuideViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout container;
        private RoundedImageView image;
        private TextView titleText;
        private TextView typeText;
        public GuideViewHolder(@NonNull View itemView) {
            super(itemView);
            container = (RelativeLayout)itemView.findViewById(R.id.guide_container);
            image = (RoundedImageView) itemView.findViewById(R.id.big_image);
            titleText = (TextView)itemView.findViewById(R.id.title_text);
            typeText = (TextView)itemView.findViewById(R.id.type_text);
        }
    }
}
