/*
 * Binds a fastjson array of notices to rows showing each record's "title" and "content" text.
 */
package com.lorvador.payment.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorvador.payment.R;

public class NoticeAdapter extends RecyclerView.Adapter<NoticeAdapter.NoticeViewHolder> {
    private Context context;
    private JSONArray items;    // 列表数据
    private View itemView;      // ItemView对象

    public NoticeAdapter(Context context, JSONArray items) {
        this.context = context; //取出Context
        this.items = items;     //取出items
        new Intent();  // 实例化 Intent对象
        Toast.makeText(context, "", Toast.LENGTH_SHORT);     //创建对象
    }

    @Override
    public void onBindViewHolder(final NoticeViewHolder holder, int position) {
        // Each element is turned to text and parsed again, so an element may be a JSONObject or a
        // JSON string.
        JSONObject data = JSON.parseObject(items.get(position) + "");
        holder.titleText.setText(data.get("title") + "");
        // A missing key shows as the text "null", since null joined with "" gives "null".
        holder.contentText.setText(data.get("content") + "");
    }

    @Override
    public int getItemCount() {
        // Equals items.size(); items must be non-null.
        return items.size() > 0 ? items.size() : 0;
    }

    @Override
    public NoticeViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewGroupType) {
        // Inflated without attaching; RecyclerView adds the row to the parent itself.
        itemView = LayoutInflater.from(context).inflate(R.layout.item_notice, viewGroup, false);
        return new NoticeViewHolder(itemView);
    }

    public class NoticeViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText, contentText;

        public NoticeViewHolder(View itemView) {
            super(itemView);
            contentText = (TextView) itemView.findViewById(R.id.item_notice_content);
            titleText = (TextView) itemView.findViewById(R.id.item_notice_title);

        }
    }
}
