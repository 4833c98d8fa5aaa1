/*
 * Binds message rows from a shared model list and reads MessageListActivity's static editMode both
 * at bind time and at click time. In edit mode the checkbox shows and row taps toggle the model's
 * checked flag. Otherwise a tap marks the item read locally and opens the details screen with the
 * item passed as JSON. Selection lives on the models, so it survives row recycling, and after
 * editMode changes the rows must be rebound for checkbox visibility to follow.
 */
package com.lorvador.payment.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.activity.MessageDetailsActivity;
import com.lorvador.payment.activity.MessageListActivity;
import com.lorvador.payment.model.MessageListModel;

import com.lorvador.payment.R;

import java.util.List;

/**
 * 消息列表：编辑模式（MessageListActivity.editMode == 1）下显示复选框，点击行切换选中；
 * 否则点击行打开消息详情。未读消息（notice_status 为 0）显示未读标记。
 */
public class MessageListAdapter extends RecyclerView.Adapter<MessageListAdapter.MessageViewHolder> {
    private Activity activity;
    private List<MessageListModel.Data> messages;

    public MessageListAdapter(Activity activity, List<MessageListModel.Data> messages) {
        this.activity = activity;
        this.messages = messages;
    }

    @NonNull
    @Override
    public MessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(activity).inflate(R.layout.item_message_list, parent, false);
        return new MessageViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MessageViewHolder holder, int position) {
        MessageListModel.Data message = messages.get(position);
        holder.titleText.setText(message.getNotice_title());
        holder.contentText.setText(message.getNotice_content());
        holder.timeText.setText(PaymentApplication.formatRelativeTime(message.getNotice_time()));
        // notice_status 0 means unread; INVISIBLE rather than GONE keeps the mark's space in the
        // row either way.
        holder.unreadImage.setVisibility(message.getNotice_status() == 0 ? View.VISIBLE : View.INVISIBLE);
        holder.checkBox.setVisibility(MessageListActivity.editMode == 1 ? View.VISIBLE : View.GONE);
        // The checked state is restored from the model on every bind, because a recycled holder
        // keeps the previous row's box state.
        holder.checkBox.setChecked(message.isChecked());
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at click time, so the listener finds the right model
                // even after rows shift since binding.
                messages.get(holder.getAdapterPosition()).setChecked(holder.checkBox.isChecked());
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageListModel.Data item = messages.get(holder.getAdapterPosition());
                if (MessageListActivity.editMode == 1) {
                    // 编辑模式下点击行切换选中
                    item.setChecked(!item.isChecked());
                    // The box is updated by hand, since no rebind follows the toggle.
                    holder.checkBox.setChecked(item.isChecked());
                } else {
                    // 打开详情，详情页会标记为已读
                    item.setNotice_status(1);
                    // Only the local model and the mark are updated here; the item, now with
                    // status 1, is serialized whole into the data extra.
                    holder.unreadImage.setVisibility(View.INVISIBLE);
                    Intent intent = new Intent(activity, MessageDetailsActivity.class);
                    intent.putExtra("data", JSON.toJSONString(item));
                    activity.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public class MessageViewHolder extends RecyclerView.ViewHolder {
        private CheckBox checkBox;//选择框
        private ImageView unreadImage;//未读标记
        private TextView titleText;//标题
        private TextView contentText;//内容
        private TextView timeText;//时间

        public MessageViewHolder(@NonNull View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.message_check_box);
            unreadImage = itemView.findViewById(R.id.message_unread_img);
            titleText = itemView.findViewById(R.id.message_title_text);
            contentText = itemView.findViewById(R.id.message_content_text);
            timeText = itemView.findViewById(R.id.message_time_text);
        }
    }
}
