/*
 * Lists notices from a JSONArray, showing a title, a relative time, the content and an unread icon
 * for each. Clicks are handed back by position through two optional listeners. A tap on the row
 * body marks it read, and a tap on the detail link opens its details. removeItem drops an entry
 * from the shared array and notifies the RecyclerView so the rows below are rebound. Each holder
 * also exposes a fixed height and its container through SizedItem for callers that need them.
 */
package com.lorvador.payment.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;

public class NoticeAdapter2 extends RecyclerView.Adapter<NoticeAdapter2.NoticeViewHolder> {

    private Context context;
    private JSONArray notices;

    private View inflatedView;//RecyclerView的Item布局
    private OnReadListener readListener;//设置已读的自定义监听器
    private OnItemClickListener detailListener;//设置跳转到详情页的自定义监听器

    /**
     * Lets a caller query a row's height and root layout without knowing the concrete holder type.
     */
    public interface SizedItem {
        float getItemHeight();
        View getContainer();
    }

    public class NoticeViewHolder extends RecyclerView.ViewHolder implements SizedItem{
        //组件声明
        private LinearLayout container;
        private ImageView icon;//通知前面的图标
        private TextView title;//通知标题
        private TextView time;//通知时间
        private TextView content;//通知内容
        private TextView detailLink;//“查看详情”链接

        //通过传入的 View 参数实例化内部组件
        public NoticeViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.notice_item);
            icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            time = (TextView) itemView.findViewById(R.id.tv_time);
            content = (TextView) itemView.findViewById(R.id.tv_content);
            detailLink = (TextView) itemView.findViewById(R.id.tv_detail);
        }
        @Override
        public  float getItemHeight(){return PaymentApplication.dpToPx(detailLink.getContext(), 70f);};
        @Override
        public  View getContainer(){return container;};
    }

    public NoticeAdapter2(Context context, JSONArray notices) {
        new Intent();
        Toast.makeText(context,"", Toast.LENGTH_SHORT);
        this.context = context;
        this.notices = notices;
    }

    //自定义删除方法
    public void removeItem(int position) {
        // Out-of-range positions are ignored, so a stale or negative position from a click leaves
        // the list unchanged.
        if (position < 0 || position >= notices.size()) return;
        //从列表中删除
        notices.remove(position);
        // 必须告诉这个删除了某个item的事件
        notifyItemRemoved(position);
        // 指定需要局部刷新的item区间，position后面区间的item都要重新更新数据
        notifyItemRangeChanged(position, notices.size()-1);
    }

    //设置已读的自定义监听器
    public void setOnReadListener(OnReadListener onReadListener) {
        this.readListener = onReadListener;
    }

    //设置跳转到详情页的自定义监听器
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.detailListener = onItemClickListener;
    }

    //实例化内部组件后就在这里给它们赋值
    @Override
    public void onBindViewHolder(NoticeViewHolder holder, int position) {
        //利用索引参数依次取出通知的具体信息
        JSONObject noticeObject = JSON.parseObject(notices.get(position).toString());
        //分别为通知前面的图标、标题、时间、内容赋值
        holder.icon.setVisibility(noticeObject.getInteger("notice_status") == 0? View.VISIBLE : View.GONE);
        holder.title.setText(noticeObject.get("notice_title")+"");
        // The time is turned into relative text by PaymentApplication.formatRelativeTime;
        // appending "" makes the result a String for setText.
        holder.time.setText(PaymentApplication.formatRelativeTime(noticeObject.getLong("notice_time"))+"");
        holder.content.setText(noticeObject.get("notice_content")+"");
        //查看详情
        holder.detailLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detailListener != null) {
                    detailListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
        //标记为已读
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (readListener != null) {
                    // 隐藏掉未读图标
                    holder.icon.setVisibility(View.GONE);
                    // 调用设置已读按钮監聽器
                    readListener.onRead(holder.getAdapterPosition());
                }
            }
        });
    }

    //获得总个数
    @Override
    public int getItemCount() {
        // Same as notices.size(): an empty array yields 0.
        return notices.size()>0 ? notices.size() : 0;
    }

    //获得RecyclerView的Item布局
    @Override
    public NoticeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        inflatedView = LayoutInflater.from(context).inflate(R.layout.item_notice, parent, false);
        return new NoticeViewHolder(inflatedView);
    }

    //查看通知详情的监听器
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    //把某条通知标记为已读的监听器
    public interface OnReadListener {
        void onRead(int position);
    }

}
