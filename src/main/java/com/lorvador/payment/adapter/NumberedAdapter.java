/*
 * Shows each element of a JSONArray as a numbered text row, counting from 1. Rows have no click
 * handling; binding only sets text on the view found in each inflated row.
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

public class NumberedAdapter extends RecyclerView.Adapter<NumberedAdapter.NumberViewHolder> {
    private Context context;
    /**
     * Overwritten with each inflated row and not read anywhere in the adapter.
     */
    private View rootView;
    private JSONArray dataArray;

    public class NumberViewHolder extends RecyclerView.ViewHolder{
        private TextView textView;
        public NumberViewHolder(View itemView) {
            super(itemView);
            textView = (TextView)itemView.findViewById(R.id.tv4);
        }

    }

    public NumberedAdapter(Context context, JSONArray dataArray){
        this.context = context;
        this.dataArray = dataArray;    //把数据源传给adapt
    }

    @Override
    public void onBindViewHolder(@NonNull NumberViewHolder holder, int position) {
        // The label is the 1-based index, the "、" separator and the element's string form.
        // Position 0 holding "abc" gives "1、abc", and a null element gives "1、null".
        String text = (position+1) + "、" + dataArray.get(position);
        holder.textView.setText(text);
    }

    @Override
    public int getItemCount() {
        if (dataArray.size()>0){
            return dataArray.size();
        }else {
            return 0;
        }
    }

    @NonNull
    @Override
    public NumberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        rootView = LayoutInflater.from(context).inflate(R.layout.i_numbered, parent, false);
        NumberViewHolder holder = new NumberViewHolder(rootView);
        return holder;
    }
}
