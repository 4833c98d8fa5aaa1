/*
 * Shows a vertical list of images from a JSONArray of URLs, each stretched to the screen width
 * with its height scaled to keep the picture's aspect ratio. The screen width is read once in the
 * constructor. Each bind cancels the holder's previous Glide request, starts a new load into a
 * custom target, and resizes the ImageView's layout params when the drawable arrives. The target
 * is kept on the holder so the next bind of that recycled view can clear it.
 */
package com.lorvador.payment.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.lorvador.payment.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class ImageAdapter2 extends RecyclerView.Adapter<ImageAdapter2.ImageViewHolder> {
    private Context context;
    private View rootView;
    private JSONArray dataArray;
    /**
     * Pixel width of the display at the time the adapter was built; nothing here reads it again
     * later.
     */
    private int screenWidth;       //获取屏幕宽度

    public class ImageViewHolder extends RecyclerView.ViewHolder{
        private ImageView imageView;
        /**
         * Last Glide target loaded for this holder, kept so the next bind can cancel it.
         */
        private SimpleTarget<Drawable> target;
        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView)itemView.findViewById(R.id.iv2);
        }
    }

    public ImageAdapter2(Context context, JSONArray dataArray){
        this.context = context;
        this.dataArray = dataArray;    //把数据源传给adapt

        DisplayMetrics dm = context.getResources().getDisplayMetrics();      //获取屏幕的宽高
        screenWidth = dm.widthPixels;
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
        String url = "" + dataArray.get(position);     //图片链接

        //把imageview的宽度设置成屏幕的宽度
        final int width = screenWidth;
        RequestOptions options = new RequestOptions();
        options.centerCrop()
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ic_img_head);
        // Cancelling first stops a slow earlier request from putting its image into a recycled row
        // that now shows another URL.
        Glide.with(context).clear(holder.target);
        holder.target = Glide.with(context)
                .load(url)
                .apply(options)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        int imgWidth = resource.getIntrinsicWidth();
                        int imgHeight = resource.getIntrinsicHeight();
                        //屏幕宽度和图片真实宽度的比例尺
                        float ratio = (float) ((imgWidth * 1.0) / (width * 1.0));
                        //把屏幕宽度和图片的宽高等比例缩放,获取缩放的高度
                        int mresult = (int) ((imgHeight * 1.0) / ratio);
                        ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
                        params.width = width;
                        params.height = mresult;
                        holder.imageView.setImageDrawable(resource);
                    }
                });
        }

    @Override
    public int getItemCount() {
        if (dataArray.size() > 0) {
            return dataArray.size();
        } else {
            return 0;
        }
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        rootView = LayoutInflater.from(context).inflate(R.layout.i_image,parent,false);
        ImageViewHolder holder = new ImageViewHolder(rootView);
        return holder;
    }
}
