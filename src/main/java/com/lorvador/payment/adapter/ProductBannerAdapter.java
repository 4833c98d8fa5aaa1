/*
 * Shows product banner images from a fastjson JSONArray, one rounded image per element, and
 * reports taps on a banner to a listener. Each bind reads the image URL from the element's
 * product_hot_xt field and loads it with Glide, using center crop, full disk caching and a
 * placeholder. It then installs a click handler on the row layout that reports the holder's
 * current adapter position.
 */
package com.lorvador.payment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorvador.payment.R;
import com.itheima.roundedimageview.RoundedImageView;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * 产品Banner的RecyclerView适配器
 * Description: 产品Banner图片的RecyclerView适配器
 */
public class ProductBannerAdapter extends RecyclerView.Adapter<ProductBannerAdapter.ProductViewHolder> {
    /**
     * ProductViewHolder, 必须要有的一个ViewHolder类型
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder {
        //图片布局
        private RoundedImageView avatar;

        //约束布局，点击事件
        private ConstraintLayout layout;

        /**
         * The image and the clickable layout are looked up once per holder, and bind uses both
         * without checks, so the banner layout must define banner_image and item_layout.
         */
        public ProductViewHolder(@NonNull View view) {
            super(view);
            //查找Banner图片控件
            avatar = view.findViewById(R.id.banner_image);

            //查找约束布局控件（点击事件）
            layout = view.findViewById(R.id.item_layout);
        }
    }

    //上下文对象
    private Context context;

    //RecyclerView的Item项布局
    private View rootView;

    //数据列表
    private JSONArray items;

    /**
     * The element is read with getJSONObject rather than by parsing its string form again, and a
     * missing product_hot_xt gives a null URL to Glide.
     */
    @Override
    public void onBindViewHolder(@NonNull ProductViewHolder holder, int position) {
        //解析JSONArray数据
        JSONObject item = items.getJSONObject(position);

        //Banner图片URL
        String imgUrl = item.getString("product_hot_xt");

        //创建请求选项对象
        BaseRequestOptions<RequestOptions> options = new RequestOptions();

        //设置图片优化相关
        options.centerCrop().dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.bg_placeholder_mediacontroller);

        //加载圆角图片
        Glide.with(context).load(imgUrl).apply(options).into(holder.avatar);

        //为Banner图片添加点击事件
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so taps before setOnItemClickListener are
                // ignored; the inner position comes from getAdapterPosition and is -1
                // (NO_POSITION) if the holder was removed before the tap is handled.
                if (clickListener != null) {
                    //获取holder对应的item的位置
                    int position = holder.getAdapterPosition();

                    //点击事件的监听器，在父窗口进行处理点击事件
                    clickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // An empty array gives no banners; a null array throws here.
        return items.size() > 0 ? items.size() : 0;
    }

    @NonNull
    @Override
    public ProductBannerAdapter.ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //加载rootView横向布局
        rootView = LayoutInflater.from(context).inflate(R.layout.product_recycler_banner_layout, parent, false);

        //将rootView横向布局传入ViewHolder
        return new ProductViewHolder(rootView);
    }

    //声明当前类的点击事件（点击Banner）
    private ProductClickListener clickListener = null;

    //定义点击事件的监听器，以及方法
    public interface ProductClickListener {
        /**
         * position indexes the JSONArray given to the constructor.
         */
        void onItemClick(int position);
    }

    //适配器对象设置点击事件监听器的方法
    public void setOnItemClickListener(ProductClickListener listener) {
        // Replaces any earlier listener, and rows already bound use the new one; null turns click
        // reporting off.
        this.clickListener = listener;
    }

    /**
     * ProductBannerAdapter构造方法，必填参数
     *
     * @param context 上下文对象
     * @param message 数据列表
     */
    public ProductBannerAdapter(Context context, JSONArray message) {
        // The array is held by reference, so changes to it show only after the adapter is
        // notified.
        this.context = context;
        this.items = message;
    }
}
