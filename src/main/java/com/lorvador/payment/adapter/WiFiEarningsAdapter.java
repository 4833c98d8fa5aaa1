/*
 * RecyclerView adapter that renders WiFiEarningsModel.Data entries as earnings rows.
 * onCreateViewHolder inflates wifi_earnings_item, and the holder caches its six views.
 * onBindViewHolder turns each field into text, labels the merchant as direct or indirect by step,
 * and forwards row taps to an optional OnItemClickListener. The list is kept by the reference
 * passed to the constructor.
 */
package com.lorvador.payment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvador.payment.R;
import com.lorvador.payment.model.WiFiEarningsModel;

import java.util.List;

public class WiFiEarningsAdapter extends RecyclerView.Adapter<WiFiEarningsAdapter.EarningsViewHolder> {
    private View rowView;
    /**
     * While null, row taps do nothing; the click handler checks it before calling.
     */
    private OnItemClickListener listener = null;
    private Context context;
    private List<WiFiEarningsModel.Data> dataList;

    public WiFiEarningsAdapter(Context context, List<WiFiEarningsModel.Data> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public EarningsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        rowView = LayoutInflater.from(context).inflate(R.layout.wifi_earnings_item, parent, false);
        return new EarningsViewHolder(rowView);
    }

    @Override
    public void onBindViewHolder(EarningsViewHolder holder, int position) {

        // Concatenating with an empty string turns numbers into text and a null field into "null"
        // text instead of throwing.
        String step = dataList.get(position).getStep() + "";
        String mer_name = dataList.get(position).getMer_name() + "";
        String date = dataList.get(position).getDate() + "";
        String valid_nums = dataList.get(position).getValid_nums() + "";
        String create_time = dataList.get(position).getCreate_time() + "";
        String in_money = dataList.get(position).getIn_money() + "";

        // A step of 1 marks the merchant as direct; any other value, including a missing step
        // shown as "null", is labeled indirect. For example, step 2 with name X shows 商户名：X（间接）.
        if (step.equals("1")) {
            holder.merchantNameText.setText("商户名：" + mer_name + "（直接）");
        } else {
            holder.merchantNameText.setText("商户名：" + mer_name + "（间接）");
        }
        holder.connectDateText.setText("连接日期：" + date);
        holder.validCountText.setText("有效连接："+valid_nums+"次");
        holder.incomeTimeText.setText("收益时间：" + create_time);
        holder.incomeText.setText("+" + in_money);

        holder.detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition is read at click time rather than using the bound
                    // position, so the index stays correct after rows above are inserted or
                    // removed; it can be NO_POSITION (-1) while a layout is pending.
                    listener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // size() is never negative, so this returns the list size; an empty list yields 0 rows.
        return dataList.size() > 0 ? dataList.size() : 0;
    }


    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public class EarningsViewHolder extends RecyclerView.ViewHolder {
        private TextView merchantNameText;
        private TextView connectDateText;
        private TextView validCountText;
        private TextView incomeTimeText;
        private TextView incomeText;
        private ConstraintLayout detailLayout;

        public EarningsViewHolder(View itemView) {
            super(itemView);
            merchantNameText = itemView.findViewById(R.id.merchant_name_text);
            connectDateText = itemView.findViewById(R.id.connect_date_text);
            validCountText = itemView.findViewById(R.id.valid_count_text);
            incomeTimeText = itemView.findViewById(R.id.income_time_text);
            incomeText = itemView.findViewById(R.id.income_text);
            detailLayout = itemView.findViewById(R.id.detail_layout);
        }
    }
}
