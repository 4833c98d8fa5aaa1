/*
 * Shows promotion images with their view and download statistics, reading from two parallel lists:
 * data supplies each image URL, and items supplies the click flag and counts for the same
 * position. The item count comes from data alone, so items must be at least as long. All image
 * loads share one RequestOptions built in the constructor. Taps on the image and on the view-count
 * area go to two separate listeners, each with the holder's layout position.
 */
package com.lorvador.payment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.lorvador.payment.R;
import com.lorvador.payment.model.PromotionPraiseModel;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

// 推广图片统计详情的 RecyclerView
public class StatisticsAdapter2 extends RecyclerView.Adapter<StatisticsAdapter2.StatisticsViewHolder> {

    private Context context;

    private JSONArray data;

    /**
     * Indexed by the same position as data; entries beyond data's length are never shown.
     */
    private List<PromotionPraiseModel.Data> items;

    private View itemView;

    private RequestOptions requestOptions;

    public StatisticsAdapter2(Context context, JSONArray data, List<PromotionPraiseModel.Data> items) {
        this.context = context;
        this.data = data;
        this.items = items;
        // Built once and applied to every load: center crop, no fade, disk caching of both the
        // source and the resized image, and the cover drawable while loading.
        requestOptions = new RequestOptions();
        requestOptions
                .centerCrop()
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.cover);
    }

    @Override
    public @NonNull StatisticsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(context).inflate(R.layout.item_pictures_detail, parent, false);
        return new StatisticsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final StatisticsViewHolder holder, int position) {
        // Each data element is parsed again as an object, and only its url field is read.
        String url = JSON.parseObject(data.get(position).toString()).getString("url");

        RequestBuilder request0 = Glide.with(context).load(url);
        request0
                .apply(requestOptions)
                .into(holder.coverView);

        // The click value is compared as text, so 0 gives the unclicked icon and any other value,
        // null included, gives the clicked icon.
        if((items.get(position).getClick() + "").equals("0")) {
            holder.clickIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.image_unclicked));
        } else {
            holder.clickIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.image_clicked));
        }

        // Counts up to 9998 print as they are, while 9999 and above print as 9999+; for example,
        // 12000 shows 9999+. Download counts use the same cap.
        if(items.get(position).getClick_volume() < 9999) {
            holder.clickCountView.setText(items.get(position).getClick_volume() + "");
        } else {
            holder.clickCountView.setText("9999+");
        }

        if(items.get(position).getDownload_volume() < 9999) {
            holder.downloadCountView.setText(items.get(position).getDownload_volume() + "");
        } else {
            holder.downloadCountView.setText("9999+");
        }

        //图片 ImageView 的点击事件
        holder.coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getLayoutPosition is read at tap time, so the index matches the row the user
                // sees. firstClickListener must be set before any tap, since it is invoked
                // directly.
                int position = holder.getLayoutPosition();
                firstClickListener.onItemClick(holder.coverView, position);
            }
        });

        //“查看”布局的点击事件
        holder.clickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the image tap, but reported to secondClickListener with the view-count
                // layout as the view; that listener must also be set beforehand.
                int position = holder.getLayoutPosition();
                secondClickListener.onItemClick(holder.clickLayout, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns the same value as data.size(), since a size is never negative.
        return data.size() > 0 ? data.size() : 0;
    }

    public class StatisticsViewHolder extends RecyclerView.ViewHolder {

        private ImageView coverView; //图片
        private RelativeLayout clickLayout; //“查看”布局
        private ImageView clickIcon; //“查看”的图片
        private TextView clickCountView; //“查看”的次数
        private TextView downloadCountView; //“下载”的次数

        public StatisticsViewHolder(@NonNull View itemView) {
            super(itemView);

            coverView = itemView.findViewById(R.id.cover);
            clickLayout = itemView.findViewById(R.id.image_click);
            clickIcon = itemView.findViewById(R.id.image_click_icon);
            clickCountView = itemView.findViewById(R.id.image_click_count);
            downloadCountView = itemView.findViewById(R.id.image_download_count);
        }
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    private ItemClickListener firstClickListener;

    public void setFirstClickListener(ItemClickListener firstClickListener) {
        this.firstClickListener = firstClickListener;
    }

    private ItemClickListener secondClickListener;

    public void setSecondClickListener(ItemClickListener secondClickListener) {
        this.secondClickListener = secondClickListener;
    }
}
