/*
 * Shows a list of bill records held in a fastjson JSONArray, one row per element, and opens
 * SupportBillDetailsActivity for the tapped bill. Each bind parses its element into a JSONObject
 * and fills the title, time and amount text. A tap parses the same element again to read its id.
 * The context passed in is used for inflating, starting the activity and, cast to Activity, for
 * the transition animation, so it has to be an Activity.
 */
package com.lorvador.payment.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorvador.payment.R;
import com.lorvador.payment.activity.SupportBillDetailsActivity;

public class BillListAdapter extends RecyclerView.Adapter<BillListAdapter.BillViewHolder> {
    private Context context;
    /**
     * Set by each onCreateViewHolder call, so it only ever holds the most recently inflated row.
     */
    private View rootView;
    private JSONArray dataArray;

    public class BillViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView timeView;
        private TextView moneyView;
        private ConstraintLayout itemLayout;

        public BillViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv4);
            timeView = itemView.findViewById(R.id.tv3);
            moneyView = itemView.findViewById(R.id.tv1);
            itemLayout = itemView.findViewById(R.id.cl2);
        }
    }

    public BillListAdapter(Context context, JSONArray dataArray) {
        this.context = context;
        this.dataArray = dataArray;    //把数据源传给adapt
    }

    @Override
    public void onBindViewHolder(@NonNull BillViewHolder holder, int position) {
        // Concatenating with "" turns the element into its JSON text first, so both JSONObject
        // elements and JSON strings parse. A missing key later shows as the text "null".
        JSONObject jo = JSON.parseObject("" + dataArray.get(position));

        holder.titleView.setText("" + jo.get("title"));
        holder.timeView.setText("" + jo.get("create_time"));
        holder.moneyView.setText("" + jo.get("money"));

        //设置条目的点击监听
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the element again at click time, using the position captured when this row
                // was bound, and passes its id to the detail screen as a string under bill_id.
                JSONObject jo = JSON.parseObject("" + dataArray.get(position));
                Intent intent=new Intent();
                intent.setClass(context,SupportBillDetailsActivity.class);
                intent.putExtra("bill_id","" + jo.get("id"));     //同页面传参，跳转
                context.startActivity(intent);    //开启Intent
                ((Activity) context).overridePendingTransition(R.anim.enter_in, R.anim.exit_out);     //切换动画
            }
        });
    }

    @Override
    public int getItemCount() {
        if (dataArray.size() > 0) {
            return dataArray.size();
        } else {
            return 0;
        }
    }

    @NonNull
    @Override
    public BillViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        rootView = LayoutInflater.from(context).inflate(R.layout.i_supp_sub_bill, parent, false);
        BillViewHolder holder = new BillViewHolder(rootView);
        return holder;
    }
}
