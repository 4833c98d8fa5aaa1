/*
 * Lists plain strings. Each element of the JSONArray is turned into text and shown as a row title,
 * and tapping the row reports its current adapter position to an optional listener.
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

import com.alibaba.fastjson.JSONArray;
import com.lorvador.payment.R;

/**
* 仅含标题的列表
**/
public class SimpleTextAdapter extends RecyclerView.Adapter<SimpleTextAdapter.SimpleTextViewHolder> {

    private View mView;
    private   JSONArray data;
    /**
     * Optional; while it is null, taps are ignored. It can be set after rows are bound, because
     * the click handler reads the field when tapped.
     */
    private OnTextItemClickListener itemClickListener = null;


    /**
     * Inflation takes its context from the parent view group, so only the array is kept.
     */
    public SimpleTextAdapter(Context context,JSONArray data) {
        this.data = data;
    }
    @Override
    public void onBindViewHolder(@NonNull SimpleTextViewHolder holder, int position) {
        // A null element shows as the text null, and a non-string element shows its toString form.
        String title = ""+data.get(position);
        holder.title.setText(""+title);
        holder.actionItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener != null){
                    // The position is read at click time and may be RecyclerView.NO_POSITION while
                    // the row is being removed.
                    itemClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    public void setItemClickListener(OnTextItemClickListener listener){
        itemClickListener = listener;
    }
    public interface OnTextItemClickListener {
        void onItemClick(int position);
    }

    @Override
    public int getItemCount() {
        return data.size()>0?data.size():0;
    }

    @NonNull
    @Override
    public SimpleTextViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        mView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_simple_text, viewGroup, false);
        return new SimpleTextViewHolder(mView);
    }

    public class SimpleTextViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private ConstraintLayout actionItem;

        public SimpleTextViewHolder(@NonNull View itemView) {
            super(itemView);
            title = (TextView)itemView.findViewById(R.id.text_1);
            actionItem = (ConstraintLayout)itemView.findViewById(R.id.list_simple_text);
        }
    }
}
