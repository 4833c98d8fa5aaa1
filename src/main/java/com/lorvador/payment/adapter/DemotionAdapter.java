/*
 * Lists user level adjustments from a JSON array, each row showing the user, phone, the change
 * from then_level to update_level, and the time. Tapping a row's button rereads that row at its
 * current position. It then opens DemotionActivity with the user's id and phone under a zoom
 * transition, which requires the context to be an Activity.
 */
package com.lorvador.payment.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorvador.payment.R;
import com.lorvador.payment.activity.DemotionActivity;

public class DemotionAdapter extends RecyclerView.Adapter<DemotionAdapter.DemotionViewHolder> {

    private Context context;

    private JSONArray data;

    private View itemView;

    public DemotionAdapter(Context context, JSONArray data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public @NonNull DemotionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(context).inflate(R.layout.item_demote, parent, false);
        return new DemotionViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final DemotionViewHolder holder, int position) {
        JSONObject singleData = JSON.parseObject(data.get(position) + "");

        holder.nameView.setText("用户: " + singleData.get("user_name"));

        holder.phoneView.setText("手机号: " + singleData.get("user_phone"));

        // Builds the change line from two fields: then_level 3 and update_level 2 give "说明:
        // 从V3调整至V2". A missing field prints as the text null.
        holder.levelView.setText("说明: 从V" + singleData.get("then_level") + "调整至V" + singleData.get("update_level"));

        holder.timeView.setText("时间: " + singleData.get("create_time"));

        holder.demotionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the row at its current adapter position rather than the bound one, so the
                // extras match the tapped row even after the list has shifted.
                JSONObject singleData = JSON.parseObject(data.get(holder.getAdapterPosition()) + "");

                Intent intent = new Intent();
                intent.setClass(context, DemotionActivity.class);
                // Both extras are sent as strings, with user_id carried under the key sub_id; a
                // missing field becomes the text null.
                intent.putExtra("sub_id", singleData.get("user_id") + "");
                intent.putExtra("user_phone", singleData.get("user_phone") + "");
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

    public class DemotionViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView; //用户
        private TextView phoneView; //手机号
        private TextView levelView; //说明
        private TextView timeView; //时间
        private Button demotionButton; //降级

        public DemotionViewHolder(@NonNull View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.name);
            phoneView = itemView.findViewById(R.id.phone);
            levelView = itemView.findViewById(R.id.explanation);
            timeView = itemView.findViewById(R.id.time);
            demotionButton = itemView.findViewById(R.id.demotion);
        }
    }
}
