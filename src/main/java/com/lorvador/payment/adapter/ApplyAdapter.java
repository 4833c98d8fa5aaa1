/*
 * Shows a list of customer applications from a JSON array, laying out each row by its integer
 * status: expired, pending, approved or rejected. Only pending rows show the approve and reject
 * buttons. Their taps go to the ApproveListener and RejectListener set on the adapter, carrying
 * the row's current adapter position. Rejected rows also show a reason, a time and a nested
 * three-column grid of rejection images filled from the row's reject_img array. The adapter holds
 * the caller's array reference, so changes to that array reach the screen only after a notify
 * call.
 */
package com.lorvador.payment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorvador.payment.R;

public class ApplyAdapter extends RecyclerView.Adapter<ApplyAdapter.ApplyViewHolder> {

    private Context context;

    private JSONArray data;

    private View itemView;

    public ApplyAdapter(Context context, JSONArray data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public @NonNull ApplyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(context).inflate(R.layout.item_apply, parent, false);
        return new ApplyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ApplyViewHolder holder, int position) {
        // Turning the element into a string and parsing it again accepts either a JSONObject or a
        // JSON object string as a list element.
        JSONObject singleData = JSON.parseObject(data.get(position) + "");
        // getInteger returns an Integer that is unboxed into int here, so a row with no status
        // field throws a NullPointerException.
        int status = singleData.getInteger("status");

        //“客户姓名”与“客户手机号”
        holder.nameView.setText(singleData.get("user_name") + "" + singleData.get("user_phone"));

        //“申请说明”
        holder.applyExplainView.setText(singleData.get("apply_explain") + "");

        //“申请时间”
        holder.createTimeView.setText(singleData.get("create_time") + "");

        // Each handled case sets all six visibilities because holders are recycled: without this,
        // a row first bound as rejected and later reused would keep its reason block. A status
        // outside 0 to 3 falls to default and leaves every view as the previous bind set it.
        switch(status) {
            case 0: //已失效
                holder.statusView.setVisibility(View.VISIBLE);
                holder.reasonLayout.setVisibility(View.GONE);
                holder.timeLayout.setVisibility(View.VISIBLE);
                holder.buttonLayout.setVisibility(View.GONE);
                holder.approveButton.setVisibility(View.GONE);
                holder.rejectButton.setVisibility(View.GONE);

                holder.statusView.setTextColor(context.getResources().getColor(R.color.color_txt_deep_red));
                holder.statusView.setText("已失效");
                holder.timeLabel.setText("失效时间");
                holder.timeView.setText("" + singleData.get("update_time"));
                break;
            // Status 1 is the pending state, the only one that shows the approve and reject
            // buttons; the status, reason, time and button blocks are all hidden.
            case 1:
                holder.statusView.setVisibility(View.GONE);
                holder.reasonLayout.setVisibility(View.GONE);
                holder.timeLayout.setVisibility(View.GONE);
                holder.buttonLayout.setVisibility(View.GONE);
                holder.approveButton.setVisibility(View.VISIBLE);
                holder.rejectButton.setVisibility(View.VISIBLE);
                break;
            case 2: //申请成功
                holder.statusView.setVisibility(View.VISIBLE);
                holder.reasonLayout.setVisibility(View.GONE);
                holder.timeLayout.setVisibility(View.VISIBLE);
                holder.buttonLayout.setVisibility(View.GONE);
                holder.approveButton.setVisibility(View.GONE);
                holder.rejectButton.setVisibility(View.GONE);

                holder.statusView.setTextColor(context.getResources().getColor(R.color.color_txt_deep_green));
                holder.statusView.setText("申请成功");
                holder.timeLabel.setText("处理时间");
                holder.timeView.setText("" + singleData.get("update_time"));
                break;
            case 3: //驳回原因、驳回图片
                holder.statusView.setVisibility(View.VISIBLE);
                holder.reasonLayout.setVisibility(View.VISIBLE);
                holder.timeLayout.setVisibility(View.VISIBLE);
                // Unlike status 1, buttonLayout is visible here while the approve and reject
                // buttons themselves stay hidden.
                holder.buttonLayout.setVisibility(View.VISIBLE);
                holder.approveButton.setVisibility(View.GONE);
                holder.rejectButton.setVisibility(View.GONE);

                holder.statusView.setTextColor(context.getResources().getColor(R.color.color_btn_new));
                holder.statusView.setText("已驳回");

                holder.reasonView.setText("" + singleData.get("reject_reason"));

                holder.timeLabel.setText("驳回时间");
                holder.timeView.setText("" + singleData.get("update_time"));

                // A new three-column vertical staggered grid is set on every bind.
                // canScrollVertically returns false, so the nested image list never scrolls by
                // itself and vertical drags move the outer list instead.
                holder.imageList.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL) {
                    @Override
                    public boolean canScrollVertically() {
                        //禁止 RecyclerView 滑动
                        return false;
                    }
                });

