/*
 * Lists title/content records from a fastjson array in item_item_list rows and reports taps to an
 * optional listener. The constructor's type string plays no part in the row layout. It is handed
 * back unchanged with every click, so one listener can serve several lists and tell them apart. A
 * tap gives the listener that record turned back into a JSON string.
 */
package com.lorvador.payment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorvador.payment.R;

public class ItemListAdapter extends RecyclerView.Adapter<ItemListAdapter.ItemListViewHolder> {
    private Context context; //上下文
    private JSONArray items; // 数据
    private String type;
    private View rootView;
    /**
     * Stays null until setOnItemClickListener is called, and taps are ignored while it is null. It
     * is read at tap time, so a listener set after rows were bound still receives their clicks.
     */
    private OnItemClickListener itemClickListener = null; //item的点击监听器
    public ItemListAdapter(Context context, JSONArray items, String type) {
        this.context = context;
        this.items = items;
        this.type = type;
        Toast.makeText(context, "", Toast.LENGTH_SHORT);
    }

    @Override
    public ItemListViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        rootView = LayoutInflater.from(context).inflate(R.layout.item_item_list, viewGroup, false);
        ItemListViewHolder hspItemViewHolder = new ItemListViewHolder(rootView);
        return hspItemViewHolder;
    }



    @Override
    public void onBindViewHolder(final ItemListViewHolder recyclerViewHolder, final int position) {
        String item = "" + items.get(position);
        JSONObject jsonObject = JSON.parseObject(item);
        recyclerViewHolder.title.setText("" + jsonObject.get("title")); //标题
        recyclerViewHolder.content.setText("" + jsonObject.get("content")); //内容
        // A new listener is attached on every bind and replaces the one from the holder's previous
        // row. The click reads the record at position as captured during this bind, not the
        // holder's current position.
        recyclerViewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    String item = "" + items.get(position);
                    JSONObject jsonObject = JSON.parseObject(item);
                    // data is the record parsed and serialised again by fastjson, so its text
                    // follows fastjson's output rather than the raw array entry.
                    itemClickListener.onItemClick(type, "" + jsonObject);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size() > 0 ? items.size() : 0;
    }

    public class ItemListViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView content;
        private ConstraintLayout container;

        public ItemListViewHolder(View itemView) {
            super(itemView);
            ImageView icon = itemView.findViewById(R.id.icon);
            content = itemView.findViewById(R.id.content);
            title = itemView.findViewById(R.id.txt_title);
            container = itemView.findViewById(R.id.layout_item);
        }
    }

    /************* 接口 ************/
    public interface OnItemClickListener {
        void onItemClick(String type, String data);
    }
    /**
     * Can be called at any time, and passing null stops clicks from being forwarded.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

}
