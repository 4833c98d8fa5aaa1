/*
 * Fills a RecyclerView from a fastjson array of activity records. Each bind parses the record at
 * its position, loads its "ximg" picture with Glide, and maps "activity_status" to a label. It
 * also attaches a click handler that reads the same record again to choose which screen to open.
 * One Intent held by the adapter is reused for every click, and its target class is replaced each
 * time before startActivity.
 */
package com.lorvador.payment.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorvador.payment.R;
import com.lorvador.payment.activity.ActivitiesDetailsActivity;
import com.lorvador.payment.activity.KingShowActivity;
import com.itheima.roundedimageview.RoundedImageView;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class ActivityAdapter extends RecyclerView.Adapter<ActivityAdapter.ActivityViewHolder> {

    private Context context;
    private JSONArray items;    // 活动数据
    /**
     * Overwritten on every bind, so it holds only the record bound most recently, not the one
     * behind any particular row.
     */
    private JSONObject currentItem; //活动对象
    private View itemView;
    /**
     * Created once in the constructor and shared by all row clicks.
     */
    private Intent intent;      // 启动Activity用

    public ActivityAdapter(Context context, JSONArray items) {
        this.context = context; //取出Context
        this.items = items; //取出items
        intent = new Intent();  // 实例化 Intent对象

        Toast.makeText(context, "", Toast.LENGTH_SHORT);     //创建对象
    }

    @Override
    public void onBindViewHolder(final ActivityViewHolder holder, final int position) {
//        添加图片
        currentItem = JSON.parseObject(items.get(position).toString());

        // getString returns null for a missing key, so every record needs "ximg". Backslashes
        // become forward slashes, so pics\a.jpg loads as pics/a.jpg.
        String url = currentItem.getString("ximg").replace("\\", "/");
        BaseRequestOptions<RequestOptions> options = new RequestOptions();
        // DiskCacheStrategy.ALL keeps both the downloaded and the cropped image on disk; the
        // banner placeholder shows until the load ends.
        options.centerCrop().dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.icon_default_banner);
        Glide.with(context).load(url).apply(options).into(holder.image);

//        添加状态
        String status = currentItem.get("activity_status") + "";
        // Only "1" and "0" set text. Any other value, including "null" from a missing key, leaves
        // whatever a recycled row already showed.
        switch (status) {
            case "1":
                holder.statusText.setText("活动中");
                break;
            case "0":
                holder.statusText.setText("已结束");
                break;
        }

        // 设置列表查看详情
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time and parses the record again rather than
                // reading currentItem, which may belong to another row by now.
                String activity_id = JSON.parseObject(items.get(position) + "").get("activity_id") + "";
                // A record whose id is "53" opens KingShowActivity with no extra. Every other id
                // opens the details screen with the id passed as "activity_id".
                if (activity_id.equals("53")) {
                    intent.setClass(context, KingShowActivity.class);    // 设置接收的Activity
                } else {
                    intent.setClass(context, ActivitiesDetailsActivity.class);    //设置接收的Activity
                    intent.putExtra("activity_id", activity_id);
                }
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Equals items.size(); items must not be null.
        return items.size() > 0 ? items.size() : 0;
    }

    @Override
    public ActivityViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        itemView = LayoutInflater.from(context).inflate(R.layout.item_price_activity, viewGroup, false);
        return new ActivityViewHolder(itemView);
    }

    public class ActivityViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout layout;
        private RoundedImageView image;
        private TextView statusText;

        public ActivityViewHolder(View itemView) {
            super(itemView);
            layout = (RelativeLayout) itemView.findViewById(R.id.newsLayout);
            image = (RoundedImageView) itemView.findViewById(R.id.item_img);
            statusText = (TextView) itemView.findViewById(R.id.status);
        }
    }
}
