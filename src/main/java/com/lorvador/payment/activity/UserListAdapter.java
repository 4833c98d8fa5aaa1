/*
 * Binds a JSONArray of user records to RecyclerView rows. onCreateViewHolder inflates one row
 * layout and UserViewHolder caches that row's views, then onBindViewHolder reads one array
 * element's fields into those views and loads the avatar with Glide. A tap on a row's button is
 * passed to the single OnItemClickListener set through setOnItemClickListener, as the row's
 * current adapter position. The listener is looked up at click time, so it may be set after rows
 * are bound.
 */
package com.lorvador.payment.activity;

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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.itheima.roundedimageview.RoundedImageView;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;

public class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.UserViewHolder> {

    private OnItemClickListener listener;
    /**
     * Rows are read from this same array object on every bind and count, so changes made by
     * whoever holds the array appear after a notify call.
     */
    private JSONArray users;
    private Context context;
    /**
     * Overwritten by each onCreateViewHolder call, so it holds only the most recently inflated
     * row.
     */
    private View rootView;

    public UserListAdapter(Context context, JSONArray users) {
        this.context = context;
        this.users = users;
    }

    //创建并填充子项布局，构造一个ViewHolder实例
    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row layout params from the RecyclerView
        // without adding it, since RecyclerView attaches rows itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.listview_my_card_list_item, parent, false);
        return new UserViewHolder(rootView);
    }

    //对子项进行数据的设置，并填充到ViewHolder实例
    @Override
    public void onBindViewHolder(final UserViewHolder holder, int position) {
        // The element is turned into text and parsed back, which gives a JSONObject whether the
        // array stores it as an object or as JSON text.
        JSONObject object = JSON.parseObject(users.get(position) + "");
        // A missing "user_img" key yields the string "null" through the concatenation; the text
        // fields below are converted the same way.
        String imageUrl = object.get("user_img") + "";	//图片链接
        //设置异步加载图片必要的参数
        RequestOptions options = new RequestOptions();
        // centerCrop fills the avatar view, dontAnimate turns off the load transition,
        // DiskCacheStrategy.ALL caches both the source and the resized image, and the placeholder
        // shows until the image arrives.
        options.centerCrop()
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.default_user_image);
        //使用Glide加载图片
        Glide.with(context)
                .load(imageUrl)
                .apply(options)
                .into(holder.avatarImage);
        //设置他人信息的资料
        holder.nameText.setText(object.get("user_name") + "");
        holder.levelText.setText(object.get("user_level") + "");
        holder.phoneText.setText(object.get("user_phone") + "");
        // A missing activate_count or count shows "null" after its label.
        holder.activateText.setText("激活 : " + object.get("activate_count"));
        holder.totalText.setText("总数 : " + object.get("count"));

        //按钮被点击时回调监听器
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read when the click happens rather than captured at bind
                    // time, so it stays correct after items move; it is RecyclerView.NO_POSITION
                    // (-1) when the row is no longer bound to an item.
                    listener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    //添加回调监听器
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
    //用于监听具体某项的具体事件
    public interface OnItemClickListener {
        void onItemClick(int position);
    }


    //获得列表子项数量（重写）
    @Override
    public int getItemCount() {
        // Returns the array's size; an empty array gives zero rows.
        return users.size() > 0 ? users.size() : 0;
    }

    /**
     * 创建RecyclerView的ViewHolder类
     */
    public class UserViewHolder extends RecyclerView.ViewHolder {

        private RoundedImageView avatarImage;		//头像视图
        private TextView nameText;					//用户昵称
        private TextView levelText;					//用户等级
        private TextView phoneText;					//电话号码
        private Button actionButton;				//子项按钮
        private TextView activateText;				//激活
        private TextView totalText;					//用户总数

        public UserViewHolder(View itemView) {
            super(itemView);

            // Views are looked up once per holder so binding does not repeat findViewById; each id
            // must exist in listview_my_card_list_item, or the field is null.
            actionButton = (Button)itemView.findViewById(R.id.button_action);
            phoneText = (TextView)itemView.findViewById(R.id.person_text_phone);
            nameText = (TextView)itemView.findViewById(R.id.person_text_name);
            levelText = (TextView)itemView.findViewById(R.id.person_text_level);
            avatarImage = (RoundedImageView)itemView.findViewById(R.id.circle_image_view_avatar);
            activateText = (TextView) itemView.findViewById(R.id.person_text_activate);
            totalText = (TextView) itemView.findViewById(R.id.person_text_total);
        }
    }
}
