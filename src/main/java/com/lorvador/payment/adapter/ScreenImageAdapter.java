/*
 * Shows a vertical run of detail images from a fastjson array of URL strings. Each image is drawn
 * at full screen width, with its height scaled to keep the image's aspect ratio. The screen width
 * is read once in the constructor and used by every bind. Each bind clears the holder's previous
 * Glide request before starting a new one. A failed load shows a toast and closes the hosting
 * screen, so the context must be an Activity.
 */
package com.lorvador.payment.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.lorvador.payment.R;
import com.lorvador.payment.custom.ScreenUtil;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.DataSource;

public class ScreenImageAdapter extends RecyclerView.Adapter<ScreenImageAdapter.ScreenImageViewHolder> {

    private Context context;
    private JSONArray items;    // 图片地址数据
    private View itemView;      // ItemView对象
    private int screenWidth;

    public ScreenImageAdapter(Context context, JSONArray items) {
        this.context = context; //取出Context
        this.items = items; //取出items
        screenWidth = ScreenUtil.getScreenWidth(context);
    }

    @Override
    public void onBindViewHolder(final ScreenImageViewHolder holder, int position) {
//        添加图片
        String url = items.get(position) + "";
        BaseRequestOptions<RequestOptions> options = new RequestOptions();
        options.centerCrop().dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.ic_default_detail).placeholder(R.drawable.ic_default_detail);

        RequestBuilder build = Glide.with(context).load(url).apply(options);
//            监听图片加载结果
        build.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                    DataSource dataSource, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
                    boolean isFirstResource) {
                // The toast is created empty, then given its text and placed at the bottom, 200 px
                // up.
                Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
                toast.setText("详情图片加载失败");
                toast.setGravity(Gravity.BOTTOM, 0, 200);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();

                ((Activity) context).finish();
                return false;
            }
        });


        // Clearing the row's last target cancels a load still running for its previous URL, so a
        // recycled row never receives an old image after the new one.
        Glide.with(context).clear(holder.target);
        // The returned target is kept on the holder so the next bind of this row can clear it.
        holder.target = build.into(new SimpleTarget<Drawable>() {

            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                int imageWidth = resource.getIntrinsicWidth();
                int imageHeight = resource.getIntrinsicHeight();
                // Example: with screenWidth 1080 and an image 540×960, ratio is 0.5 and height
                // becomes 1920, so the image is drawn 1080×1920.
                float ratio = (float) (imageWidth * 1.0 / (screenWidth * 1.0));
                // Dividing by the ratio is the same as imageHeight × screenWidth / imageWidth; the
                // cast to int drops any fraction.
                double ratioHeight = imageHeight * 1.0 / ratio;
                int height = (int) ratioHeight;

                // 按屏幕宽度等比缩放图片高度
                ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
                params.width = screenWidth;
                params.height = height;
                holder.imageView.setImageDrawable(resource);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size() > 0 ? items.size() : 0;
    }

    @Override
    public ScreenImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewGroupType) {
        itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_screen_image, viewGroup, false);
        return new ScreenImageViewHolder(itemView);
    }

    public class ScreenImageViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        /**
         * Holds the Glide target of the row's current request so a later bind can clear it.
         */
        private Target<Drawable> target;

        public ScreenImageViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.item_screen_img);
        }
    }
}
