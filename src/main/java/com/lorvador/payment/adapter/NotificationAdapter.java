/*
 * Shows one row per notification category from a JSONArray. Each row has an unread badge, the
 * category name and, when the category has a latest notice under "one", that notice's content and
 * a relative time. Tapping a row that has a notice opens NotificationListActivity with the
 * category's type and name; otherwise a centred toast says there are no messages. A single Intent
 * and a single Toast are made in the constructor and reused for every row. The context must be an
 * Activity, because the click handler casts it to set the screen transition.
 */
package com.lorvador.payment.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.lorvador.payment.activity.NotificationListActivity;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {
    private final String TAG = ""+this+" "+"Log 输出";
    private View mView;
    private   JSONArray data;
    private Context mContext;
    private Intent intent;
    private Toast toast;

    public NotificationAdapter(Context context, JSONArray data) {
        this.mContext = context;
        this.data = data;
        // Reused for every click. Each click overwrites the target class and both extras before
        // the activity is started.
        this.intent = new Intent();
        // A single toast is reused, so repeated taps change one toast instead of making a new one
        // for each tap.
        toast = Toast.makeText(context,"",Toast.LENGTH_SHORT);
    }

    @Override
    public void onBindViewHolder(@NonNull NotificationAdapter.NotificationViewHolder holder, int position) {
        JSONObject item = JSON.parseObject(data.get(position).toString());
        // getInteger returns null when noReadNum is missing, and unboxing that null for the
        // comparison throws. Counts above 99 are capped: 150 shows "99+", while 7 shows "7".
        if(item.getInteger("noReadNum") > 0){
            holder.noReadNum.setVisibility(View.VISIBLE);
            if (item.getInteger("noReadNum") > 99 ){ holder.noReadNum.setText("99+"); }
            else { holder.noReadNum.setText(""+item.getInteger("noReadNum")); }
        }else { holder.noReadNum.setVisibility(View.GONE); }
        holder.name_text.setText(""+item.get("name"));
        // The latest notice counts as absent when "one" is missing or null (which concatenates to
        // "null") or is an empty string. The row then shows "暂无消息" (no messages) and a blank time.
        if(("" + item.get("one")).equals("null") || ("" + item.get("one")).equals("")){
            holder.full_text.setText("暂无消息");
            holder.time.setText("");
        }else{
            JSONObject one = JSON.parseObject(""+item.get("one"));
            holder.full_text.setText(""+ one.get("notice_content"));
            holder.time.setText(""+ PaymentApplication.formatRelativeTime(one.getLong("notice_time"))  );
        }
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-reads the record at the position captured when the row was bound, not at the
                // holder's current position.
                JSONObject subItem = JSON.parseObject("" + data.get(position).toString());
                if (("" + subItem.get("one")).equals("") || ("" + item.get("one")).equals("null")) {
                    toast.setText("暂无消息");
                    toast.setGravity(Gravity.CENTER, 0, -200);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    intent.setClass(mContext, NotificationListActivity.class);
                    intent.putExtra("type", "" + subItem.get("type"));
                    intent.putExtra("name", "" + subItem.get("name"));


                    mContext.startActivity(intent);
                    ((Activity) mContext).overridePendingTransition(R.anim.zoom_out_enter, R.anim.zoom_out_exit);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // data must be non-null; the result equals data.size().
        return data.size()>0?data.size():0;
    }

    @NonNull
    @Override
    public NotificationViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        mView = LayoutInflater.from(mContext)
                .inflate(R.layout.item_notification, viewGroup, false);
        return new NotificationViewHolder(mView);
    }


    public class NotificationViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout itemLayout;
        private TextView name_text;
        private TextView time;
        private TextView full_text;
        private TextView noReadNum;

        public NotificationViewHolder(@NonNull View itemView) {
            super(itemView);
            itemLayout = (LinearLayout)itemView.findViewById(R.id.notification_outside_list);

            name_text = (TextView)itemView.findViewById(R.id.notification_type_text);
            time = (TextView)itemView.findViewById(R.id.notification_time_text);
            full_text = (TextView)itemView.findViewById(R.id.notification_full_text);
            noReadNum = (TextView)itemView.findViewById(R.id.notification_no_read_num);
        }
    }

}
