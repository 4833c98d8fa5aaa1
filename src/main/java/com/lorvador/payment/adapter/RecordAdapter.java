/*
 * Binds each record of a fastjson array to an item_order_record row, showing its title and money
 * as plain text with no formatting or click handling.
 */
package com.lorvador.payment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorvador.payment.R;

public class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.RecordViewHolder> {
    private Context context;
    private JSONArray items;
    private View rootView;
    public RecordAdapter(Context context, JSONArray items){
        this.context = context;
        this.items = items;
    }

    @Override
    public RecordViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated against the parent but not attached (false), because RecyclerView attaches the
        // returned row itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.item_order_record, viewGroup, false);
        return new RecordViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(final RecordViewHolder recyclerViewHolder, int position) {
        // The entry's string form is parsed into a JSONObject. A missing title or money shows as
        // the text "null".
        String item = items.get(position).toString();
        JSONObject jsonObject = JSON.parseObject(item);
        recyclerViewHolder.title.setText("" + jsonObject.get("title"));
        recyclerViewHolder.money.setText("" + jsonObject.get("money"));
        return;
    }

    @Override
    public int getItemCount() {
        // Equals the array size, so an empty array shows no rows.
        return items.size() > 0 ? items.size() : 0;
    }

    public class RecordViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView money;

        public RecordViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            money = itemView.findViewById(R.id.money);
        }
    }
}
