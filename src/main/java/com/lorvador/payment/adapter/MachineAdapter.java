/*
 * Shows the number and type_name of each machine record from a JSONArray in the machine_item
 * layout. Row taps go to a MachineClickListener together with the array itself, so the receiver
 * can read the tapped element directly. Each bind turns the element into a string and parses it
 * back before reading the two fields. The listener field is read at tap time, so it may be set
 * before or after binding.
 */
package com.lorvador.payment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorvador.payment.R;

public class MachineAdapter extends RecyclerView.Adapter<MachineAdapter.NumberViewHolder> {
    private Context context;
    private View rootView;
    private JSONArray dataArray;
    private MachineClickListener clickListener;

    public MachineAdapter(Context context, JSONArray dataArray) {
        this.context = context;
        this.dataArray = dataArray;
    }

    // 注册 ItemView 的点击事件监听器
    public void setClickListener(MachineClickListener listener) { this.clickListener = listener; }


    // 绑定item
    @Override
    public void onBindViewHolder(@NonNull final NumberViewHolder holder, final int position) {
        JSONObject object = JSON.parseObject(dataArray.get(position) + "");

        // A missing key shows as the text "null".
        holder.numberText.setText(object.get("number") + "");
        holder.typeText.setText(object.get("type_name") + "");

        holder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {        // 回调监听器的点击时间到点击处
                    // Passes the same array instance the adapter draws from, so changes the
                    // receiver makes to it show once the adapter is notified.
                    clickListener.onNumberClick(holder.getAdapterPosition(), dataArray);
                }
            }
        });

    }


    // 数量
    @Override
    public int getItemCount() {
        // Equals the array size; an empty array yields zero rows.
        return dataArray.size() > 0 ? dataArray.size() : 0;
    }


    // 创建ViewHolder,
    @Override
    public NumberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        rootView = LayoutInflater.from(context).inflate(R.layout.machine_item, parent, false);
        return new NumberViewHolder(rootView);
    }


    // 每一行的控件, 绑定
    public class NumberViewHolder extends RecyclerView.ViewHolder {
        private TextView numberText;
        private TextView typeText;
        private LinearLayout rowLayout;
        public NumberViewHolder(View itemView) {
            super(itemView);

            // The number goes into the view with id bill_record_item_num_TextView and the type
            // name into bill_record_item_title_TextView.
            numberText = itemView.findViewById(R.id.bill_record_item_num_TextView);
            typeText = itemView.findViewById(R.id.bill_record_item_title_TextView);
            rowLayout = itemView.findViewById(R.id.operating_car_item_row_layout);

        }
    }


    // ItemView的点击事件接口
    public interface MachineClickListener {
        /**
         * position is the current adapter index, or -1 for a removed row; dataArray is the
         * adapter's own array.
         */
        void onNumberClick(int position, JSONArray dataArray);
    }
}
