/*
 * Displays images from a fastjson JSONArray of image paths, one image per element, loaded with
 * Glide into the single ImageView of each row. The array is read by index on each bind, and its
 * size sets the row count. Rows have no click handling.
 */
package com.lorvador.payment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.lorvador.payment.R;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

//图片列表适配器
public class ImageAdapter3 extends RecyclerView.Adapter<ImageAdapter3.ImageViewHolder> {

    //上下文环境
    private Context context;

    //列表项的布局
    private View layoutView;

    //图片路径列表
    private JSONArray imageUrls;

    //构造函数
    public ImageAdapter3(Context context, JSONArray imageUrls) {

        this.context = context;
        this.imageUrls = imageUrls;
    }

    //有新的视图项需要显示, 回调该方法创建新的列表项视图
    @Override
    public ImageAdapter3.ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the stored context; attachToRoot false leaves attaching to RecyclerView.
        layoutView = LayoutInflater.from(context).inflate(R.layout.list_item_image, parent, false);
        return new ImageViewHolder(layoutView);
    }

    //为现有的ViewHolder更新数据, 重新设置它的内容
    @Override
    public void onBindViewHolder(final ImageViewHolder holder, int position) {

        //获取图片路径
        String imageUrl = "" + imageUrls.get(position);

        // Each element was turned into text with "", so it can be a string or any value whose text
        // form is a path; the request options are built anew for each bind.
        BaseRequestOptions<RequestOptions> options = new RequestOptions();
        // Scales the image to fit inside the view, skips the load animation, caches both source
        // data and decoded results on disk, and shows the picture drawable until loading finishes.
        options.fitCenter().dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.picture);

        //设置图片
        Glide.with(context).load(imageUrl).apply(options).into(holder.imageView);
    }

    /**
     * The row count is the array size, so an empty array shows no rows.
     */
    @Override
    public int getItemCount() {
        //返回项目的项目条数
        return imageUrls.size() > 0 ? imageUrls.size(): 0;
    }

    /**
     * Holds the single ImageView, found once when the row is inflated.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder {
        //图片视图
        private ImageView imageView;

        //构造方法
        public ImageViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.image);
        }
    }
}
