/*
 * Lists order details from a JSONArray. Each row shows the customer's name with a masked phone, a
 * labelled time, the goods name and a masked serial. Every bind parses its element into the
 * currentItem field and writes only text and visibility; rows have no click handling.
 */
package com.lorvador.payment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorvador.payment.R;

public class OrderDetailAdapter extends RecyclerView.Adapter<OrderDetailAdapter.OrderDetailViewHolder> {
    private Context context;
    private View rootView;
    private JSONArray dataArray;
    /**
     * Holds the element parsed by the latest bind; nothing else in the adapter reads it.
     */
    private JSONObject currentItem;

    public class OrderDetailViewHolder extends RecyclerView.ViewHolder{
        private TextView nameView;
        private TextView timeView;
        private LinearLayout container;
        private TextView goodsView;
        private TextView snView;

        public OrderDetailViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView)itemView.findViewById(R.id.tv10);
            timeView = (TextView)itemView.findViewById(R.id.tv11);
            container = (LinearLayout) itemView.findViewById(R.id.ll2);
            goodsView = (TextView)itemView.findViewById(R.id.tv9);
            snView = (TextView)itemView.findViewById(R.id.tv8);
        }
    }

    public OrderDetailAdapter(Context context,JSONArray dataArray, int mode){
        this.context = context;
        this.dataArray = dataArray;    //把数据源传给adapt
    }

    @Override
    public void onBindViewHolder(OrderDetailViewHolder holder, int position) {
        currentItem = JSON.parseObject(dataArray.get(position).toString());

        String phone = ""+currentItem.get("user_phone");
        // Values of 11 or more characters keep the first three and the tail from index 7, so
        // 12345678901 shows as 123****8901.
        if (phone.length() > 10) {
            phone = phone.substring(0, 3) +
                    "****" +
                    phone.substring(7);
            holder.nameView.setText("" + currentItem.get("user_name") + "  " + phone);      //赋值
        }else{
            holder.nameView.setText("" + currentItem.get("user_name") + "  " + phone);
        }

        // Both the label and the value come from the data, through time_name and open_time.
        holder.timeView.setText(currentItem.get("time_name")+": " + currentItem.get("open_time"));

        // Set on every bind, so each recycled row shows this container.
        holder.container.setVisibility(View.VISIBLE);
        String goods = ""+currentItem.get("goods_name");
        holder.goodsView.setText(goods);

        String sn = "" + currentItem.get("ksn");
        // The last three characters are dropped and *** is appended, so ABCDEFG becomes
        // SN：ABCD***.
        sn = sn.substring(0,sn.length()-3);
        holder.snView.setText("SN："+sn+"***");
    }

    @Override
    public int getItemCount() {
        if (dataArray.size()>0){
            return dataArray.size();
        }else {
            return 0;
        }
    }

    @Override
    public OrderDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        rootView = LayoutInflater.from(context).inflate(R.layout.i_order_detail,parent,false);
        OrderDetailViewHolder holder = new OrderDetailViewHolder(rootView);
        return holder;
    }
}
