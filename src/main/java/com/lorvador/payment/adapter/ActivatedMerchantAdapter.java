/*
 * Renders each JSON record as a row in the device_item layout, showing a masked name and phone,
 * the activation time, the goods name and a masked serial. The adapter reads the array it was
 * given, so a caller changes that same array and then notifies the adapter. onCreateViewHolder
 * inflates a row, the holder caches its four text views, and onBindViewHolder fills them for the
 * position shown.
 */
package com.lorvador.payment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorvador.payment.R;

public class ActivatedMerchantAdapter extends RecyclerView.Adapter<ActivatedMerchantAdapter.DeviceViewHolder> {
    private Context context;
    /**
     * Holds only the view inflated most recently; each holder keeps its own itemView.
     */
    private View rootView;
    private JSONArray dataArray;

    public ActivatedMerchantAdapter(Context context, JSONArray dataArray) {
        this.context = context;
        this.dataArray = dataArray;
    }

    // 绑定item
    @Override
    public void onBindViewHolder(@NonNull final DeviceViewHolder holder, final int position) {
        // Each element is turned into its string form and parsed back, so both JSONObject elements
        // and JSON text elements work.
        JSONObject object = JSON.parseObject(dataArray.get(position).toString());

        String phone = object.get("user_phone") + "";
        // Phones longer than ten characters keep the first three characters and everything from
        // index 7, with four asterisks between, e.g. "12345678901" becomes "123****8901". Shorter
        // values, including the text "null" for a missing key, show unchanged.
        if (phone.length() > 10) {
            phone = phone.substring(0, 3) + "****" + phone.substring(7);
            holder.nameText.setText(object.get("user_name") + "  " + phone);
        } else {
            holder.nameText.setText(object.get("user_name") + "  " + phone);
        }

        holder.openTimeText.setText("激活时间 : " + object.get("open_time"));

        String goodsTag = "" + object.get("goods_name");
        holder.goodsText.setText(goodsTag);

        String ksn = object.get("ksn") + "";
        // Drops the last three characters and the label appends three asterisks, e.g. "ABC12345"
        // shows as "SN：ABC12***". The ksn text must be at least three characters long.
        String ksnTemp = ksn.substring(0, ksn.length()-3);
        holder.snText.setText("SN：" + ksnTemp + "***");
    }


    // 数量
    @Override
    public int getItemCount() {
        // Equals the array size; an empty array yields zero rows.
        return dataArray.size() > 0 ? dataArray.size() : 0;
    }


    // 创建ViewHolder,
    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        rootView = LayoutInflater.from(context).inflate(R.layout.device_item, parent, false);
        return new DeviceViewHolder(rootView);
    }


    // 每一行的控件, 绑定
    public class DeviceViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private TextView openTimeText;
        private TextView goodsText;
        private TextView snText;
        public DeviceViewHolder(View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.user_item_name_TextView);
            openTimeText = itemView.findViewById(R.id.user_item_register_date_TextView);
            goodsText = itemView.findViewById(R.id.user_item_tag_TextView);
            snText = itemView.findViewById(R.id.device_item_sn_TextView);
        }
    }

}
