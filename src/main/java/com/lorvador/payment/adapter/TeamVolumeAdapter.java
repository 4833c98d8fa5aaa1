/*
 * Lists team members' monthly trade volumes from a fastjson JSONArray and opens a detail screen
 * for a member from each row's button. The constructor builds a year-month label from the date
 * string once. Every bind shows the avatar, name, level, counts and a volume in 万 above 1000 or in
 * 元 otherwise. The detail button starts TotalTradeTypeActivity through one shared Intent, passing
 * type "101", the member's user_id, the raw date and the label. It then casts the Context to
 * Activity for the transition.
 */
package com.lorvador.payment.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorvador.payment.R;
import com.lorvador.payment.activity.TotalTradeTypeActivity;
import com.itheima.roundedimageview.RoundedImageView;

import java.text.DecimalFormat;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * 门店成交额RecyclerView适配器
 * Description: 战队门店成交额RecyclerView适配器
 */
public class TeamVolumeAdapter extends RecyclerView.Adapter<TeamVolumeAdapter.TeamVolumeViewHolder> {
    //上下文对象
    private Context context;

    //加载布局
    private View rootView;

    //数据列表
    private JSONArray items;

    //Intent，页面跳转
    private Intent intent;

    //开始时间
    private String date;

    //开始时间显示格式-年月
    private String timeText;

    //构造方法，必填参数
    public TeamVolumeAdapter(Context context, JSONArray items, String date) {
        // date must contain a '-': for "12-3" the label becomes "12年3月". Everything after the
        // first '-' becomes the month part. Without a '-', indexOf returns -1 and substring(0, -1)
        // throws StringIndexOutOfBoundsException, and a null date throws NullPointerException.
        this.context = context;
        this.items = items;
        this.date = date;
        //开始时间，年份子串
        this.timeText = date.substring(0, date.indexOf("-"));
        this.timeText += "年";
        //开始时间，月份子串
        this.timeText += date.substring(date.indexOf("-") + 1);
        this.timeText += "月";
        // One Intent is created here and reused by every button; each click overwrites its class
        // and extras before starting the activity.
        this.intent = new Intent();
    }

    @Override
    public void onBindViewHolder(@NonNull TeamVolumeViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        //解析数据
        JSONObject item = JSON.parseObject(items.get(position).toString());

        //用户头像URL
        String avatarUrl = item.getString("user_img");

        //创建请求选项对象
        BaseRequestOptions<RequestOptions> options = new RequestOptions();

        //设置图片优化
        options.centerCrop().dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ic_recycler_avatar_placeholder);

        //Glide框架，加载圆角图片
        Glide.with(context).load(avatarUrl).apply(options).into(holder.avatar);

        //月交易量大于1000就转化为万
        if (item.getFloat("tradingVolume") > 1000) {
            // getFloat returns null for a missing tradingVolume, and the comparison above then
            // throws on unboxing. Worked example: 25000 / 10000 = 2.5, which "#0.00" formats as
            // "2.50万"; 1500 gives 0.15, shown as "0.15万".
            float m = item.getFloat("tradingVolume") / 10000;

            //保留两位小数
            DecimalFormat decimalFormat = new DecimalFormat("#0.00");

            //交易量
            holder.volume.setText(decimalFormat.format(m) + "万");
        } else {
            // Values up to and including 1000 show the raw value as given, so 800 prints "800元"
            // and a string "800.5" prints "800.5元".
            holder.volume.setText(item.get("tradingVolume") + "元");
        }

        //当月交易量文本
        holder.monthLabel.setText("当月交易量：");

        //用户名称
        holder.userName.setText("" + item.get("user_name"));

        //用户等级
        holder.level.setText("V" + item.get("user_level"));

        //推荐人数
        holder.allyCount.setText("推荐人数(人) " + item.get("allyNumber"));

        //商户总数
        holder.merchantCount.setText("商户总数(户) " + item.get("merchantNumber"));

        //设置按钮监听器
        holder.detailButton.setOnClickListener(new View.OnClickListener() {
            // The element for the button is parsed again from items, and its user_id is joined to
            // a string, so a missing id is sent as "null".
            @Override
            public void onClick(View view) {
                //解析点击监听器位置对应的item数据
                JSONObject item = JSON.parseObject(items.get(position).toString());

                //页面跳转
                intent.setClass(context, TotalTradeTypeActivity.class);

                //类型（101）
                intent.putExtra("type", "101");

                //队员的id号
                intent.putExtra("teammate_id", item.get("user_id") + "");

                //开始时间
                intent.putExtra("date", date);

                //开始时间显示格式-年月
                intent.putExtra("time_text", timeText);
                // The activity is started before the cast below, so with a non-Activity context
                // the new screen opens and the cast then throws ClassCastException.
                context.startActivity(intent);
                //页面跳转动画
                ((Activity) context).overridePendingTransition(R.anim.push_team_volume_detail_in, R.anim.push_team_volume_detail_out);
            }
        });
    }

    @Override
    public int getItemCount() {
        // An empty array gives no rows; a null array throws here.
        return items.size() > 0 ? items.size() : 0;
    }

    @NonNull
    @Override
    public TeamVolumeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //加载rootView布局
        rootView = LayoutInflater.from(context).inflate(R.layout.team_volume_recycler_layout, parent, false);

        //将rootView布局传到ViewHolder
        return new TeamVolumeViewHolder(rootView);
    }

    /**
     * TeamVolumeAdapter类的ViewHolder类
     */
    public class TeamVolumeViewHolder extends RecyclerView.ViewHolder {
        //用户头像
        private RoundedImageView avatar;

        //当月交易量文本、用户名称、用户等级、交易量、推荐人数、商户总数
        private TextView monthLabel, userName, level, volume, allyCount, merchantCount;

        //查看明细按钮
        private Button detailButton;

        /**
         * monthLabel is bound to the view with id time, and every bind overwrites it with the same
         * fixed label.
         */
        public TeamVolumeViewHolder(@NonNull View view) {
            super(view);

            //在布局中查找控件
            avatar = view.findViewById(R.id.user_avatar);
            monthLabel = view.findViewById(R.id.time);
            userName = view.findViewById(R.id.userName);
            level = view.findViewById(R.id.user_level);
            volume = view.findViewById(R.id.volume);
            allyCount = view.findViewById(R.id.allyCount);
            merchantCount = view.findViewById(R.id.merchantCount);
            detailButton = view.findViewById(R.id.detailButton);
        }
    }
}
