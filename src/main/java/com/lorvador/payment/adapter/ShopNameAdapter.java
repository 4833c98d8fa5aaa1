/*
 * Lists shop names from a JSONArray, one row per element, using each element's "NAME" value. A tap
 * on a row passes its current position to an optional OnNameClickListener; with no listener set,
 * taps do nothing. The Context passed to the constructor is not kept: layouts are inflated from
 * the parent's context.
 */
package com.lorvador.payment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorvador.payment.R;

public class ShopNameAdapter extends RecyclerView.Adapter<ShopNameAdapter.ShopNameViewHolder> {

    /**
     * Held by reference, so callers must notify the adapter after changing it.
     */
    private JSONArray data;

    /**
     * Overwritten each time a row is inflated; it refers only to the latest one.
     */
    private View itemView;//RecyclerView的Item布局
    private OnNameClickListener nameListener = null;//店铺名称被点击的自定义监听器

    public interface OnNameClickListener {
        void onNameClick(int position);
    }

    public class ShopNameViewHolder extends RecyclerView.ViewHolder {
        private TextView shopName;//组件声明
        private ConstraintLayout container;
        //通过传入的 View 参数实例化内部组件
        public ShopNameViewHolder(View itemView) {
            super(itemView);
            shopName = itemView.findViewById(R.id.tv_name);
            container = itemView.findViewById(R.id.layout_root);
        }
    }

    public ShopNameAdapter(Context context, JSONArray data) {
        this.data = data;
    }

    //实例化内部组件后就在这里给它们赋值
    @Override
    public void onBindViewHolder(final ShopNameViewHolder holder, int position) {
        //接口返回的JSON数组中每一行都是一个店铺
        JSONObject object = data.getJSONObject(position);
        //店铺名称
        holder.shopName.setText(object.get("NAME")+"");
        //点击店铺名称
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != nameListener) {
                    // 调用店铺名称的单击监听器
                    nameListener.onNameClick(holder.getAdapterPosition());
                }
            }
        });
    }

    public void setOnNameClickListener(OnNameClickListener onUserClickListener) {
        this.nameListener = onUserClickListener;
    }

    //获得总个数
    @Override
    public int getItemCount() {
        // Same as data.size(): an empty array yields 0.
        return data.size()>0 ? data.size() : 0;
    }

    //获得RecyclerView的Item布局
    @Override
    public ShopNameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_shop, parent, false);
        return new ShopNameViewHolder(itemView);
    }

}
