/*
 * Lists machines for a transfer dialog, one row per MachineTransferModel.Data, each with a
 * checkbox, its SN, the goods name with pack size, and the expiry time. The checked state lives in
 * each data entry. onBindViewHolder copies it into the CheckBox, and the adapter itself never
 * changes it, so after the caller flips an entry's flag the row shows the change only once it is
 * rebound. Taps on the row layout reach the listener set through setItemClickListener, carrying
 * the adapter position at tap time.
 */
package com.lorvador.payment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvador.payment.model.MachineTransferModel;
import com.lorvador.payment.R;

import java.util.List;

//机具划拨对话框列表适配器
public class MachineTransferAdapter extends RecyclerView.Adapter<MachineTransferAdapter.MachineTransferViewHolder> {

    //列表项的布局
    private View layoutView;

    //显示的项目集合
    private List<MachineTransferModel.Data> machines;

    //构造函数
    public MachineTransferAdapter(Context context, List<MachineTransferModel.Data> machines) {
        this.machines = machines;
    }

    //有新的视图项需要显示, 回调该方法创建新的列表项视图
    @Override
    public MachineTransferAdapter.MachineTransferViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context, since the constructor's context is not stored;
        // attachToRoot false lets RecyclerView attach the row.
        layoutView = LayoutInflater.from(parent.getContext())
                .inflate(com.lorvador.payment.R.layout.list_item_machine_transfer, parent, false);
        return new MachineTransferViewHolder(layoutView);
    }

    //为现有的ViewHolder更新数据, 重新设置它的内容
    @Override
    public void onBindViewHolder(final MachineTransferViewHolder holder, int position) {
        //显示数据
        holder.snText.setText("SN：" + machines.get(position).getSn());
        String goodsName = "" + machines.get(position).getGoods_name();
        String goodsNumber = "" + machines.get(position).getGoods_number();
        String endTime = "" + machines.get(position).getEnd_time();
        // Example: name "A" with number 20 gives "A(20台装)", then a second line with "到期时间:" and
        // the end time; a null field appears as the text null.
        holder.infoText.setText(goodsName + "(" + goodsNumber + "台装)\n到期时间:" + endTime);

        //根据是否选中设置多选框
        if (machines.get(position).isChecked()) {
            // Both branches set the box, so a recycled row never keeps the tick of the row it
            // showed before.
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }


        //为item视图设置点击事件
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    // The position is taken at tap time, so it matches the entry the caller should
                    // toggle even after list changes; it is -1 for a row that is being removed.
                    itemClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }


    //获取项目的条数
    @Override
    public int getItemCount() {
        //返回项目的项目条数
        return machines.size() > 0 ? machines.size(): 0;
    }

    /**
     * Caches the checkbox, the two texts and the tap target for one row.
     */
    public class MachineTransferViewHolder extends RecyclerView.ViewHolder {
        //多选框
        private CheckBox checkBox;
        //SN TEXT
        private TextView snText;
        //购买信息TEXT
        private TextView infoText;
        //视图布局
        private ConstraintLayout itemLayout;

        //构造方法
        public MachineTransferViewHolder(View view) {
            super(view);

            checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            snText = (TextView) view.findViewById(com.lorvador.payment.R.id.name);
            infoText = (TextView) view.findViewById(com.lorvador.payment.R.id.text);
            // The tap target is check_layout; the listener is attached to it, not to the CheckBox.
            itemLayout = (ConstraintLayout) view.findViewById(com.lorvador.payment.R.id.check_layout);
        }
    }

    // 从activity等调用类设置项目的点击事件
    private OnItemClickListener itemClickListener = null;

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        // Only one listener is held; a new call replaces it, and null stops tap reports.
        this.itemClickListener  = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
