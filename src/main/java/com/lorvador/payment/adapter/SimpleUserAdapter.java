/*
 * Lists users from a JSON array as read-only rows. The row layout holds a call button and an
 * action button, and both are hidden on every bind. Each row shows the name with a partly masked
 * phone number, plus the registration time formatted through the application helper. Each entry is
 * parsed into the shared user field before its values are read.
 */
package com.lorvador.payment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;

public class SimpleUserAdapter extends RecyclerView.Adapter<SimpleUserAdapter.SimpleUserViewHolder> {

    private Context context;
    private JSONArray users;
    /**
     * Reused by every bind, so it only ever holds the entry bound most recently.
     */
    private JSONObject user;
    private View itemView;

    public SimpleUserAdapter(Context context, JSONArray users) {
        this.context = context;
        this.users = users;
    }

    @NonNull
    @Override
    public SimpleUserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(context).inflate(R.layout.item_child_7,parent,false);
        return new SimpleUserViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull SimpleUserViewHolder holder, int position) {
        // The same item_child_7 layout is used by UserListAdapter4, which shows its call button;
        // here both buttons are hidden on each bind.
        holder.actionButton.setVisibility(View.GONE);
        holder.callButton.setVisibility(View.GONE);
        user = JSON.parseObject(users.get(position).toString());
        String phoneNum = user.get("user_phone")+"";
        String phoneNumHide = phoneNum;
        // Masking applies only to values longer than 10 characters. For "13812345678" (11 chars)
        // it keeps indexes 0–2 and everything from index 7, giving "138****5678". Shorter values
        // are shown as they are, including "null" from a missing key.
        if(phoneNum.length()>10){
            phoneNumHide = phoneNumHide.substring(0,3)+"****"+phoneNumHide.substring(7);
            holder.nameText.setText(user.get("user_name")+"  "+phoneNumHide);
        }else {
            holder.nameText.setText(user.get("user_name")+"  "+phoneNumHide);
        }
        // create_time is read as a long and formatted with the given date pattern by the
        // application's formatTimestamp helper.
        holder.timeText.setText("注册时间 : "+ PaymentApplication.getInstance().formatTimestamp(user.getLong("create_time"),"yyyy-MM-dd HH:mm:ss"));

        holder.callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public int getItemCount() {
        return users.size()>0?users.size():0;
    }

    public class SimpleUserViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;
        private TextView timeText;
        private ImageButton callButton;
        private Button actionButton;

        public SimpleUserViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.textView107);
            timeText = itemView.findViewById(R.id.textView155);
            callButton = itemView.findViewById(R.id.imageButton2);
            actionButton = itemView.findViewById(R.id.button10);
        }
    }

}
