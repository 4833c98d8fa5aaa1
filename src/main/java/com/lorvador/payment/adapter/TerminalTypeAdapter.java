/*
 * Lists product names from a JSON array. It hides the divider under the last row and reports taps
 * to an optional listener, passing the holder's current adapter position. Rows are inflated with
 * the parent's context.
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorvador.payment.R;

public class TerminalTypeAdapter extends RecyclerView.Adapter<TerminalTypeAdapter.ProductViewHolder> {

    private View rootView;
    private JSONArray data;
    /**
     * Stays null until setOnItemClickListener is called, and taps are ignored while it is null.
     */
    private TerminalTypeClickListener listener = null;

    public TerminalTypeAdapter(Context context, JSONArray data){
        this.data = data;
    }

    @Override
    public void onBindViewHolder(@NonNull ProductViewHolder holder, final int position) {
        JSONObject jsonObject = JSON.parseObject(""+data.get(position));
        holder.nameText.setText(jsonObject.get("product_name")+"");
        // With three items, rows 0 and 1 show the divider and row 2 hides it; INVISIBLE keeps its
        // space, and VISIBLE is set explicitly because recycled rows may have been last.
        if (position == data.size()-1) {
            holder.divider.setVisibility(View.INVISIBLE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
       holder.container.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               if(listener!=null){
                   // getAdapterPosition reads the position at tap time, so it follows inserts and
                   // removals made since binding; it returns -1 (NO_POSITION) if the holder has
                   // been removed before layout.
                   listener.onItemClick(holder.getAdapterPosition());
               }
           }
       });
    }

    /**
     * Replaces any earlier listener, and passing null stops tap reporting.
     */
    public void setOnItemClickListener(TerminalTypeClickListener listener){
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return data.size()>0?data.size():0;
    }

    @NonNull
    @Override
    public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product, parent, false);
        return new ProductViewHolder(rootView);
    }

    public class ProductViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private View divider;
        private ConstraintLayout container;
        public ProductViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = (TextView)itemView.findViewById(R.id.name_text);
            divider = itemView.findViewById(R.id.divider);
            container = (ConstraintLayout)itemView.findViewById(R.id.product_container);
        }
    }

    /**
     * Callback that receives the tapped row's adapter position.
     */
    public interface TerminalTypeClickListener{
        void onItemClick(int position);
    }
}
