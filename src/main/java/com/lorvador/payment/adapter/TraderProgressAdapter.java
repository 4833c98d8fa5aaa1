/*
 * Shows one row per TraderProgress.Data entry: an activity title built from the step number, a
 * status label, and five labelled lines for review content, reward, accumulated trade amount,
 * start time and end time. All text is rebuilt on every bind from the entry at that position.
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

import com.lorvador.payment.R;
import com.lorvador.payment.custom.TextEditUtil;
import com.lorvador.payment.model.TraderProgress;

import java.util.List;

public class TraderProgressAdapter extends RecyclerView.Adapter<TraderProgressAdapter.ProgressViewHolder> {
    private Context context;
    /**
     * Points only at the row inflated last.
     */
    private View layoutView;

    private List<TraderProgress.Data> progressList;

    public TraderProgressAdapter(Context context, List<TraderProgress.Data> progressList) {
        this.context = context;
        this.progressList = progressList;
    }

    @NonNull
    @Override
    public ProgressViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        layoutView = LayoutInflater.from(context).inflate(R.layout.item_trader_progress, parent, false);
        return new ProgressViewHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(@NonNull ProgressViewHolder holder, int position) {
        // step is turned into Chinese numerals by TextEditUtil.numberToChinese and appended to the
        // title.
        int step = progressList.get(position).getStep();
        int status = progressList.get(position).getStatus();
        // String concatenation shows a null field as "null" in its labelled line.
        String details = "" + progressList.get(position).getDetails();
        // Each value follows its label and four spaces; money 50 gives a reward line ending in "
        // 50".
        String money = "" + progressList.get(position).getMoney();
        String sumMoney = "" + progressList.get(position).getSum_money();
        String startTime = "" + progressList.get(position).getStart_time();
        String endTime = "" + progressList.get(position).getEnd_time();
        // 设置数据
        holder.activityTitleText.setText("活动" + TextEditUtil.numberToChinese(step));
        // 设置 0 1 2 3 4 状态
        switch (status) {
            // Codes outside 0 to 4 match no case and set no status text.
            case 0:
                holder.statusText.setText("未开始");
                break;
            case 1:
                holder.statusText.setText("考核中");
                break;
            case 2:
                holder.statusText.setText("已达标");
                break;
            case 3:
                holder.statusText.setText("未达标");
                break;
            case 4:
                holder.statusText.setText("不可参与");
                break;
        }
        // 设置考核内容
        holder.reviewContentText.setText("考核内容:"+ "    " + details);
        // 设置达标奖励
        holder.rewardText.setText("达标奖励:"+ "    " + money);
        // 设置累计交易
        holder.totalSalesText.setText("累计交易:"+ "    " + sumMoney);
        // 设置开始时间
        holder.startTimeText.setText("开始时间:"+ "    " + startTime);
        // 设置结束时间
        holder.endTimeText.setText("结束时间:"+ "    " + endTime);
    }

    @Override
    public int getItemCount() {
        // Equals progressList.size(); the list must not be null.
        return progressList.size() > 0 ? progressList.size() : 0;
    }

    /**
     * Holds the seven text views looked up once per inflated row.
     */
    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        private TextView activityTitleText;
        private TextView statusText;
        private TextView reviewContentText;
        private TextView rewardText;
        private TextView totalSalesText;
        private TextView startTimeText;
        private TextView endTimeText;

        public ProgressViewHolder(View itemView) {
            super(itemView);
            // 绑定控件
            activityTitleText = itemView.findViewById(R.id.activityTitle);
            statusText = itemView.findViewById(R.id.status);
            reviewContentText = itemView.findViewById(R.id.reviewContent);
            rewardText = itemView.findViewById(R.id.reward);
            totalSalesText = itemView.findViewById(R.id.totalSales);
            startTimeText = itemView.findViewById(R.id.startTime);
            endTimeText = itemView.findViewById(R.id.endTime);
            ConstraintLayout container = itemView.findViewById(R.id.container);
        }
    }

}