                // The image adapter is created over an empty array, which is filled from
                // reject_img afterwards; notifyDataSetChanged is then called so the grid redraws
                // with the added items.
                JSONArray cacheData = new JSONArray();
                cacheData.clear();
                ImageAdapter3 adapter = new ImageAdapter3(context, cacheData);
                holder.imageList.setAdapter(adapter);

                // reject_img must be a JSON array string, or absent when there are no images; the
                // nested list is rebuilt on every bind of a rejected row.
                JSONArray data = JSON.parseArray(singleData.get("reject_img") + ""); //驳回图片
                // A null parse result leaves cacheData empty, so the grid is bound with no images.
                if(data != null) {
                    cacheData.addAll(data);
                }

                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }

        //“通过”
        holder.approveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener field is read at tap time, so a listener set after binding still
                // works, and a tap with none set does nothing. getAdapterPosition gives the row's
                // index now rather than at bind time, and is NO_POSITION (-1) while a removed row
                // awaits layout.
                if(approveListener != null) {
                    approveListener.onApprove(holder.getAdapterPosition());
                }
            }
        });

        //“驳回”
        holder.rejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same lookup as the approve button, passing the current position to the reject
                // listener instead.
                if(rejectListener != null) {
                    rejectListener.onReject(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns the same value as data.size(), since a size is never negative.
        return data.size() > 0 ? data.size() : 0;
    }

    /**
     * Finds every child view once per inflated row, so each bind reuses these references instead
     * of searching the view tree.
     */
    public class ApplyViewHolder extends RecyclerView.ViewHolder {
        private TextView statusView; //“已失效”、“申请成功”、“已驳回”
        private TextView nameView; //“客户姓名”与“客户手机号”
        private TextView applyExplainView; //“申请说明”
        private TextView createTimeView; //“申请时间”

        private ConstraintLayout reasonLayout;
        private TextView reasonView; //“驳回原因”

        private ConstraintLayout timeLayout;
        private TextView timeLabel; //“失效时间”、“处理时间”、“驳回时间”
        private TextView timeView; //时间

        private RecyclerView imageList; //驳回图片
        private LinearLayout buttonLayout;
        private Button approveButton; //通过
        private Button rejectButton; //驳回

        public ApplyViewHolder(@NonNull View itemView) {
            super(itemView);

            statusView = itemView.findViewById(R.id.status);
            nameView = itemView.findViewById(R.id.name);
            applyExplainView = itemView.findViewById(R.id.explanation);
            createTimeView = itemView.findViewById(R.id.create_time);

            reasonLayout = itemView.findViewById(R.id.layout_1);
            reasonView = itemView.findViewById(R.id.reason);

            timeLayout = itemView.findViewById(R.id.layout_2);
            timeLabel = itemView.findViewById(R.id.label);
            timeView = itemView.findViewById(R.id.time);

            imageList = itemView.findViewById(R.id.image_list);
            buttonLayout = itemView.findViewById(R.id.layout_3);
            approveButton = itemView.findViewById(R.id.approve);
            rejectButton = itemView.findViewById(R.id.reject);
        }
    }

    //通过
    public interface ApproveListener {
        void onApprove(int position);
    }

    /**
     * Stays null until setApproveListener is called; the approve click handler checks for that
     * before calling it.
     */
    private ApproveListener approveListener;
    public void setApproveListener(ApproveListener approveListener) {
        this.approveListener = approveListener;
    }

    //驳回
    public interface RejectListener {
        void onReject(int position);
    }

    /**
     * Stays null until setRejectListener is called; the reject click handler checks for that
     * before calling it.
     */
    private RejectListener rejectListener;
    public void setRejectListener(RejectListener rejectListener) {
        this.rejectListener = rejectListener;
    }
}
