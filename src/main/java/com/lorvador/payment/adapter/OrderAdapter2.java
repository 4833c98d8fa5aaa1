/*
 * Lists orders from a JSONArray in one of two modes and lets the user open the phone dialer for an
 * order's customer. The mode passed to the constructor decides, for every row, whether the dial
 * button shows and which label comes before setup_time. Binding parses the row into the shared
 * currentItem field and writes masked phone and serial text. Tapping the dial button parses the
 * row again and opens a custom dialog whose second button hands the full, unmasked number to the
 * dialer.
 */
package com.lorvador.payment.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorvador.payment.R;

public class OrderAdapter2 extends RecyclerView.Adapter<OrderAdapter2.OrderViewHolder> {
    private Context context;
    private View rootView;
    private JSONArray dataArray;
    /**
     * 0 shows the dial button with the order-time label; any other value hides it and uses the
     * activation-time label.
     */
    private int mode;
    /**
     * Shared by every bind and click, so it holds whichever row was parsed last; code must not
     * rely on it after another row binds.
     */
    private JSONObject currentItem;

    public class OrderViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView snView;
        private TextView timeView;
        private ImageButton dialButton;
        public OrderViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv10);
            snView = (TextView) itemView.findViewById(R.id.tv9);
            timeView = (TextView) itemView.findViewById(R.id.tv11);
            dialButton = itemView.findViewById(R.id.btn1);
        }
    }

    public OrderAdapter2(Context context, JSONArray dataArray, int mode) {
        this.context = context;
        this.dataArray = dataArray;    //把数据源传给adapt
        this.mode = mode;
    }

    //显示自定义对话框
    private void showCallDialog(String msg, final String phone) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.v_call_pho, null);
        TextView textView1 = view.findViewById(R.id.tv10);
        textView1.setText(msg + "  " + phone);

        final Button btn1 = view.findViewById(R.id.btn9);
        final Button btn2 = view.findViewById(R.id.btn10);

        // The dialog is shown before its window content is replaced, because AlertDialog installs
        // its own layout when first shown and would otherwise cover the custom view.
        final Dialog dialog = builder.create();
        dialog.show();     //显示AlertDialog
        dialog.getWindow().setContentView(view);        //给窗口设置视图
        dialog.getWindow().setGravity(Gravity.CENTER);        //设置窗口的位置，显示在中间

        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL);     //跳转到拨号界面
                Uri data = Uri.parse("tel:" + phone);
                intent.setData(data);
                context.startActivity(intent);
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull final OrderViewHolder holder, final int position) {
        currentItem = JSON.parseObject(dataArray.get(position).toString());
        if (mode == 0) {
            holder.dialButton.setVisibility(View.VISIBLE);
            holder.timeView.setText("下单时间：" + currentItem.get("setup_time"));
        } else {
            // INVISIBLE rather than GONE keeps the button's space, so row layouts match across
            // both modes.
            holder.dialButton.setVisibility(View.INVISIBLE);       //占位
            holder.timeView.setText("激活时间：" + currentItem.get("setup_time"));
        }

        String phone = "" + currentItem.get("user_phone");
        // Values of 11 or more characters keep the first three and everything from index 7, so
        // 12345678901 becomes 123****8901. Shorter values are shown unchanged.
        if (phone.length() > 10) {     //隐藏手机号中间4位
            phone = phone.substring(0, 3) +
                    "****" +
                    phone.substring(7);
            holder.nameView.setText("" + currentItem.get("user_name") + "  " + phone);      //赋值
        }else{
            holder.nameView.setText("" + currentItem.get("user_name") + "  " + phone);
        }

        String sn = "" + currentItem.get("ksn");
        int num = sn.length();
        // Serials longer than four characters have their last three replaced by ***, so ABCDEFG
        // shows as ABCD***. Serials of four or fewer characters are shown whole.
        if (num>4){
            sn = sn.substring(0,num-3) + "***";
            holder.snView.setText("" + currentItem.get("goods_name")+" "+sn);      //赋值
        }else {
            holder.snView.setText("" + currentItem.get("goods_name")+" "+sn);
        }

        //拨打电话
        holder.dialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Parsed again from the position captured at bind time, because currentItem may by
                // now hold a row bound later.
                currentItem = JSON.parseObject(dataArray.get(position).toString());
                showCallDialog("拨打 : ", currentItem.get("user_phone") + "");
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
    public OrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        rootView = LayoutInflater.from(context).inflate(R.layout.i_order, parent, false);
        OrderViewHolder holder = new OrderViewHolder(rootView);
        return holder;
    }
}
