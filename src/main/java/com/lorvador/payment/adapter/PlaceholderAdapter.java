/*
 * Inflates one item_selection row per element of a JSON array and looks up its title, time, money
 * and layout views. The row count follows the array size.
 */
package com.lorvador.payment.adapter;

import android.annotation.SuppressLint;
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
import com.lorvador.payment.R;

public class PlaceholderAdapter extends RecyclerView.Adapter<PlaceholderAdapter.PlaceholderViewHolder> {
    private Context context;
    private JSONArray items;
    private View rootView;

    /**
     * Stores the array by reference, so later changes to it reach the list only after the adapter
     * is notified.
     */
    public PlaceholderAdapter(Context context, JSONArray items) {
        super();
        this.context = context;
        this.items = items;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull PlaceholderViewHolder holder, int position) {
        JSON.parseObject(items.get(position) + "");
    }

    @Override
    public int getItemCount() {
        // Equals items.size(), since a size is never negative; items must be non-null.
        return items.size() > 0 ? items.size() : 0;
    }

    @NonNull
    @Override
    public PlaceholderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // item_selection.xml
        rootView = LayoutInflater.from(context).inflate(R.layout.item_selection, parent, false);
        // rootView is overwritten on each inflation, so it refers only to the most recent row.
        return new PlaceholderViewHolder(rootView);
    }

    public class PlaceholderViewHolder extends RecyclerView.ViewHolder {

        public PlaceholderViewHolder(View itemView) {
            super(itemView);
            // item_selection.xml
            TextView nameText = itemView.findViewById(R.id.item_title);
            TextView otherText = itemView.findViewById(R.id.item_time);
            TextView passwordText = itemView.findViewById(R.id.item_money);
            ConstraintLayout layout = itemView.findViewById(R.id.item_rootLayout);
        }
    }
}
