/*
 * Lists users from a JSON array, each row showing the name, the phone passed through
 * TextEditUtil.phoneToEncrypt, and the registration time. A type string from the constructor
 * decides whether each row's action icon is shown. Tapping that icon, not the row, reports the
 * row's current position to an optional listener.
 */
package com.lorvador.payment.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorvador.payment.R;
import com.lorvador.payment.custom.TextEditUtil;

public class UserListAdapter2 extends RecyclerView.Adapter<UserListAdapter2.UserViewHolder> {
    private Context context;
    private JSONArray items;
    private View rootView;
    private String type;

    public UserListAdapter2(Context context, JSONArray items, String type) {
        this.context = context;
        this.items = items;
        this.type = type;
    }

    // Item点击回调
    private UserListAdapter2.OnItemClickListener listener = null;

    @NonNull
    @Override
    public UserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        rootView = LayoutInflater.from(context).inflate(R.layout.item_user_list02, parent, false);
        return new UserViewHolder(rootView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull UserViewHolder holder, int position) {
        JSONObject jsonObject = items.getJSONObject(position);
        String name = jsonObject.get("user_name") + "";
        // Only an empty user_name becomes "未实名"; a missing key reads as "null" and is shown as
        // such.
        name = name.isEmpty() ? "未实名" : name;
        String phone = jsonObject.get("user_phone") + "";
        phone = TextEditUtil.phoneToEncrypt(phone);
        // Name and phone are joined by two spaces into a single text view.
        holder.nameText.setText(name + "  " + phone);

        String registerTime = "注册时间：" + jsonObject.get("create_time");
        holder.registerTimeText.setText(registerTime);

        // Only type "1" shows the icon; any other value sets it GONE, so it takes no taps. type
        // must be non-null.
        holder.actionIcon.setVisibility(type.equals("1") ? View.VISIBLE : View.GONE);

        // 添加点击监听事件
        holder.actionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time and follows moves since binding; it is -1
                // while the row is being removed.
                if(listener != null) {
                    listener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    // 点击item监听
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
    public void setListener(UserListAdapter2.OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Equals items.size(), since a size is never negative; items must be non-null.
        return items.size() > 0 ? items.size() : 0;
    }

    public class UserViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private TextView registerTimeText;
        private ImageView actionIcon;

        public UserViewHolder(View itemView) {
            super(itemView);
            // item_user_list02.xml
            nameText = itemView.findViewById(R.id.item_name);
            registerTimeText = itemView.findViewById(R.id.item_time);
            actionIcon = itemView.findViewById(R.id.item_userList_actionIcon);

            ConstraintLayout layout = itemView.findViewById(R.id.item_layout);

        }
    }
}
