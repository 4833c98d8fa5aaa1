/*
 * Lists TraderType.Data entries as rows showing a product name and a count, and passes taps on a
 * row's container to an optional listener set through setListener. The listener receives the
 * holder's current adapter position rather than the position captured at bind time.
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
import com.lorvador.payment.model.TraderType;

import java.util.List;

public class GoodsAdapter7 extends RecyclerView.Adapter<GoodsAdapter7.GoodsViewHolder> {

    /**
     * Stays null until setListener is called; taps are ignored while it is null.
     */
    private OnItemClickListener listener = null;
    private Context context;
    private View rootView;

    /**
     * Held by reference, so changes the caller makes to this list show only after the adapter is
     * notified.
     */
    private List<TraderType.Data> goodsList;

    public GoodsAdapter7(Context context, List<TraderType.Data> goodsList) {
        this.context = context;
        this.goodsList = goodsList;
    }

    @NonNull
    @Override
    public GoodsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        rootView = LayoutInflater.from(context).inflate(R.layout.item_added, parent, false);
        return new GoodsViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(GoodsViewHolder holder, final int position) {
        // A null name or count shows as the text "null".
        String productName = "" + goodsList.get(position).getProduct_name();
        String nums = "" + goodsList.get(position).getNums();
        // 绑定数据
        holder.productNameText.setText(productName);
        holder.numsText.setText(nums);

        // Each bind sets a new click listener, replacing the one left on a recycled row.
        holder.container.setOnClickListener(new View.OnClickListener() {
            // 点击事件
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // This can be RecyclerView.NO_POSITION (-1) if the row is tapped while its
                    // position is not yet known.
                    listener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // Equals goodsList.size(); the list must not be null.
        return goodsList.size() > 0 ? goodsList.size() : 0;
    }

    public class GoodsViewHolder extends RecyclerView.ViewHolder {
        private TextView productNameText;
        private TextView numsText;

        private ConstraintLayout container;

        public GoodsViewHolder(@NonNull View itemView) {
            super(itemView);

            // 绑定控件
            productNameText = itemView.findViewById(R.id.productName);
            numsText = itemView.findViewById(R.id.nums);
            container = itemView.findViewById(R.id.container);
        }
    }

    // 自定义点击事件方法
    public interface OnItemClickListener {
        /**
         * Receives the adapter position of the tapped row.
         */
        void onItemClick(int position);
    }

    // 注册监听器
    public void setListener(OnItemClickListener listener) {
        // Replaces any listener set before; passing null turns tap reporting off.
        this.listener = listener;
    }

}
