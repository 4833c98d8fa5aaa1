/*
 * Shows team-member rows from a JSONArray: an avatar loaded through Glide, name, level, phone and
 * join time. Only the action button reacts to taps; it passes the holder's current adapter
 * position to the listener, if set. The list is held by reference, and each bind parses its
 * element again.
 */
package com.lorvador.payment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorvador.payment.R;
import com.itheima.roundedimageview.RoundedImageView;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.UserViewHolder> {
    private Context context;
    private View rootView;
    private OnUserClickListener listener;
    private JSONArray userList;

    public UserListAdapter(Context context, JSONArray userList)
    {
        this.context = context;
        this.userList = userList;
    }

    @Override
    public UserListAdapter.UserViewHolder onCreateViewHolder(ViewGroup viewGroup, int i){
        rootView = LayoutInflater.from(this.context).inflate(R.layout.item_user_list, viewGroup, false);
        return new UserListAdapter.UserViewHolder(rootView);
    }

    public class UserViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView, levelView, phoneView, joinTimeView;
        private Button actionButton;
        private RoundedImageView avatarView;

        public UserViewHolder(View itemView) {
            super(itemView);
            actionButton = (Button)itemView.findViewById(R.id.actionButton);
            phoneView = (TextView)itemView.findViewById(R.id.phoneView);
            nameView = (TextView)itemView.findViewById(R.id.nameView);
            levelView = (TextView)itemView.findViewById(R.id.levelView);
            avatarView = (RoundedImageView)itemView.findViewById(R.id.avatarView);
            joinTimeView = (TextView)itemView.findViewById(R.id.joinTimeView);
        }
    }

    @Override
    public void onBindViewHolder(UserViewHolder holder, final int position)
    {
        JSONObject model = JSON.parseObject(this.userList.get(position)+"");

        // A missing user_img becomes the text "null" and is still passed to Glide as the source.
        String userImg = model.get("user_img") + "";
        // 加载头像
        BaseRequestOptions<RequestOptions> options = new RequestOptions();
        // Center-crop the image, skip the fade-in, cache all on disk, and show the placeholder
        // until the image arrives.
        options.centerCrop().dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.placeholder_img);
        // Glide ties the load to the context's lifecycle and replaces any earlier load into this
        // recycled view.
        Glide.with(context).load(userImg).apply(options).into(holder.avatarView);

        holder.nameView.setText(model.get("user_name") + "");
        holder.levelView.setText(model.get("user_level") + "");
        holder.phoneView.setText(model.get("user_phone") + "");
        // A missing create_time prints as "null" after the label.
        holder.joinTimeView.setText("入职时间 : " + model.get("create_time"));

        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null)
                {
                    // The position is read at click time, so it follows moves in the list after
                    // binding.
                    listener.onUserClicked(holder.getAdapterPosition());
                }
            }
        });
    }

    public interface OnUserClickListener{
        void onUserClicked(int position);
    }

    public void setOnUserClickListener(OnUserClickListener listener){
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // An empty array gives zero rows; any other size is returned unchanged.
        return userList.size() > 0 ? userList.size() : 0;
    }
}
