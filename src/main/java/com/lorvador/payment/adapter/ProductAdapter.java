/*
 * Shows product names from a JSON array, one text row each. A tap on a name is passed to the
 * registered ItemClickListener with the holder's current adapter position; nothing happens until a
 * listener is set.
 */
package com.lorvador.payment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorvador.payment.R;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ProductViewHolder> {
    private String logTag = this + " Log 输出";
    private Context context;
    private JSONArray items;
    private View itemView;
    /**
     * Starts null, so taps are ignored until setItemClickListener is called.
     */
    private ItemClickListener clickListener = null;

    //声明自定义的接口
    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public class ProductViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;

        public ProductViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_item_product_name);
        }
    }

    public void setItemClickListener(ItemClickListener listener) {
        clickListener = listener;
    }

    //实现构造方法
    public ProductAdapter(Context context, JSONArray product) {
        this.context = context;
        this.items = product;
    }

    @Override
    public void onBindViewHolder(final ProductViewHolder holder, final int position) {
        // The element is turned into a string and parsed again, and a missing "product_name" shows
        // as "null".
        JSONObject product = JSON.parseObject(items.get(position) + "");
        holder.nameText.setText(product.get("product_name") + "");
        // Only the name TextView receives clicks, not the whole row, and getAdapterPosition is
        // read at click time so the position stays current.
        holder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Same as items.size(), giving 0 for an empty array.
        return items.size() > 0 ? items.size() : 0;
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(context).inflate(R.layout.item_activity_select_product, parent, false);
        ProductViewHolder holder = new ProductViewHolder(itemView);
        return holder;
    }
}
