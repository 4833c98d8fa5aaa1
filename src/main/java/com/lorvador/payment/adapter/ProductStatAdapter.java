/*
 * Lists products with one count each, showing either the personal or the team figure for every
 * row, depending on the type string given to the constructor. Row taps go by current adapter
 * position to an optional listener. The listener can be set at any time, since it is looked up
 * when the tap happens.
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
import com.lorvador.payment.model.DataZD;

import java.util.List;

public class ProductStatAdapter extends RecyclerView.Adapter<ProductStatAdapter.StatViewHolder> {
    private Context context;
    /**
     * Overwritten by every onCreateViewHolder call and not read elsewhere in the adapter.
     */
    private View rootView;
    private List<DataZD.Data> items;
    /**
     * Null until setListener is called, so taps before then do nothing.
     */
    private ProductItemListener listener = null;
    private String type;     //用于区分个人、团队

    public class StatViewHolder extends RecyclerView.ViewHolder{
        private TextView nameView;
        private TextView countView;
        private ConstraintLayout itemLayout;
        public StatViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView)itemView.findViewById(R.id.tv2);
            countView = (TextView)itemView.findViewById(R.id.tv_count);
            itemLayout = (ConstraintLayout)itemView.findViewById(R.id.cl3);
        }
    }

    public interface ProductItemListener {
        public void onItemClick(int position);
    }

    public ProductStatAdapter(Context context, List<DataZD.Data> items, String type){
        this.context = context;
        this.items = items;

        this.type = type;     //用于区分个人、团队
    }

    @Override
    public void onBindViewHolder(@NonNull StatViewHolder holder, int position) {
        holder.nameView.setText("" + this.items.get(position).getProduct_name());
        // Only the exact string 个人 picks getOwn; any other value picks getTeam.
        if (type.equals("个人")){
            holder.countView.setText(""+this.items.get(position).getOwn());
        }else {
            holder.countView.setText(""+this.items.get(position).getTeam());
        }
        //设置条目的点击监听
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Uses getAdapterPosition so the index stays right after items move. It can be
                    // RecyclerView.NO_POSITION (-1) while the row is being removed.
                    listener.onItemClick(holder.getAdapterPosition());       //条目点击回调
                }
            }
        });
    }

    //设置item监听器
    public void setListener(ProductItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        if (this.items.size()>0)
            return this.items.size();
        else
            return 0;
    }

    @NonNull
    @Override
    public StatViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        rootView = LayoutInflater.from(context).inflate(R.layout.i_item5,parent,false);
        StatViewHolder holder = new StatViewHolder(rootView);
        return holder;
    }
}
