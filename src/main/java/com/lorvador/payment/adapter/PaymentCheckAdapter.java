/*
 * Shows inventory items, each with a checkbox, the goods name and serial, and a payment time, and
 * reports row taps by position to an optional listener. The checkbox only reflects each model's
 * isChecked flag. The adapter never changes that flag, so a tap shows up only once the listener
 * updates the model and the row is rebound.
 */
package com.lorvador.payment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvador.payment.R;
import com.lorvador.payment.model.OperatingInventoryModel;

import java.util.List;

public class PaymentCheckAdapter extends RecyclerView.Adapter<PaymentCheckAdapter.CheckViewHolder> {
    private Context context;
    private View rootView;
    private List<OperatingInventoryModel.Data> items;
    /**
     * Null until setListener is called; clicks before then are ignored.
     */
    private CheckItemListener listener;

    public class CheckViewHolder extends RecyclerView.ViewHolder {
        private CheckBox checkBox;
        private TextView goodsView;
        private TextView timeView;
        private ConstraintLayout itemLayout;

        public CheckViewHolder(@NonNull View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb2);
            goodsView = (TextView) itemView.findViewById(R.id.tv2);
            timeView = (TextView) itemView.findViewById(R.id.tv3);
            itemLayout = (ConstraintLayout) itemView.findViewById(R.id.cl2);
        }

    }

    public interface CheckItemListener {
        public void onItemClick(int position);
    }

    public PaymentCheckAdapter(Context context, List<OperatingInventoryModel.Data> items) {
        this.context = context;
        this.items = items;    //把数据源传给adapt
    }

    //设置item监听器
    public void setListener(CheckItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull final CheckViewHolder holder, int position) {
        // Both branches are needed because rows are recycled: without them, a box left checked by
        // an earlier row would stay checked.
        if (items.get(position).isChecked()) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        // The name and serial share one line, separated by four spaces.
        holder.goodsView.setText(items.get(position).getGoods_name() + "    " + items.get(position).getSn());
        holder.timeView.setText(items.get(position).getPayment_time());

        //设置条目的点击监听
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes the holder's current adapter position rather than the bound one, so
                    // the index stays right after items above it move. It can be
                    // RecyclerView.NO_POSITION (-1) while the row is being removed.
                    listener.onItemClick(holder.getAdapterPosition());       //条目点击回调
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (items.size() > 0) {
            return items.size();
        } else {
            return 0;
        }
    }

    @NonNull
    @Override
    public CheckViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        rootView = LayoutInflater.from(context).inflate(R.layout.i_check, parent, false);
        CheckViewHolder holder = new CheckViewHolder(rootView);
        return holder;
    }
}
