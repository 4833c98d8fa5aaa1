/*
 * Lists guide entries from a JSON array as cards showing a cover image, a title and a
 * type-and-time line. Tapping a card opens RegistrationProcessDetailsActivity and passes that
 * entry's JSON as the "dataJson" extra. Covers load through Glide with centre crop, no animation,
 * full disk caching and a placeholder.
 */
package com.lorvador.payment.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorvador.payment.R;
import com.lorvador.payment.activity.RegistrationProcessDetailsActivity;
import com.itheima.roundedimageview.RoundedImageView;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class GuideAdapter extends RecyclerView.Adapter<GuideAdapter.GuideViewHolder> {

    private Context context;
    private JSONArray items;
    private View itemView;
    /**
     * Shared by all cards; each tap resets the target class and overwrites the "dataJson" extra
     * before starting the activity.
     */
    private Intent intent;

    public GuideAdapter(Context context, JSONArray data) {
        this.context = context;
        this.items = data;
        intent = new Intent();
    }

    public class GuideViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout cardLayout;
        private RoundedImageView coverImage;
        private TextView titleText, typeText;

        public GuideViewHolder(View itemView) {
            super(itemView);
            cardLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item_guide);
            coverImage = (RoundedImageView) itemView.findViewById(R.id.riv_item_guide_cover);
            titleText = (TextView) itemView.findViewById(R.id.txt_title);
            typeText = (TextView) itemView.findViewById(R.id.txt_time);
        }
    }

    @Override
    public void onBindViewHolder(GuideViewHolder holder, final int position) {
        final JSONObject guide = JSON.parseObject(items.get(position).toString());
        // Backslashes become forward slashes so the path works as a URL, for example "img\\a.jpg"
        // becomes "img/a.jpg". A missing "ximg" makes getString return null, and replace then
        // throws.
        String coverUrl = guide.getString("ximg").replace("\\", "/");
        BaseRequestOptions<RequestOptions> options = new RequestOptions();
        // The placeholder shows while loading; no error drawable is set, so a failed load also
        // leaves the placeholder in place.
        options.centerCrop().dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.common_no_net);
        Glide.with(context)
                .load(coverUrl)
                .apply(options)
                .into(holder.coverImage);
        holder.titleText.setText(guide.getString("title"));
        // Type and time are joined with two spaces, and a missing field prints as "null".
        holder.typeText.setText(guide.getString("type") + "  " + guide.getString("guide_time"));
        holder.cardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Parses the element again at the position captured at bind time, so the extra
                // holds that entry's full JSON.
                JSONObject guide = JSON.parseObject(items.get(position).toString());
                intent.setClass(context, RegistrationProcessDetailsActivity.class);
                intent.putExtra("dataJson", guide.toJSONString());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Same as items.size(), giving 0 for an empty array.
        return items.size() > 0 ? items.size() : 0;
    }

    @Override
    public GuideViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(context).inflate(R.layout.item_activity_registration_process, parent, false);
        GuideViewHolder holder = new GuideViewHolder(itemView);
        return holder;
    }
}
