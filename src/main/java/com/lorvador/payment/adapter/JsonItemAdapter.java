/*
 * Shows the name and num of each JSONObject in a JSONArray as rows of the bill_record_item layout
 * and reports row taps with the row's current adapter position. The listener is read when the tap
 * happens, so it may be registered at any time, and a null listener makes taps do nothing.
 */
package com.lorvador.payment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorvador.payment.R;

public class JsonItemAdapter extends RecyclerView.Adapter<JsonItemAdapter.NameViewHolder> {
    private Context context;
    private View rootView;
    private JSONArray dataArray;
    private JsonItemClickListener clickListener = null;

    public JsonItemAdapter(Context context, JSONArray dataArray) {
        this.context = context;
        this.dataArray = dataArray;

    }


    // 绑定item
    @Override
    public void onBindViewHolder(@NonNull final NameViewHolder holder, final int position) {

        // getJSONObject hands back the element as a JSONObject instead of parsing its string form.
        JSONObject object = dataArray.getJSONObject(position);

        // The + "" conversion shows a missing key as the text "null".
        holder.nameText.setText(object.get("name") + "");
        holder.numText.setText(object.get("num") + "");

        holder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {        // 回调监听器的点击时间到点击处
                    // Uses the current adapter position, so taps stay correct after items above
                    // this row are inserted or removed.
                    clickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });

    }


    // 注册 ItemView 的点击事件监听器
    public void setClickListener(JsonItemClickListener listener) { this.clickListener = listener; }


    // 数量
    @Override
    public int getItemCount() {
        // Equals the array size; an empty array yields zero rows.
        return dataArray.size() > 0 ? dataArray.size() : 0;
    }


    // 创建ViewHolder,
    @Override
    public NameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        rootView = LayoutInflater.from(context).inflate(R.layout.bill_record_item, parent, false);
        return new NameViewHolder(rootView);
    }


    // 每一行的控件, 绑定
    public class NameViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private TextView numText;
        private ConstraintLayout rowLayout;

        public NameViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.bill_record_item_title_TextView);
            numText = itemView.findViewById(R.id.bill_record_item_num_TextView);
            rowLayout = itemView.findViewById(R.id.wan_item_row_layout);

        }
    }


    // ItemView的点击事件接口
    public interface JsonItemClickListener {
        /**
         * Receives getAdapterPosition(), which is -1 (NO_POSITION) for a row whose item was
         * removed before the tap was handled.
         */
        void onItemClick(int position);
    }
}
