/*
 * Shows each record's SN and creation time in item_sn_time_list rows. The SN is prefixed with
 * "SN：", which uses a full-width colon, and the time is shown exactly as received. There are no
 * listeners and no per-row state beyond the text.
 */
package com.lorvador.payment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorvador.payment.R;

public class SnTimeAdapter extends RecyclerView.Adapter<SnTimeAdapter.SnTimeViewHolder> {
    private Context context;   //上下文
    private JSONArray items;
    private View rootView;
    public SnTimeAdapter(Context context, JSONArray items){
        this.context = context;
        this.items = items;
    }

    @Override
    public SnTimeViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        rootView = LayoutInflater.from(context).inflate(R.layout.item_sn_time_list, viewGroup, false);
        SnTimeAdapter.SnTimeViewHolder viewHolder = new SnTimeAdapter.SnTimeViewHolder(rootView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final SnTimeViewHolder recyclerViewHolder, final int position) {
        // getJSONObject reads the entry as an object directly, without a round trip through its
        // string form. A missing sn or create_time shows as "null".
        JSONObject item = items.getJSONObject(position);
        String sn = "" + item.get("sn"); 
        String createTime = "" + item.get("create_time"); 
        recyclerViewHolder.sn.setText("SN："+sn);
        recyclerViewHolder.createTime.setText(""+createTime);
    }

    @Override
    public int getItemCount() {
        // Matches the array size, so 0 entries give an empty list.
        return items.size() > 0 ? items.size() : 0;
    }

    public class SnTimeViewHolder extends RecyclerView.ViewHolder {
        private TextView sn; 
        private TextView createTime;

        public SnTimeViewHolder(View itemView) {
            super(itemView);
            // The SN goes into the view whose id is txt_merchant_name, and the time goes into
            // txt_time.
            sn = itemView.findViewById(R.id.txt_merchant_name);
            createTime = itemView.findViewById(R.id.txt_time);
            ConstraintLayout cl = itemView.findViewById(R.id.constraintLayout);
        }
    }
}
