/*
 * Shows one display-only card for each OpenSnModel.Data entry: merchant name, a bind-status label,
 * terminal, merchant, POS merchant and machine numbers, and the create and update times, each
 * after its own label. No click handling is attached to any row.
 */
package com.lorvador.payment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvador.payment.R;
import com.lorvador.payment.model.OpenSnModel;

import java.util.List;

public class MerchantSnAdapter extends RecyclerView.Adapter<MerchantSnAdapter.MerchantViewHolder> {
    private View rootView;
    private List<OpenSnModel.Data> dataList;

    public MerchantSnAdapter(Context context, List<OpenSnModel.Data> dataList)
    {
        this.dataList = dataList;
    }

    @Override
    public MerchantViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_open_sn, parent, false);
        return new MerchantViewHolder(rootView);
    }

    public class MerchantViewHolder extends RecyclerView.ViewHolder {
        private TextView merchantNameView, bindStatusView, terminalNoView, merchantNoView, posMerchantNoView, snView, createTimeView, updateTimeView;

        public MerchantViewHolder(View itemView) {
            super(itemView);
            merchantNameView = (TextView)itemView.findViewById(R.id.merchantNameView);
            bindStatusView = (TextView)itemView.findViewById(R.id.bindStatusView);
            terminalNoView = (TextView)itemView.findViewById(R.id.terminalNoView);
            merchantNoView = (TextView)itemView.findViewById(R.id.merchantNoView);
            posMerchantNoView = (TextView)itemView.findViewById(R.id.posMerchantNoView);
            snView = (TextView)itemView.findViewById(R.id.snView);
            createTimeView = (TextView)itemView.findViewById(R.id.createTimeView);
            updateTimeView = (TextView)itemView.findViewById(R.id.updateTimeView);
            // The layout is looked up but not kept or used.
            ConstraintLayout itemLayout = (ConstraintLayout)itemView.findViewById(R.id.itemLayout);
        }
    }

    @Override
    public void onBindViewHolder(MerchantViewHolder holder, final int position)
    {
        holder.merchantNameView.setText("商户名: " + this.dataList.get(position).getMerchant_name());

        // 0 shows submitted, 1 bound and 2 not bindable. Any other value sets no text, so the
        // label keeps whatever the recycled holder or layout last had.
        switch (this.dataList.get(position).getBindStatus()){
            case 0:
                holder.bindStatusView.setText("已提交");
                break;
            case 1:
                holder.bindStatusView.setText("已绑定");
                break;
            case 2:
                holder.bindStatusView.setText("不可绑定");
                break;
        }

        // Each value is joined to its label with string concatenation, so a null value shows as
        // "null".
        holder.terminalNoView.setText("商户终端号: " + this.dataList.get(position).getTerminalNo());
        holder.merchantNoView.setText("商户号: " + this.dataList.get(position).getMerchantNo());
        holder.posMerchantNoView.setText("POS商户号: " + this.dataList.get(position).getPosMerchantNo());
        holder.snView.setText("机具终端号: " + this.dataList.get(position).getSn());
        holder.createTimeView.setText("申请时间: " + this.dataList.get(position).getCreate_time());
        holder.updateTimeView.setText("更新时间: " + this.dataList.get(position).getUpdate_time());
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows; any other size is returned unchanged.
        return dataList.size() > 0 ? dataList.size() : 0;
    }
}
