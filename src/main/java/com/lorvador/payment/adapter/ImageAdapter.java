/*
 * Shows a list of image URLs from a JSON array and loads each one into its row with Glide, using
 * centre crop and full disk caching. The same drawable is used as placeholder and error image. As
 * soon as any image is ready, the static loading dialog held by WiFiExplainActivity is dismissed.
 */
package com.lorvador.payment.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.lorvador.payment.R;
import com.lorvador.payment.activity.WiFiExplainActivity;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.DataSource;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {

    private Context context;
    private JSONArray items;
    private View itemView;

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_item_guide);
        }
    }

    public ImageAdapter(Context context, JSONArray images) {
        this.context = context;
        this.items = images;
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        // Each array element is used as the image URL; a null element becomes the string "null",
        // and the load then fails and shows the error drawable.
        String imgSrc = items.get(position) + "";
        BaseRequestOptions<RequestOptions> requestOptions = new RequestOptions();
        requestOptions.centerCrop()
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.share_picture_placeholder)
                .placeholder(R.drawable.share_picture_placeholder);
        // Raw RequestBuilder type; Glide.with(...).load(String) produces a Drawable request, which
        // matches the RequestListener<Drawable> attached below.
        RequestBuilder requestBuilder = Glide.with(context).load(imgSrc).apply(requestOptions);
        requestBuilder.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Returning false lets Glide carry on with its usual failure handling, so the
                // error drawable is shown.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Close the loading dialog once an image is shown
                if (WiFiExplainActivity.loadingDialog != null) {
                    WiFiExplainActivity.loadingDialog.dismiss();
                }
                // Returning false lets Glide set the drawable on the ImageView itself.
                return false;
            }
        });
        requestBuilder.into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        // Same as items.size(), giving 0 for an empty array.
        return items.size() > 0 ? items.size() : 0;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(context).inflate(R.layout.item_activity_wifi_explain, parent, false);
        ImageViewHolder holder = new ImageViewHolder(itemView);
        return holder;
    }
}
