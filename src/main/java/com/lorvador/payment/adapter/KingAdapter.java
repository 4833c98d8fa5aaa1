/*
 * Shows activity-period records from a JSON array. Each row shows the period step, a coloured
 * status label, start, end, create and update times, and an active-terminal count. Status is
 * mapped in two steps: the raw value's string form is matched against "0" to "3", then the
 * resulting int picks both label and colour. Any other value falls through to a neutral default,
 * and every field is converted with "" + value, so missing keys show as "null".
 */
package com.lorvador.payment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorvador.payment.R;

public class KingAdapter extends RecyclerView.Adapter<KingAdapter.ActivityPeriodViewHolder> {

    private Context context;
    private View rootView;
    private JSONArray data;
    public KingAdapter(Context context, JSONArray data){
        this.context = context;
        this.data = data;
    }

    @Override
    public void onBindViewHolder(@NonNull ActivityPeriodViewHolder holder, final int position) {
        JSONObject jsonObject = JSON.parseObject(""+data.get(position));
        //活动周期
        holder.periodText.setText("活动周期: "+jsonObject.get("step"));
        //活动状态
        int status = -1;
        // 0->未开始;
        // 1->进行中;
        // 2->已完成;
        // 3->未完成（已结束）
        switch (""+jsonObject.get("status")){
            case "0":{
                status = 0;
            }break;

            case "1":{
                status = 1;
            }break;

            case "2":{
                status = 2;
            }break;

            case "3":{
                status = 3;
            }break;

        }

        // Every branch sets both text and colour, because a recycled row would otherwise keep the
        // previous row's colour.
        switch (status){
            case 0:
                holder.statusText.setText("未开始");
                holder.statusText.setTextColor(context.getResources().getColor(R.color.colorAccent));
                break;
            case 1:
                holder.statusText.setText("进行中");
                holder.statusText.setTextColor(context.getResources().getColor(R.color.red));
                break;
            case 2:
                holder.statusText.setText("已完成");
                holder.statusText.setTextColor(context.getResources().getColor(R.color.basecolor));
                break;
            case 3:
                holder.statusText.setText("未完成（已结束）");
                holder.statusText.setTextColor(context.getResources().getColor(R.color.gray_dark));
                break;
             default:
                 // Unrecognised statuses show the generic label in text_dark.
                 holder.statusText.setText("活动状态");
                 holder.statusText.setTextColor(context.getResources().getColor(R.color.text_dark));
                 break;
        }
        //开始时间
        holder.startTimeText.setText(""+jsonObject.get("start_time"));
        //活动终端数
        holder.activeNumsText.setText(""+jsonObject.get("active_nums")+" 台");
        //结束时间
        holder.endTimeText.setText(""+jsonObject.get("end_time"));
        //创建时间
        holder.createTimeText.setText(""+jsonObject.get("create_time"));
        //更新时间
        holder.updateTimeText.setText(""+jsonObject.get("update_time"));


    }

    @Override
    public int getItemCount() {
        return data.size()>0?data.size():0;
    }

    @NonNull
    @Override
    public ActivityPeriodViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        rootView = LayoutInflater.from(context).inflate(R.layout.item_mechant_activity, parent, false);
        return new ActivityPeriodViewHolder(rootView);
    }

    /**
     * Holds the seven text views of one activity-period row, found once per inflated row.
     */
    public class ActivityPeriodViewHolder extends RecyclerView.ViewHolder {
        //活动周期
        private TextView periodText;
        //活动状态
        private TextView statusText;
        //开始时间
        private TextView startTimeText;
        //活动终端数
        private TextView activeNumsText;
        //结束时间
        private TextView endTimeText;
        //创建时间
        private TextView createTimeText;
        //更新时间
        private TextView updateTimeText;
        public ActivityPeriodViewHolder(@NonNull View itemView) {
            super(itemView);
            //活动周期
            periodText = (TextView)itemView.findViewById(R.id.period_text);
            //活动状态
            statusText = (TextView)itemView.findViewById(R.id.status_text);
            //开始时间
            startTimeText = (TextView)itemView.findViewById(R.id.start_time_text);
            //活动终端数
            activeNumsText = (TextView)itemView.findViewById(R.id.papers_text);
            //结束时间
            endTimeText = (TextView)itemView.findViewById(R.id.end_time_text);
            //创建时间
            createTimeText = (TextView)itemView.findViewById(R.id.create_time_text);
            //更新时间
            updateTimeText = (TextView)itemView.findViewById(R.id.update_time_text);
        }
    }
}
