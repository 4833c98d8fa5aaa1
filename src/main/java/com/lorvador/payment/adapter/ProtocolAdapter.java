/*
 * Lists agreement titles from a JSON array, numbered from 1. Tapping a row opens
 * RegisterProtocolActivity with type 102, the row's title and its help_img array serialized to
 * JSON. A single Intent, made in the constructor, is reused for every tap; each tap resets its
 * target class and overwrites the same three extras.
 */
package com.lorvador.payment.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorvador.payment.R;
import com.lorvador.payment.activity.RegisterProtocolActivity;

public class ProtocolAdapter extends RecyclerView.Adapter<ProtocolAdapter.ProtocolViewHolder> {

    private Context context;

    private JSONArray data;

    private View itemView;

    public ProtocolAdapter(Context context, JSONArray data) {
        this.context = context;
        this.data = data;
        this.intent = new Intent();
    }

    @Override
    public @NonNull ProtocolViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(context).inflate(R.layout.item_protocol, parent, false);
        return new ProtocolViewHolder(itemView);
    }

    private Intent intent;

    @Override
    public void onBindViewHolder(@NonNull final ProtocolViewHolder holder, final int position) {
        // Rows are parsed from their string form, and the title is numbered position + 1, so the
        // first row reads "1、" followed by its title.
        JSONObject singleData = JSON.parseObject(data.get(position).toString());

        //协议标题
        holder.titleView.setText((position + 1) + "、" + singleData.get("title"));

        //点击
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured at bind time, not the holder's current position, so a
                // row that moves without being rebound opens the entry at its old index.
                JSONObject singleData = JSON.parseObject(data.get(position).toString());

                //跳转到 RegisterProtocolActivity
                intent.setClass(context, RegisterProtocolActivity.class);
                intent.putExtra("type", "102");
                intent.putExtra("titles", singleData.get("title") + "");
                // help_img must be present as a JSON array, because toJSONString is called on the
                // result directly.
                intent.putExtra("requestData", singleData.getJSONArray("help_img").toJSONString());
                context.startActivity(intent);
                ((Activity)context).overridePendingTransition(R.anim.zoom_in, R.anim.nothing);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns the same value as data.size(), since a size is never negative.
        return data.size() > 0 ? data.size() : 0;
    }

    public class ProtocolViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout itemLayout;
        private TextView titleView; //协议标题

        public ProtocolViewHolder(@NonNull View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_layout);
            titleView = itemView.findViewById(R.id.protocol_title);
        }
    }
}
