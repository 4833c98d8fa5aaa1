/*
 * Shows progress records from a JSON array, each row with a name, a time, content text and a
 * progress bar. Each view holder builds the bar's look in code once: a grey rounded track with a
 * blue rounded fill clipped from the left. Each bind then only sets the progress value and the
 * three texts.
 */
package com.lorvador.payment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorvador.payment.R;

//进度记录的 RecyclerView
public class ProgressRecordAdapter extends RecyclerView.Adapter<ProgressRecordAdapter.ProgressViewHolder> {

    private Context context;

    private JSONArray data;

    private View itemView;

    public ProgressRecordAdapter(Context context, JSONArray data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public @NonNull
    ProgressViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(context).inflate(R.layout.item_progress_record, parent, false);
        return new ProgressViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ProgressViewHolder holder, int position) {
        // Each element must be a JSON object. The progress value is unboxed into int, so a row
        // without it throws a NullPointerException.
        JSONObject singleData = data.getJSONObject(position);

        String name = "" + singleData.get("name");
        String time = "" + singleData.get("time");
        String content = "" + singleData.get("content");
        int progress = singleData.getInteger("progress"); //进度条

        // The ProgressBar turns this value into the level of the layer whose id is progress, and
        // the ClipDrawable draws that share of the fill. For example, 40 on a bar whose max is 100
        // shows the left 40 percent.
        holder.progressBar.setProgress(progress);
        holder.nameView.setText(name + "");
        holder.timeView.setText(time + "");
        holder.contentView.setText(content + "");
    }

    @Override
    public int getItemCount() {
        return data.size() > 0 ? data.size() : 0;
    }

    public class ProgressViewHolder extends RecyclerView.ViewHolder {

        private ProgressBar progressBar; //进度条
        private TextView nameView;
        private TextView timeView;
        private TextView contentView;

        public ProgressViewHolder(@NonNull View itemView) {
            super(itemView);

            progressBar = itemView.findViewById(R.id.progressBar);
            nameView = itemView.findViewById(R.id.progress_name);
            timeView = itemView.findViewById(R.id.time);
            contentView = itemView.findViewById(R.id.content);

            ConstraintLayout progressBarLayout = itemView.findViewById(R.id.progress_bar_layout); //进度条布局

            // The drawables are built per holder, so each bar keeps its own clip level and does
            // not share drawing state with other rows.
            GradientDrawable rectangleBackground = new GradientDrawable(); //矩形背景 android.R.id.background
            // The radius is in pixels, not dp, so the corners look smaller on denser screens.
            rectangleBackground.setCornerRadius(5); //设置矩形的圆角半径
            rectangleBackground.setColor(Color.parseColor("#d8d8da")); //设置矩形的填充颜色

            GradientDrawable rectangleProgress = new GradientDrawable(); //矩形前景 android.R.id.progress
            rectangleProgress.setCornerRadius(5); //设置矩形的圆角半径
            rectangleProgress.setColor(Color.parseColor("#077ce5")); //设置矩形的填充颜色

            // Layer order matters: the track is drawn first and the clipped fill over it.
            // Gravity.LEFT with HORIZONTAL makes the fill grow from the left edge.
            Drawable[] layers = {
                    rectangleBackground,
                    new ClipDrawable(rectangleProgress, Gravity.LEFT, ClipDrawable.HORIZONTAL)
            };

            LayerDrawable layerDrawable = new LayerDrawable(layers); //LayerDrawable 可以实现在已有 Drawable 的基础之上附加上 Drawable 显示
            // These ids let the ProgressBar find which layer is the track and which layer gets the
            // progress level.
            layerDrawable.setId(0, android.R.id.background); //为第 0 个 Drawable 设置 ID 为 android.R.id.background
            layerDrawable.setId(1, android.R.id.progress); //为第 1 个 Drawable 设置 ID 为 android.R.id.progress

            progressBar.setProgressDrawable(layerDrawable);
        }
    }
}
