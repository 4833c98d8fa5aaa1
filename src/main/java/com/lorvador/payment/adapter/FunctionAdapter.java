/*
 * Fills a RecyclerView with function cards read from a JSON array, each card showing an image
 * loaded through Glide and a title. A tap re-reads the same array entry. If its url is not empty,
 * the tap opens AgentWebActivity with the entry's url and title plus the adapter's link type;
 * otherwise it shows a toast at the bottom. One Intent and one Toast are made in the constructor
 * and shared by every card's click handler.
 */
package com.lorvador.payment.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorvador.payment.R;
import com.lorvador.payment.activity.AgentWebActivity;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class FunctionAdapter extends RecyclerView.Adapter<FunctionAdapter.FunctionViewHolder> {
    private View rootView;
    private Context context;
    private JSONArray items;
    private String type;      // 链接类型
    /**
     * Reused by every click; each launch sets all three extras again, so no value from an earlier
     * card carries over.
     */
    private Intent intent;
    /**
     * A single toast is reused for every notice, so repeated taps update the same toast instead of
     * making new ones.
     */
    private Toast toast;

    public FunctionAdapter(Context context, JSONArray items, String type) {
        this.context = context;
        this.items = items;
        this.type = type;

        intent = new Intent();
        toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
    }

    @NonNull
    @Override
    public FunctionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; rootView
        // only keeps the row inflated last.
        rootView = LayoutInflater.from(context).inflate(R.layout.recyclerview_card_loans, parent, false);
        return new FunctionViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(final FunctionAdapter.FunctionViewHolder holder, final int position) {
        // Each element is turned to text and parsed again, so an element may be a JSONObject or a
        // JSON string.
        JSONObject jsonObject = JSON.parseObject(items.get(position).toString());

        // 绑定数据
        BaseRequestOptions options = new RequestOptions();
        // Centre-cropped, unanimated, cached on disk in both source and transformed form, with
        // load_default shown until the image arrives.
        options.centerCrop().dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL)
                         .placeholder(R.mipmap.load_default);
        // String concatenation turns a missing img or title into the text "null", which is then
        // loaded or shown as is.
        Glide.with(context).load("" + jsonObject.get("img"))
                            .apply(options)
                            .into(holder.iconView);
        holder.titleText.setText("" + jsonObject.get("title"));

        // 设置监听器
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            // 点击事件
            @Override
            public void onClick(View view) {
                // Parsed again at tap time, from the position captured when this row was bound.
                JSONObject jsonObject = JSON.parseObject(items.get(position).toString());
                if (!jsonObject.get("url").equals("")) {
                    intent.setClass(context, AgentWebActivity.class);
                    intent.putExtra("data_url", "" + jsonObject.get("url"));
                    intent.putExtra("url_type", type);
                    intent.putExtra("url_title", "" + jsonObject.get("title"));
                    // The cast below needs the adapter to have been built with an Activity
                    // context.
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                } else {
                    toast.setText("该功能暂未开放");
                    // Shown at the bottom of the screen, raised 200 pixels from the edge.
                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // Always equal to items.size(); an empty array gives no rows, and items must not be null.
        return items.size() > 0 ? items.size() : 0;
    }

    public class FunctionViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout itemLayout;
        private ImageView iconView;
        private TextView titleText;

        public FunctionViewHolder(@NonNull View itemView) {
            super(itemView);
            // 绑定控件
            itemLayout = itemView.findViewById(R.id.itemLayout);
            iconView = itemView.findViewById(R.id.icon);
            titleText = itemView.findViewById(R.id.title);
        }
    }

}
