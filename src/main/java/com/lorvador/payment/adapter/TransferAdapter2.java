/*
 * Lists transferred devices with name, SN, order code and creation time. In edit mode each row
 * shows a check box and tapping the row toggles its selection. After each toggle every item is
 * counted again, and the count is written to a static text view. That view is
 * TransferCallbackActivity's when sourceType is 101 and TransferActivity's otherwise.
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

import com.lorvador.payment.R;
import com.lorvador.payment.activity.TransferActivity;
import com.lorvador.payment.activity.TransferCallbackActivity;
import com.lorvador.payment.model.TransferModel;

import java.util.List;

public class TransferAdapter2 extends RecyclerView.Adapter<TransferAdapter2.TransferViewHolder> {

    private Context context;

    private View rootView;

    private List<TransferModel.Data> items;
    /**
     * Public and read at bind and tap time; changing it does not redraw rows, so the caller must
     * notify the adapter for check boxes to appear or hide.
     */
    public boolean editMode = false;

    /**
     * Picks which activity's count view the tap handler writes to.
     */
    private int sourceType = 0;

    public TransferAdapter2(Context context, List<TransferModel.Data> items, int sourceType) {

        this.context = context;
        this.items = items;

        this.sourceType = sourceType;
    }

    @Override
    public TransferViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        rootView = LayoutInflater.from(context).inflate(R.layout.fragment_transfer_item, parent, false);
        return new TransferViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(final TransferViewHolder holder, final int position) {

        // Check state is reapplied only in edit mode; otherwise the box is simply hidden.
        if(editMode) {
            // 编辑模式显示复选框
            holder.checkBox.setVisibility(View.VISIBLE);

            if(items.get(position).isChecked()) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
        } else {

            holder.checkBox.setVisibility(View.GONE);
        }

        // Name and SN share one view, for example "Device\nSN:123".
        holder.nameText.setText(items.get(position).getGoods_name()+"\nSN:"+items.get(position).getSn());
        holder.orderCodeText.setText("订单号："+items.get(position).getOrder_code());

        // Creation time is appended to "" so any type shows as text.
        holder.timeText.setText(items.get(position).getCreate_time()+"");

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Outside edit mode a tap does nothing.
                if(editMode) {
                    if(items.get(position).isChecked()) {
                        holder.checkBox.setChecked(false);
                        items.get(position).setChecked(false);
                    } else {
                        holder.checkBox.setChecked(true);
                        items.get(position).setChecked(true);
                    }

                    // Counts the whole list after every tap; for example 2 checked of 5 shows
                    // "2台".
                    int counts = 0;
                    for(int i=0; i<items.size(); i++) {
                        if(items.get(i).isChecked()) counts++;
                    }
                    // Any value other than 101 writes to TransferActivity's count view.
                    if(sourceType == 101) {
                        TransferCallbackActivity.selectedCountView.setText(counts+"台");
                    } else {
                        TransferActivity.selectedCountText.setText(counts+"台");
                    }

                }
            }
        });

    }


    @Override
    public int getItemCount() {
        // An empty list gives 0 rows.
        return items.size() > 0? items.size() : 0;
    }

    public class TransferViewHolder extends RecyclerView.ViewHolder {

        private CheckBox checkBox;

        private TextView nameText;
        private TextView orderCodeText;
        private TextView timeText;

        private ConstraintLayout itemLayout;

        public TransferViewHolder(View v) {
            super(v);

            checkBox = v.findViewById(R.id.checkBox_serial);
            nameText = v.findViewById(R.id.textView_serial_name);
            orderCodeText = v.findViewById(R.id.textView_order_code);
            timeText = v.findViewById(R.id.textView_serial_status);

            itemLayout = v.findViewById(R.id.constraint_serial_item);
        }
    }
}
