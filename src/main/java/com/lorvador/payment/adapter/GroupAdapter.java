/*
 * Binds one row per group in a JSON array: the name goes into the text view, and Glide loads
 * portraitUri into the image view.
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
 * 群组列表：每行显示群头像（portraitUri）和群名（name），行不响应点击。
 */
public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.GroupViewHolder> {
    private Context context;
    private JSONArray groups;

    public GroupAdapter(Context context, JSONArray groups) {
        this.context = context;
        this.groups = groups;
    }

    @NonNull
    @Override
    public GroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_group, parent, false);
        return new GroupViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull GroupViewHolder holder, int position) {
        // Each element is turned into text and reparsed into an object. Missing keys become the
        // text null, so a group without portraitUri hands Glide the string null to load.
        JSONObject group = JSON.parseObject("" + groups.get(position));
        holder.nameText.setText("" + group.get("name"));
        // Glide is bound to the given context, so the load follows that context's lifecycle.
        Glide.with(context).load("" + group.get("portraitUri")).into(holder.portraitImage);
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    public class GroupViewHolder extends RecyclerView.ViewHolder {
        private ImageView portraitImage;//群头像
        private TextView nameText;//群名

        public GroupViewHolder(@NonNull View itemView) {
            super(itemView);
            portraitImage = itemView.findViewById(R.id.group_portrait_img);
            nameText = itemView.findViewById(R.id.group_name_text);
        }
    }
}
