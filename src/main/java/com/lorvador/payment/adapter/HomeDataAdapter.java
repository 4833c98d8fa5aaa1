/*
 * Shows DataSY.Data items as title and amount rows in the bill_record_item layout and attaches no
 * click handling.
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

import com.lorvador.payment.R;
import com.lorvador.payment.model.DataSY;

import java.util.List;

public class HomeDataAdapter extends RecyclerView.Adapter<HomeDataAdapter.HomeDataViewHolder> {
    private Context context;
    private View rootView;
    private List<DataSY.Data> dataList;

    public HomeDataAdapter(Context context, List<DataSY.Data> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    // 绑定item
    @Override
    public void onBindViewHolder(@NonNull final HomeDataViewHolder holder, int position) {
        // Removes any left, top, right and bottom drawable from the amount view on every bind, so
        // the row shows only text whatever the layout or a recycled view carried.
        holder.amountText.setCompoundDrawablesWithIntrinsicBounds(null, null,null, null);
        holder.titleText.setText(dataList.get(position).getTitle() + "");
        // Appends 元 to the amount, e.g. 1200 shows "1200元"; a null value shows "null元".
        holder.amountText.setText(dataList.get(position).getIn_amount() + "元");

    }


    // 数量
    @Override
    public int getItemCount() {
        // Equals the list size; an empty list yields zero rows.
        return dataList.size() > 0 ? dataList.size() : 0;
    }


    // 创建ViewHolder,
    @Override
    public HomeDataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        rootView = LayoutInflater.from(context).inflate(R.layout.bill_record_item, parent, false);
        return new HomeDataViewHolder(rootView);
    }


    // 每一行的控件, 绑定
    public class HomeDataViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private TextView amountText;
        private ConstraintLayout rowLayout;
        public HomeDataViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.bill_record_item_title_TextView);
            amountText = itemView.findViewById(R.id.bill_record_item_num_TextView);
            rowLayout = itemView.findViewById(R.id.wan_item_row_layout);
        }
    }

}
