/*
 * Binds staff rows from a JSON array, each showing a name, a phone number and an avatar loaded by
 * Glide, and reports each row tap's adapter position to one optional listener.
 */
package com.lorvador.payment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.lorvador.payment.R;

/**
 * 员工业绩列表：每行显示员工头像、姓名和手机号，点击行回调行号。
 */
public class PerformanceListAdapter extends RecyclerView.Adapter<PerformanceListAdapter.PerformanceViewHolder> {
    private Context context;
    private JSONArray data;
    /**
     * Null until setOnItemClickListener is called, so taps before that do nothing.
     */
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public PerformanceListAdapter(Context context, JSONArray data) {
        this.context = context;
        this.data = data;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public PerformanceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_performance, parent, false);
        return new PerformanceViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull final PerformanceViewHolder holder, int position) {
        // Each element is turned into text and reparsed. A missing user_name or user_phone shows
        // as the text null, and a missing user_img hands Glide the string null.
        JSONObject item = JSON.parseObject("" + data.get(position));
        holder.nameText.setText("" + item.get("user_name"));
        holder.phoneText.setText("" + item.get("user_phone"));
        Glide.with(context).load("" + item.get("user_img")).into(holder.avatarImage);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at tap time, so it matches the current data even after
                    // rows move; it is RecyclerView.NO_POSITION, which is -1, while a removal is
                    // still pending layout.
                    listener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows the caller's array, so the caller must notify the adapter after
        // changing it.
        return data.size();
    }

    public class PerformanceViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarImage;//头像
        private TextView nameText;//姓名
        private TextView phoneText;//手机号

        public PerformanceViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarImage = itemView.findViewById(R.id.performance_avatar_img);
            nameText = itemView.findViewById(R.id.performance_name_text);
            phoneText = itemView.findViewById(R.id.performance_phone_text);
        }
    }
}
