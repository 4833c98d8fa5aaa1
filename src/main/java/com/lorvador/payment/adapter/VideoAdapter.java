/*
 * Shows a list of images from a JSON array of URLs, with position 0 acting as a video cover when a
 * video URL was passed in. Each bind loads its image through Glide. Each successful load dismisses
 * whichever static loading dialogs of several detail activities are non-null. The play button,
 * shown only on the first row and only when there is a video, opens PlayVideoActivity with the
 * video URL under a zoom transition, which requires the context to be an Activity.
 */
package com.lorvador.payment.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.lorvador.payment.R;
import com.lorvador.payment.activity.ActivitiesDetailsActivity;
import com.lorvador.payment.activity.NewbieGuideDetailsActivity;
import com.lorvador.payment.activity.PlayVideoActivity;
import com.lorvador.payment.activity.RegisterProtocolActivity;
import com.lorvador.payment.activity.RegistrationProcessDetailsActivity;
import com.lorvador.payment.activity.VersionDescription;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.DataSource;

// 图片 RecyclerView
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {

    private Context context;

    private JSONArray data;

    private View itemView;

    /**
     * An empty string means there is no video. The value must not be null, since binding calls
     * equals on it.
     */
    private String videoUrl; //视频的 URL

    public VideoAdapter(Context context, JSONArray data, String videoUrl) {
        this.context = context;
        this.data = data;
        this.videoUrl = videoUrl;

        int screenWidth = context.getResources().getDisplayMetrics().widthPixels; //手机屏幕的宽度，单位 px
        Toast.makeText(context, "", Toast.LENGTH_SHORT);
    }

    @Override
    public @NonNull VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(context).inflate(R.layout.item_video, parent, false);
        return new VideoViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final VideoViewHolder holder, final int position) {
        // Each element is used as the image URL through its string form.
        String imageUrl = "" + data.get(position);

        // A new RequestOptions is built on every bind: center crop, no animation, full disk
        // caching, and the video cover drawable both while loading and when a load fails.
        BaseRequestOptions<RequestOptions> options = new RequestOptions();
        options.centerCrop()
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.video_cover)
                .placeholder(R.drawable.video_cover);

        RequestBuilder request = Glide.with(context).load(imageUrl).apply(options);
        request.listener(new RequestListener<Drawable>() {
            // Returning false lets Glide go on to show the error drawable set in the options.
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false; //使用GLide默认处理异常
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // These dialogs are static fields of other activities, so the load in any row
                // closes each one that is non-null, whichever screen shows this list.
                if(RegisterProtocolActivity.loadingDialog != null) {
                    RegisterProtocolActivity.loadingDialog.dismiss(); //重要
                }

                if(RegistrationProcessDetailsActivity.loadingDialog != null) {
                    RegistrationProcessDetailsActivity.loadingDialog.dismiss(); //重要
                }

                if(ActivitiesDetailsActivity.loadingDialog != null) {
                    ActivitiesDetailsActivity.loadingDialog.dismiss(); //重要
                }

                if(NewbieGuideDetailsActivity.progressDialog != null) {
                    NewbieGuideDetailsActivity.progressDialog.dismiss(); //重要
                }

                if(VersionDescription.loadingDialog != null) {
                    VersionDescription.loadingDialog.dismiss(); //重要
                }

                // Returning false lets Glide still set the loaded image into the cover view.
                return false;
            }
        });
        request.into(holder.coverView);

        // Only the first row can show the play button, and only when videoUrl is non-empty.
        // Visibility is set in both branches because holders are recycled.
        if(position == 0 && !videoUrl.equals("")) { //只有视频才显示播放按钮
            holder.playButton.setVisibility(View.VISIBLE);
        } else {
            holder.playButton.setVisibility(View.GONE);
        }

        //播放按钮的点击事件
        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // The video URL comes from the adapter field, not from the row's image URL, so every
            // play button opens the same video.
            Intent intent = new Intent();
            intent.setClass(context, PlayVideoActivity.class);
            intent.putExtra("video_url", videoUrl);
            context.startActivity(intent);
            ((Activity)context).overridePendingTransition(R.anim.zoom_in, R.anim.nothing);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Returns the same value as data.size(), since a size is never negative.
        return data.size() > 0 ? data.size() : 0;
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {

        private ImageView coverView; //视频封面
        private ImageButton playButton; //视频的播放按钮

        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);

            coverView = itemView.findViewById(R.id.video_cover);
            playButton = itemView.findViewById(R.id.play_button);
        }
    }
}
