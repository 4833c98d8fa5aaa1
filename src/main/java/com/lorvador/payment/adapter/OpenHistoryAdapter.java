/*
 * Shows merchant-opening records, one row per OpenHistoryModel.Data. Each row has a status icon, a
 * merchant name, the client's phone after passing through TextEditUtil.phoneToEncrypt, an update
 * time, an optional terminal number and two buttons. The record's type picks the icon, while its
 * status decides whether the terminal line is shown and what the second button says. The two
 * buttons report taps through separate listeners, each set by its own setter, and both pass the
 * row's adapter position at tap time, so the caller can act on the record's current status.
 */
package com.lorvador.payment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvador.payment.R;
import com.lorvador.payment.custom.TextEditUtil;
import com.lorvador.payment.model.OpenHistoryModel;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.List;

public class OpenHistoryAdapter extends RecyclerView.Adapter<OpenHistoryAdapter.OpenHistoryViewHolder> {

    //列表项的布局
    private View layoutView;

    //开商信息的集合
    private List<OpenHistoryModel.Data> records;

    //构造函数
    public OpenHistoryAdapter(Context context, List<OpenHistoryModel.Data> records) {
        this.records = records;
    }

    //有新的视图项需要显示, 回调该方法创建新的列表项视图
    @Override
    public OpenHistoryAdapter.OpenHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context, since no context is stored; attachToRoot false lets
        // RecyclerView attach the row.
        layoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_open_history, parent, false);
        return new OpenHistoryViewHolder(layoutView);
    }

    //为现有的ViewHolder更新数据, 重新设置它的内容
    @Override
    public void onBindViewHolder(final OpenHistoryViewHolder holder, int position) {
        //根据类型设置图标
        int type = records.get(position).getType();
        // Type 0, 1 and 2 select the pending, clear and success icons respectively.
        switch (type) {
            case 0:
                holder.statusIcon.setImageResource(R.drawable.icon_pending);
                break;
            case 1:
                holder.statusIcon.setImageResource(R.drawable.icon_clear);
                break;
            case 2:
                holder.statusIcon.setImageResource(R.drawable.icon_success);
                break;
        }

        //商户名
        String merchantName = "" + records.get(position).getMerchant_name();
        // Only an empty string gets the placeholder text; any other text is shown as it is.
        if (merchantName.isEmpty()) { //为空则显示未完善信息
            holder.merchantText.setText("未完善商户名");
        } else {
            holder.merchantText.setText(merchantName);
        }

        //客户电话号码部分隐藏
        String requirePhone = "" + records.get(position).getRequire_phone();
        // The phone is passed through TextEditUtil.phoneToEncrypt before display and is prefixed
        // with "客户: ".
        holder.clientText.setText("客户: " + TextEditUtil.phoneToEncrypt(requirePhone));

        //更新时间
        String updateTime = "" + records.get(position).getUpdate_time();
        // The update time is shown exactly as received, with no label.
        holder.updateTimeText.setText(updateTime);

        //状态
        int status = records.get(position).getStatus();
        //如果状态为2且有终端编号, 则显示终端编号
        if (status == 2) {
            // The terminal line appears only when the status is 2 and the terminal text is
            // non-empty; every other case hides it, so a recycled row never keeps another record's
            // number.
            String terminalNo = "" + records.get(position).getTerminalNOs();
            if (!terminalNo.isEmpty()) {
                holder.terminalNoText.setVisibility(View.VISIBLE);
                holder.terminalNoText.setText("终端编号:" + terminalNo + " (用于商户首次登录)");
            } else {
                holder.terminalNoText.setVisibility(View.GONE);
            }
        } else {
            holder.terminalNoText.setVisibility(View.GONE);
        }

        //设置第二个按钮文字
        switch (status) {
            // Status 0 to 3 label the button "继续填写", "刷新状态", "更多操作" and "修改资料" respectively; the
            // first button's text is left to the layout.
            case 0:
                holder.secondButton.setText("继续填写");
                break;
            case 1:
                holder.secondButton.setText("刷新状态");
                break;
            case 2:
                holder.secondButton.setText("更多操作");
                break;
            case 3:
                holder.secondButton.setText("修改资料");
        }

        //为两个按钮设置监听器并回调相应方法
        holder.firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (firstButtonListener != null) {
                    // The position is read at tap time, not at bind time, so it matches the record
                    // even after the list has shifted; it is -1 for a row that is being removed.
                    firstButtonListener.onFirstButtonClick(holder.getAdapterPosition());
                }
            }
        });
        // The second button has its own listener, so the caller can decide what to do from the
        // record's status at that position.
        holder.secondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (secondButtonListener != null) {
                    secondButtonListener.onSecondButtonClick(holder.getAdapterPosition());
                }
            }
        });
    }

    //获取项目的条数
    @Override
    public int getItemCount() {
        //返回项目的项目条数
        return records.size() > 0 ? records.size(): 0;
    }

    /**
     * Caches the icon, the four texts and both buttons for one row; the buttons are
     * QMUIRoundButton views from the QMUI library.
     */
    public class OpenHistoryViewHolder extends RecyclerView.ViewHolder {
        //状态图标
        private ImageView statusIcon;
        //商户名
        private TextView merchantText;
        //客户
        private TextView clientText;
        //更新时间
        private TextView updateTimeText;
        //终端编号
        private TextView terminalNoText;
        //第一个和第二个按钮
        private QMUIRoundButton firstButton, secondButton;
        //构造方法
        public OpenHistoryViewHolder(View view) {
            super(view);

            statusIcon = (ImageView) view.findViewById(R.id.icon);
            firstButton = (QMUIRoundButton) view.findViewById(R.id.first_button);
            secondButton = (QMUIRoundButton) view.findViewById(R.id.second_button);
            clientText = (TextView) view.findViewById(R.id.client);
            updateTimeText = (TextView) view.findViewById(R.id.time);
            terminalNoText = (TextView) view.findViewById(R.id.sn);
            merchantText = (TextView) view.findViewById(R.id.name);
            ConstraintLayout itemLayout = (ConstraintLayout) view.findViewById(R.id.layout);
        }
    }

    //第一个按钮的回调接口
    private OnFirstButtonClickListener firstButtonListener = null;
    /**
     * The caller implements this to handle a tap on the first button, given the row's adapter
     * position.
     */
    public interface OnFirstButtonClickListener {
        void onFirstButtonClick(int position);
    }

    //第二个按钮的回调接口
    private OnSecondButtonClickListener secondButtonListener = null;
    /**
     * The caller implements this to handle a tap on the second button, whose label depends on the
     * record's status.
     */
    public interface OnSecondButtonClickListener {
        void onSecondButtonClick(int position);
    }

    //set方法 给activity等外部调用
    //第一个按钮
    public void setFirstButtonListener(OnFirstButtonClickListener listener) {
        // Each setter keeps one listener and replaces any earlier one; null disables that button's
        // callback.
        firstButtonListener = listener;
    }
    //第二个按钮
    public void setSecondButtonListener(OnSecondButtonClickListener listener) {
        secondButtonListener = listener;
    }

}
