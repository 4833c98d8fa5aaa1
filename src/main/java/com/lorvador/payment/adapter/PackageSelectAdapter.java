/*
 * Shows selectable packages, each with a checkbox, and reports taps by position to an optional
 * listener. The checkbox mirrors each model's isChecked flag. The adapter never changes that flag
 * itself, so for a tap to show, the listener has to update the model and notify the adapter.
 * Whether a row is enabled depends on the static OperatingSNActivity.selcetPosition read at bind
 * time, so rows must be rebound after that value changes.
 */
package com.lorvador.payment.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvador.payment.R;
import com.lorvador.payment.activity.OperatingSNActivity;
import com.lorvador.payment.model.OperatingPackageModel;

import java.util.List;

/**
 * Lists selectable packages; rows after OperatingSNActivity.selcetPosition are greyed out and
 * disabled.
 */
public class PackageSelectAdapter extends RecyclerView.Adapter<PackageSelectAdapter.PackageViewHolder> {
    private Context context;
    private View rootView;
    private List<OperatingPackageModel.Goods_package> items;
    /**
     * Null until setListener is called; until then a click does nothing.
     */
    private PackageItemListener listener = null;      //适配器监听器

    public class PackageViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private CheckBox checkBox;
        private ConstraintLayout itemLayout;
        /**
         * Text colours the name had when the row was inflated, kept so a greyed-out row can get
         * its original colour back.
         */
        private ColorStateList defaultNameColors;

        public PackageViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv2);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb2);
            itemLayout = (ConstraintLayout) itemView.findViewById(R.id.cl);
            defaultNameColors = nameView.getTextColors();
        }
    }

    public interface PackageItemListener {
        public void onItemClick(int position);
    }

    public PackageSelectAdapter(Context context, List<OperatingPackageModel.Goods_package> items) {
        this.context = context;
        this.items = items;    //把数据源传给adapt
    }

    //设置item监听器
    public void setListener(PackageItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull final PackageViewHolder holder, int position) {
        holder.nameView.setText("" + this.items.get(position).getGoods_package());
        if (this.items.get(position).isChecked()) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        // Compares the holder's adapter position, not the position argument. With selcetPosition
        // 2, rows 0 to 2 are enabled and rows 3 and later are disabled.
        if (holder.getAdapterPosition() > OperatingSNActivity.selcetPosition) {
            // The else branch sets the color, clickability and enabled state back, so a recycled
            // view that was disabled is usable again when bound to an earlier row.
            holder.nameView.setTextColor(context.getResources().getColor(R.color.gray));
            holder.checkBox.setClickable(false);
            holder.itemLayout.setClickable(false);
            // A disabled view does not deliver touch clicks, so the listener set below does not
            // fire for these rows.
            holder.itemLayout.setEnabled(false);
        } else {
            holder.nameView.setTextColor(holder.defaultNameColors);
            holder.itemLayout.setClickable(true);
            holder.itemLayout.setEnabled(true);
        }

        //设置条目的点击监听
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The listener receives the current adapter position, which may be
                    // RecyclerView.NO_POSITION (-1) if the row is being removed. Because the null
                    // check runs at click time, a listener set after binding still receives
                    // clicks.
                    listener.onItemClick(holder.getAdapterPosition());       //条目点击回调
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (this.items.size() > 0) {
            return this.items.size();
        } else {
            return 0;
        }
    }

    @NonNull
    @Override
    public PackageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        rootView = LayoutInflater.from(context).inflate(R.layout.i_package, parent, false);
        PackageViewHolder holder = new PackageViewHolder(rootView);
        return holder;
    }
}
