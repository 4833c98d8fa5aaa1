/*
 * Lists message entries from a JSONArray, showing title and content, and shows an arrow on rows
 * whose title is one of four fixed names. A tap parses the row again and passes its title plus the
 * whole entry as JSON text to the listener, if one is set. The tag argument is not stored.
 */
package com.lorvador.payment.adapter;

import android.content.Context;
import android.content.Intent;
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

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageViewHolder> {
    private Context context;
    private View rootView;
    private OnMessageClickListener listener = null;
    private JSONArray messageList;

    public MessageAdapter(Context context, JSONArray messageList, String tag)
    {
        this.context = context;
        this.messageList = messageList;
        new Intent();
        Toast.makeText(context, "", Toast.LENGTH_SHORT);
    }

    public void setOnMessageClickListener(OnMessageClickListener listener){
        this.listener = listener;
    }

    public interface OnMessageClickListener{
        void onMessageClick(String title, String content);
    }

    @Override
    public MessageAdapter.MessageViewHolder onCreateViewHolder(ViewGroup viewGroup, int i){
        rootView = LayoutInflater.from(this.context).inflate(R.layout.item_messages, viewGroup, false);
        return new MessageAdapter.MessageViewHolder(rootView);
    }

    public class MessageViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView, contentView;
        private ImageView arrowView;
        private ConstraintLayout itemLayout;

        public MessageViewHolder(View itemView) {
            super(itemView);
            itemLayout = (ConstraintLayout)itemView.findViewById(R.id.messageLayout);
            arrowView = (ImageView)itemView.findViewById(R.id.arrowView);
            contentView = (TextView)itemView.findViewById(R.id.contentView);
            titleView = (TextView)itemView.findViewById(R.id.titleView);
        }
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, final int position)
    {
        // Reparsing the element as text accepts both JSONObject and JSON-string rows; a missing
        // title or content prints as "null".
        JSONObject model = JSON.parseObject(this.messageList.get(position)+"");
        holder.titleView.setText(model.get("title") + "");
        holder.contentView.setText(model.get("content") + "");

        // Titles must match exactly: activity progress, total earnings, total transactions or
        // remark. getString is called on the title, so every entry needs a "title" key here.
        if(model.getString("title").equals("活动进度") || model.getString("title").equals("累计收益") || model.getString("title").equals("累计交易") || model.getString("title").equals("备注"))
        {
            holder.arrowView.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.arrowView.setVisibility(View.GONE);
        }

        // Taps anywhere on the row layout are handled, whether or not the arrow is visible.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    // Uses the position captured at bind time rather than the holder's current
                    // position.
                    JSONObject model = JSON.parseObject(messageList.get(position) + "");
                    // The second argument is the entire entry serialised to JSON, not just its
                    // "content" field.
                    listener.onMessageClick(model.getString("title"), model.toString());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // An empty array gives zero rows; any other size is returned unchanged.
        return messageList.size() > 0 ? messageList.size() : 0;
    }
}
