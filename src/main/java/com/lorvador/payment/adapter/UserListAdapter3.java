/*
 * Shows a list of users. Each element holds a user object under "user", whose portraitUri,
 * nickname and phone fill an avatar, a name line and a phone line. Avatars load through Glide,
 * centre-cropped, without animation, with all disk caching and with the launcher icon as the
 * placeholder. A tap hands the current position and the whole backing array to an optional
 * listener, so the receiver reads the row from the same array the adapter shows.
 */
package com.lorvador.payment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorvador.payment.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.itheima.roundedimageview.RoundedImageView;

public class UserListAdapter3 extends RecyclerView.Adapter<UserListAdapter3.UserViewHolder> {
    private final String TAG = ""+this+" "+"Log 日志";
    private View mView;
    /**
     * The caller's array is kept as passed in, and the same object is handed back to the listener
     * on every click.
     */
    private   JSONArray chatRoomList;
    private Context mContext;

    public UserListAdapter3(Context context, JSONArray list) {
        this.mContext = context;
        this.chatRoomList = list;
    }
    private UserListAdapter3.OnUserClickListener userClickListener;

    public interface  OnUserClickListener {
        void onItemClick(int position,JSONArray mList);
    }
    /**
     * Optional; the click handler reads the field at click time, so it can be set after rows are
     * bound.
     */
    public void setOnUserClickListener(UserListAdapter3.OnUserClickListener listener) {
        this.userClickListener = listener;
    }

    @Override
    public UserListAdapter3.UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mView = LayoutInflater.from(mContext)
                .inflate(R.layout.item_user, parent, false);
        return new UserListAdapter3.UserViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(@NonNull UserListAdapter3.UserViewHolder holder, int position) {
        // The record and its nested user object are each parsed again from their string form, so
        // either may be stored as JSON text or as an object.
        JSONObject avatarItem = JSON.parseObject(""+chatRoomList.get(position));
        JSONObject fItem = JSON.parseObject(""+avatarItem.get("user"));
        // Missing fields become the text null, including the avatar address passed to Glide.
        String avatarUrl = ""+fItem.get("portraitUri");
        // Built fresh on each bind, with the same settings every time.
        RequestOptions options =new RequestOptions().centerCrop().dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.mipmap.ic_launcher_round);
        // Glide.with(mContext) ties the request to that context's lifecycle. Loading into the
        // holder's image view replaces any request still pending for the recycled row.
        Glide.with(mContext).load(avatarUrl).apply(options).into(holder.imgAvatar);
        String name = ""+fItem.get("nickname");
        holder.name_text.setText(name);
        String phone = ""+fItem.get("phone");
        holder.phoneText.setText(phone);


        holder.actionItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(userClickListener!=null) {
                    // Passes the array itself, so the listener sees any later changes made to it.
                    // The position may be RecyclerView.NO_POSITION while the row is being removed.
                    userClickListener.onItemClick(holder.getAdapterPosition(), chatRoomList);//将当前的position与datalist传进去
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // chatRoomList must be non-null; the result equals its size.
        return chatRoomList.size()>0?chatRoomList.size():0;
    }


    /**
     * Holds the row views found once, when the holder is created. The casts require the ids to
     * exist in item_user with matching view types.
     */
    public class UserViewHolder extends RecyclerView.ViewHolder {
        private TextView name_text;
        private TextView phoneText;
        private RoundedImageView imgAvatar;
        private ConstraintLayout actionItem;

        public UserViewHolder(@NonNull View itemView) {
            super(itemView);
            name_text = (TextView)itemView.findViewById(R.id.text_1);
            phoneText = (TextView)itemView.findViewById(R.id.user_phone_text);
            imgAvatar = (RoundedImageView)itemView.findViewById(R.id.item_img_avatar);
            actionItem = itemView.findViewById(R.id.list_user_item);
        }
    }

}
