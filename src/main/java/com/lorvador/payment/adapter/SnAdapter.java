/*
 * Lists device serial numbers in item_sn_list rows, each with goods name, SN and payment time. A
 * long press copies that row's SN to the system clipboard. Binding writes the text and attaches
 * the long-press listener. The listener looks the record up again when pressed and confirms the
 * copy with a centred toast.
 */
package com.lorvador.payment.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorvador.payment.R;

public class SnAdapter extends RecyclerView.Adapter<SnAdapter.SnViewHolder> {
    private Context context;
    private JSONArray items;
    private View rootView;
    public SnAdapter(Context context, JSONArray items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public SnViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        rootView = LayoutInflater.from(context).inflate(R.layout.item_sn_list, viewGroup, false);
        return new SnAdapter.SnViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(final SnViewHolder recyclerViewHolder, int position) {
        String item = "" + items.get(position);
        JSONObject jsonObject = JSON.parseObject(item);
        recyclerViewHolder.goodsName.setText("" + jsonObject.get("goods_name")); //商品名称

        recyclerViewHolder.sn.setText("" + jsonObject.get("sn"));
        recyclerViewHolder.paymentTime.setText("" + jsonObject.get("payment_time"));


        // Uses the holder's adapter position at press time rather than the position from this
        // bind. The copied SN therefore matches the row where it now sits in the list.
        recyclerViewHolder.container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String item = "" + items.get(recyclerViewHolder.getAdapterPosition());
                JSONObject jsonObject = JSON.parseObject(item);
                // This is the android.content ClipboardManager, whose setText puts the SN on the
                // clipboard as plain text.
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText("" + jsonObject.get("sn")); //复制SN号
                Toast toast = Toast.makeText(context, "", Toast.LENGTH_LONG);
                toast.setText(" SN 号已复制!! "); //设置toast信息
                // Centred on screen, then moved by a y offset of 50 pixels.
                toast.setGravity(Gravity.CENTER, 0, 50); //setGravity是toast的位置
                toast.setDuration(toast.LENGTH_LONG);  //显示长短
                toast.show();
                // Returning false leaves the long press unconsumed, so other handlers on the view
                // may still react to it.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size() > 0 ? items.size() : 0;
    }

    public class SnViewHolder extends RecyclerView.ViewHolder {
        private TextView goodsName;
        private TextView sn;
        private TextView paymentTime;
        private LinearLayout container;

        public SnViewHolder(View itemView) {
            super(itemView);
            // The goods name is written into the view with id txt_merchant_name.
            goodsName = itemView.findViewById(R.id.txt_merchant_name);
            sn = itemView.findViewById(R.id.txt_sn_code);
            paymentTime = itemView.findViewById(R.id.txt_time);
            container = itemView.findViewById(R.id.container);
        }
    }
}
