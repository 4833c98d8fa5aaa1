/*
 * Shows a list of plain strings and reports taps through SelectListener. In mode 0, the default,
 * every row is enabled with black text. In any other mode every row is disabled, and rows whose
 * text does not contain the keyword get gray text. Tapping a row whose text lacks the keyword
 * stores that row in wrongPosition and shades its background. Later binds shade only the row at
 * wrongPosition, so after rebinding at most one row carries the shade.
 */
package com.lorvador.payment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.lorvador.payment.R;

public class SelectableAdapter extends RecyclerView.Adapter<SelectableAdapter.ItemViewHolder> {

    private String logTag = this + " Log 日志";
    private Context context;
    private JSONArray items;
    private View itemView;
    private SelectListener listener;
    /**
     * 0 selects the plain enabled display; any other value switches to the keyword-based display.
     */
    private int selectMode = 0;
    private String keyword;
    /**
     * Index of the last tapped row whose text lacks the keyword; -1 means none, because no row has
     * that position.
     */
    private int wrongPosition = -1;

    public SelectableAdapter(Context context, JSONArray items, String keyword) {
        this.context = context;
        this.items = items;
        this.keyword = keyword;
    }

    public void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
    }

    public void setSelectListener(SelectListener l){
        this.listener = l;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(context).inflate(R.layout.item_child_4,parent,false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemViewHolder holder, int position) {
        holder.textView.setText(""+items.get(position));
        // The background is reset on each bind, so a recycled row cannot keep the shade from a
        // different position.
        holder.textView.setBackgroundColor(context.getResources().getColor(position == wrongPosition ? R.color.gray3 : R.color.white));
        if(this.selectMode == 0){
            holder.textView.setTextColor(context.getResources().getColor(R.color.black));
            holder.textView.setEnabled(true);
        }else {
            // In this mode a row containing the keyword is set back to white, even when it is
            // wrongPosition.
            if(this.items.getString(holder.getAdapterPosition()).contains(this.keyword)){
                holder.textView.setBackgroundColor(context.getResources().getColor(R.color.white));
                holder.textView.setTextColor(context.getResources().getColor(R.color.black));
            }else {

                holder.textView.setTextColor(context.getResources().getColor(R.color.gray2));
            }
            holder.textView.setEnabled(false);
        }

        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only rows whose text lacks the keyword are marked, but the listener is called
                // for every tap either way.
                if(!items.getString(holder.getAdapterPosition()).contains(keyword)){
                    wrongPosition = holder.getAdapterPosition();
                    holder.textView.setBackgroundColor(context.getResources().getColor(R.color.gray3));
                }

                // This call has no null check, so setSelectListener must be called before rows can
                // be tapped.
                listener.onSelect(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size()>0?items.size():0;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            this.textView = itemView.findViewById(R.id.tv_14);
        }
    }

    public interface SelectListener{
        void onSelect(int position);
    }

}
