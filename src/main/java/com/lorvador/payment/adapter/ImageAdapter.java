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

/**
 * Shows a list of image URLs and dismisses a shared loading dialog once any image is drawn.
 */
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
        // Each element is used directly as the image source by string conversion; a null element
        // becomes "null".
        String imgSrc = items.get(position) + "";
        f.e.a.q.a<f.e.a.q.h_2> requestOptions = new f.e.a.q.h_2();
        requestOptions.d()
                .c()
                .a(com.bumptech.glide.load.n.j_2.a_4)
                .b(2131165949)
                .a(2131165949);
        f.e.a.i_2 requestBuilder = f.e.a.c.e(context).a(imgSrc).a(requestOptions);
        requestBuilder.b(new f.e.a.q.g_2<Drawable>() {
            @Override
            public boolean a(com.bumptech.glide.load.n.q e, Object model, f.e.a.q.l.i_2<Drawable> target, boolean isFirstResource) {
                // Returning false lets the loader apply its own error drawable set above.
                return false;
            }

            @Override
            public boolean a(Drawable resource, Object model, f.e.a.q.l.i_2<Drawable> target, com.bumptech.glide.load.a dataSource, boolean isFirstResource) {
                // Close the loading dialog once an image is shown
                if (WiFiExplainActivity.loadingDialog != null) {
                    WiFiExplainActivity.loadingDialog.dismiss();
                }
                // Returning false lets the loader still place the image into the target.
                return false;
            }
        });
        requestBuilder.a(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return items.size() > 0 ? items.size() : 0;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(context).inflate(R.layout.item_activity_wifi_explain, parent, false);
        ImageViewHolder holder = new ImageViewHolder(itemView);
        return holder;
    }
}
