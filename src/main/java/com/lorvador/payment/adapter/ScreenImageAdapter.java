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

/**
 * Full-width detail images; each one's height is scaled from its own aspect ratio to the screen
 * width.
 */
public class ScreenImageAdapter extends RecyclerView.Adapter<ScreenImageAdapter.ScreenImageViewHolder> {

    private Context context;
    private JSONArray items;    // 图片地址数据
    private View itemView;      // ItemView对象
    private int screenWidth;

    public ScreenImageAdapter(Context context, JSONArray items) {
        this.context = context; //取出Context
        this.items = items; //取出items
        screenWidth = f.m.a.a.b.b(context);
    }

    @Override
    public void onBindViewHolder(final ScreenImageViewHolder holder, int position) {
//        添加图片
        String url = items.get(position) + "";
        f.e.a.q.a<f.e.a.q.h_2> options = new f.e.a.q.h_2();
        options.d().c().a(com.bumptech.glide.load.n.j_2.a_4).b(R.drawable.ic_default_detail).a(R.drawable.ic_default_detail);

        // The same request builder gets the failure listener first and the target after, so the
        // listener is attached before the load starts.
        f.e.a.i_2 build = f.e.a.c.e(context).a(url).a(options);
//            监听图片加载结果
        build.b(new f.e.a.q.g_2<Drawable>() {
            @Override
            public boolean a(Drawable resource, Object model, f.e.a.q.l.i_2<Drawable> target,
                    com.bumptech.glide.load.a dataSource, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean a(com.bumptech.glide.load.n.q e, Object model, f.e.a.q.l.i_2<Drawable> target,
                    boolean isFirstResource) {
                // When any image fails to load, a toast is shown and the hosting screen is closed.
                Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
                toast.setText("详情图片加载失败");
                toast.setGravity(Gravity.BOTTOM, 0, 200);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();

                ((Activity) context).finish();
                // Returning false lets the loader go on with its own failure handling as well.
                return false;
            }
        });


        build.a(new f.e.a.q.l.g_2<Drawable>() {

            @Override
            public void onResourceReady(Drawable resource, f.e.a.q.m.b<? super Drawable> transition) {
                int imageWidth = resource.getIntrinsicWidth();
                int imageHeight = resource.getIntrinsicHeight();
                // Scale factor is image width over screen width, e.g. a 540px image on a 1080px
                // screen gives 0.5.
                float ratio = (float) (imageWidth * 1.0 / (screenWidth * 1.0));
                // Height is divided by that factor: a 400px-high image at 0.5 gives 800px, which
                // keeps the aspect ratio. A zero-width image would divide by zero.
                double ratioHeight = imageHeight * 1.0 / ratio;
                int height = (int) ratioHeight;

                // 按屏幕宽度等比缩放图片高度
                ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
                // The layout params are changed in place with no requestLayout call, and the
                // drawable set just after makes the view lay itself out again.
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

        public ScreenImageViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.item_screen_img);
        }
    }
}
