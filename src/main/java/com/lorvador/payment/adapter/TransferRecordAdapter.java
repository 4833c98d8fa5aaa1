/*
 * Lists machine transfer records held in a fastjson JSONArray and words each row from the current
 * user's point of view. The constructor reads the user id once from the lorvador.User shared
 * preferences. onBindViewHolder parses the element into a JSONObject and compares its receiver_id
 * with that id, choosing an incoming title that names the sponsor or an outgoing title that names
 * the receiver. The goods, SN and time lines are built the same way in both cases, and a tap
 * reports the row's adapter position.
 */
package com.lorvador.payment.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorvador.payment.R;

public class TransferRecordAdapter extends RecyclerView.Adapter<TransferRecordAdapter.TransferRecordViewHolder> {

    //用户id
    private String userId = "";

    //列表项的布局
    private View layoutView;

    //显示的项目集合
    private JSONArray records;

    //构造函数
    public TransferRecordAdapter(Context context, JSONArray records) {
        this.records = records;

        //获取用户信息
        SharedPreferences preferences = context.getSharedPreferences("lorvador.User", Context.MODE_PRIVATE);
        // The id is read only here, so a stored id that changes while the adapter exists is not
        // seen; without the key, the id falls back to the empty string.
        userId = preferences.getString("user_id", "");
    }

    //有新的视图项需要显示, 回调该方法创建新的列表项视图
    @Override
    public TransferRecordAdapter.TransferRecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context; attachToRoot false lets RecyclerView attach the row.
        layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_transfer_machine, parent, false);
        return new TransferRecordViewHolder(layoutView);
    }

    //为现有的ViewHolder更新数据, 重新设置它的内容
    @Override
    public void onBindViewHolder(final TransferRecordViewHolder holder, final int position) {

        // The element is turned into text and parsed again on every bind, so it must be a JSON
        // object or that object's JSON text.
        JSONObject record = JSON.parseObject("" + records.get(position));

        //获取数据内容
        String receiverId = "" + record.get("receiver_id");
        // JSONObject.get returns null for a missing key, and concatenation then shows it as the
        // text null.
        String goodsName = "" + record.get("goods_name");
        String goodsNumber = "" + record.get("goods_number");
        String sn = "" + record.get("sn");
        // The comparison below is on text: a receiver_id of 42, as a number or a string, becomes
        // "42", so it matches a stored user id "42" and the row reads as incoming; any other
        // value, a missing key included, reads as outgoing.
        String createTime = "" + record.get("create_time");

        //判断是接收者还是发送者
        if (receiverId.equals(userId)) { //接收者
            //上级姓名
            String sponsorName = "" + record.get("sponsor_name");
            //上级电话
            String sponsorPhone = "" + record.get("sponsor_phone");

            //设置数据
            holder.titleText.setText("来自上级：" + sponsorName + " " + sponsorPhone + " 的划拨");
        } else { //发送者
            //接收方姓名
            String receiverName = "" + record.get("receiver_name");
            //接收方电话
            String receiverPhone = "" + record.get("receiver_phone");

            //设置数据
            holder.titleText.setText("划拨到盟友：" + receiverName + " " + receiverPhone);
        }

        //设置数据
        holder.goodsText.setText(goodsName + "（" + goodsNumber + "台装）");
        // Example: goods "A" with number 10 give "A（10台装）", with full-width brackets.
        holder.snText.setText("SN:" + sn);
        holder.timeText.setText("划拨时间:" + createTime);

        //为item视图设置点击事件
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    // The position is read at tap time, so it stays correct after changes to the
                    // list; it is -1 for a row that is being removed.
                    itemClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    //获取项目的条数
    @Override
    public int getItemCount() {
        //返回项目的项目条数
        return records.size() > 0 ? records.size(): 0;
    }


    //ViewHolder类
    public class TransferRecordViewHolder extends RecyclerView.ViewHolder {

        //标题TEXT
        private TextView titleText;

        //商品TEXT
        private TextView goodsText;

        //SN TEXT
        private TextView snText;

        //时间TEXT
        private TextView timeText;

        //视图布局
        private ConstraintLayout itemLayout;

        //构造方法
        public TransferRecordViewHolder(View view) {
            super(view);

            titleText = (TextView) view.findViewById(R.id.title);
            goodsText = (TextView) view.findViewById(R.id.goods);
            snText = (TextView) view.findViewById(R.id.sn);
            timeText = (TextView) view.findViewById(R.id.time);
            // The tap listener is attached to this layout, so the id layout must exist in
            // list_item_transfer_machine.
            itemLayout = (ConstraintLayout) view.findViewById(R.id.layout);
        }
    }

    // 从activity等调用类设置项目的点击事件
    private TransferRecordAdapter.OnItemClickListener itemClickListener = null;

    /**
     * A single listener is kept; a new call replaces it, and null stops tap reports.
     */
    public void setItemClickListener(TransferRecordAdapter.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
