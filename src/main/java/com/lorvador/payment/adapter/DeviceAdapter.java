/*
 * Binds a fastjson array of device records into RecyclerView rows built from item_device_list, one
 * record per row, showing merchant name, SN and one timestamp. The constructor's type string
 * decides which timestamp field and label the rows use. Type "5" shows net_time under the
 * network-entry label (入网时间). Any other type shows active_time under the activation label (激活时间).
 * One adapter instance therefore never mixes the two. Each holder looks up its text views once,
 * and onBindViewHolder writes the bound record's text into them.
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

public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.DeviceViewHolder> {
    private Context context;   //上下文
    private JSONArray items;
    private String type;
    private View rootView;
    /**
     * type is compared with "5" on every bind, so it holds for every row for the adapter's
     * lifetime.
     */
    public DeviceAdapter(Context context, JSONArray items,String type){
        this.context = context;
        this.items = items;
        this.type = type;
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        rootView = LayoutInflater.from(context).inflate(R.layout.item_device_list, viewGroup, false);
        DeviceViewHolder viewHolder = new DeviceAdapter.DeviceViewHolder(rootView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final DeviceViewHolder recyclerViewHolder, final int position) {
        // A missing key makes get return null, and the "" + prefix turns that into the text "null"
        // instead of throwing. For example, a record without sn shows "SN:null".
        JSONObject item = items.getJSONObject(position);
        String merchantName = "" + item.get("merchant_name");
        String sn = "" + item.get("sn");
        String activeTime;
        if (type.equals("5")){
            activeTime = "" + item.get("net_time");
            recyclerViewHolder.timeText.setText("入网时间:"+activeTime);
        }else{
            activeTime = "" + item.get("active_time");
            recyclerViewHolder.timeText.setText("激活时间:"+activeTime);
        }
        recyclerViewHolder.merchantName.setText(""+merchantName);
        recyclerViewHolder.sn.setText("SN:"+sn);

    }

    @Override
    public int getItemCount() {
        // Equals items.size(), so an empty array gives 0 and shows no rows.
        return items.size() > 0 ? items.size() : 0;
    }

    public class DeviceViewHolder extends RecyclerView.ViewHolder {
        private TextView merchantName;
        private TextView sn;
        private TextView timeText;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            merchantName = itemView.findViewById(R.id.txt_merchant_name);
            sn = itemView.findViewById(R.id.txt_sn);
            timeText = itemView.findViewById(R.id.txt_time);
            ConstraintLayout cl = itemView.findViewById(R.id.constraintLayout);
        }
    }
}
