/*
 * Lists team members from a fastjson JSONArray. Each row shows a member's avatar, name, phone,
 * membership level and four further level values, and taps on a row go to a listener. Each bind
 * parses the element at its position again, loads the avatar with Glide behind a placeholder, and
 * puts "V" before each level. The click handler reports the holder's current adapter position,
 * which indexes the same array the constructor stored.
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
import com.itheima.roundedimageview.RoundedImageView;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Description:我的战队成员RecyclerView适配器
 */
public class TeamMemberAdapter extends RecyclerView.Adapter<TeamMemberAdapter.TeamMemberViewHolder> {
    //上下文对象
    private Context context;

    //RecyclerView的Item项布局
    private View rootView;

    //数据列表
    private JSONArray items;

    /**
     * Every field is read with get and joined to a string, so a missing key shows the text "null";
     * for example, no user_level makes the level view read "Vnull", and no user_img passes the
     * string "null" to Glide as the URL.
     */
    @Override
    public void onBindViewHolder(@NonNull TeamMemberViewHolder holder, int position) {
        //解析数据
        JSONObject item = JSON.parseObject(items.get(position) + "");

        //请求用户头像URL
        String imgUrl = item.get("user_img") + "";

        //创建请求选项对象
        BaseRequestOptions<RequestOptions> options = new RequestOptions();

        //设置图片优化相关
        options.centerCrop().dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.bg_placeholder_mediacontroller);

        //加载圆角图片
        Glide.with(context).load(imgUrl).apply(options).into(holder.avatar);

        //设置用户名字
        holder.name.setText(item.get("user_name") + "");

        //设置用户会员级别
        holder.level.setText("V" + item.get("user_level"));

        //设置用户手机号
        holder.phone.setText(item.get("user_phone") + "");

        //运营中心扶持级别（ptLevel）
        holder.ptLevel.setText("运营中心扶持: V" + item.get("pt_level"));

        //真实等级（trueLevel）
        holder.trueLevel.setText("真实等级: V" + item.get("true_level"));

        //四期扶持级别（fourLevel）
        holder.fourLevel.setText("四期扶持: V" + item.get("four_level"));

        //五期扶持级别
        holder.fiveLevel.setText("五期扶持: V" + item.get("five_level"));

        //为item添加点击事件监听器
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read when the tap happens, so it may be set after the list
                // is shown; if none is set, the tap is ignored.
                if (clickListener != null) {
                    //Item项位置
                    int position = holder.getAdapterPosition();

                    // position is RecyclerView.NO_POSITION (-1) when the holder was removed from
                    // the adapter before the tap was handled, so callers should check it before
                    // indexing.
                    clickListener.onItemClick(position);
                }
            }
        });
    }

    //声明适配器对象的点击事件监听器
    private TeamMemberClickListener clickListener;

    //定义点击事件监听器的接口，并声明方法
    public interface TeamMemberClickListener {
        /**
         * Callers look up the member with items.get(position) on the array they passed in.
         */
        void onItemClick(int position);
    }

    //适配器对象设置点击事件监听器的方法
    public void setOnItemClickListener(TeamMemberClickListener listener) {
        // Replacing the listener affects rows already on screen, since each click handler reads
        // this field.
        this.clickListener = listener;
    }

    @Override
    public int getItemCount() {
        // An empty array gives no rows; a null array throws here.
        return items.size() > 0 ? items.size() : 0;
    }

    @NonNull
    @Override
    public TeamMemberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //加载rootView布局
        rootView = LayoutInflater.from(context).inflate(R.layout.my_team_recycler_item_layout, parent, false);

        //将rootView布局传到Viewholder
        return new TeamMemberViewHolder(rootView);
    }

    /**
     * TeamMemberViewHolder类，适配器需创建一个ViewHolder类
     */
    public class TeamMemberViewHolder extends RecyclerView.ViewHolder {
        //名字、会员等级、手机号、运营中心扶持级别、真实等级、四期、五期
        private TextView name, level, phone, ptLevel, trueLevel, fourLevel, fiveLevel;

        //会员头像
        private RoundedImageView avatar;

        //约束布局
        private ConstraintLayout layout;

        /**
         * All nine views are looked up once here, and each one is used on every bind, so the row
         * layout must define all of these ids.
         */
        public TeamMemberViewHolder(@NonNull View view) {
            super(view);
            //在布局中查找控件
            name = view.findViewById(R.id.name);
            level = view.findViewById(R.id.level);
            phone = view.findViewById(R.id.phone);
            ptLevel = view.findViewById(R.id.ptLevel);
            trueLevel = view.findViewById(R.id.trueLevel);
            fourLevel = view.findViewById(R.id.fourLevel);
            fiveLevel = view.findViewById(R.id.fiveLevel);
            avatar = view.findViewById(R.id.avatar);
            layout = view.findViewById(R.id.item_layout);
        }
    }

    /**
     * TeamMemberAdapter类的构造方法，需必填参数
     *
     * @param context 上下文对象
     * @param message JSONArray数据
     */
    public TeamMemberAdapter(Context context, JSONArray message) {
        // Holds the caller's array without copying it; later edits show only after a notify call.
        this.context = context;
        this.items = message;
    }
}
