/*
 * Binds device transfer records into rows of item_incoming_transfer. Each row shows the target
 * user, a status label with its colour and time lines, the total amount and unit count, and a
 * nested vertical list of the transferred goods. Status 1 shows the list_2 section and hides the
 * second time line; statuses 2, 3 and 4 hide that section and show the receive, reject or revoke
 * time. The positive and negative buttons report the row position to two separately set listeners.
 * Tapping a goods entry opens OperatingSNActivity with the transfer target and that entry's JSON.
 */
package com.lorvador.payment.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorvador.payment.R;
import com.lorvador.payment.activity.OperatingSNActivity;

public class TransferAdapter extends RecyclerView.Adapter<TransferAdapter.TransferViewHolder> {
    private final String TAG = ""+this+" "+"Log 输出";
    private View mView;
    private   JSONArray data;
    private Context mContext;
    private OnTransferItemClickListener itemClickListener;
    private OnRevokeListener onRevokeListener;


    public TransferAdapter(Context context, JSONArray data) {
        this.mContext = context;
        this.data = data;
    }
    /**
     * This setter installs the negative-button (revoke) callback. The positive button's callback
     * is set through setOnItemClickListener.
     */
    public void setListener(OnRevokeListener listener) {
        this.onRevokeListener = listener;}
    public void setOnItemClickListener(OnTransferItemClickListener listener) {
        this.itemClickListener = listener;}
    @Override
    public void onBindViewHolder(@NonNull TransferViewHolder holder, int position) {
        JSONObject item = JSON.parseObject(""+data.get(position));
        // "划拨到：" means "transferred to". Missing user fields print as the text null.
        holder.list_text_1.setText("划拨到："+item.get("user_name")+"  "+item.get("user_phone"));
        // getInteger is unboxed for the switch, so a missing status throws. A value outside 1 to 4
        // leaves the status views as the recycled row had them.
        switch (item.getInteger("status")){
            // Status 1, "划拨中" (transfer in progress): only the creation time is shown.
            case 1:
                holder.list_text_3.setText("划拨中");
                holder.list_text_3.setTextColor(mContext.getResources().getColor(R.color.orangeYellow));
                holder.list_list_2.setVisibility(View.VISIBLE);
                holder.list_text_4.setText("划拨时间："+item.get("create_time"));
                // INVISIBLE keeps the view's space in the layout, whereas GONE, used in the other
                // cases, removes it.
                holder.list_text_5.setVisibility(View.INVISIBLE);
                break;
            // Status 2, "划拨成功" (succeeded): update_time is shown as the receive time.
            case 2:
                holder.list_text_3.setText("划拨成功");
                holder.list_text_3.setTextColor(mContext.getResources().getColor(R.color.minor));
                holder.list_list_2.setVisibility(View.GONE);
                holder.list_text_4.setText("划拨时间："+item.get("create_time"));
                holder.list_text_5.setVisibility(View.VISIBLE);
                holder.list_text_5.setText("接收时间："+item.get("update_time"));
                break;
            // Statuses 3 and 4 share the failed label and colour. They differ only in the second
            // time caption: rejection time for 3, revocation time for 4.
            case 3:
                holder.list_text_3.setText("划拨失败");
                holder.list_text_3.setTextColor(mContext.getResources().getColor(R.color.orign));
                holder.list_list_2.setVisibility(View.GONE);
                holder.list_text_4.setText("划拨时间："+item.get("create_time"));
                holder.list_text_5.setVisibility(View.VISIBLE);
                holder.list_text_5.setText("驳回时间："+item.get("update_time"));
                break;
            case 4:
                holder.list_text_3.setText("划拨失败");
                holder.list_text_3.setTextColor(mContext.getResources().getColor(R.color.orign));
                holder.list_list_2.setVisibility(View.GONE);
                holder.list_text_4.setText("划拨时间："+item.get("create_time"));
                holder.list_text_5.setVisibility(View.VISIBLE);
                holder.list_text_5.setText("撤回时间："+item.get("update_time"));
                break;
        }
        // Amount and unit count are shown as stored, with the ¥ prefix and the 台 suffix.
        holder.list_text_8.setText("¥ "+item.get("total_money"));
        holder.list_text_7.setText(""+item.get("total_num")+"台");
        // Both button handlers read the holder's position at click time, so they follow item
        // moves.
        holder.pos_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener!=null)
                    itemClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
        holder.neg_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onRevokeListener!=null)
                    onRevokeListener.onRevoke(holder.getAdapterPosition());
            }
        });

        // A new layout manager and goods adapter are built on every bind, so the nested list never
        // keeps goods from a previously bound record.
        holder.list_list_3.setLayoutManager(new LinearLayoutManager(mContext));
        JSONArray list_3 = new JSONArray();
        // goods_list is parsed from its string form. If parsing yields null, the nested list stays
        // empty.
        JSONArray goodsList = JSON.parseArray(""+item.get("goods_list"));
        list_3.clear();
        if (goodsList != null) list_3.addAll(goodsList);
        GoodsAdapter3 adapter = new GoodsAdapter3(mContext, list_3);

        adapter.setClickListener(new GoodsAdapter3.OnGoodsClickListener() {
            @Override
            public void onItemClick(int goodsPosition) {
                JSONObject item = JSON.parseObject(""+data.get(position));
                JSONArray goodsList = JSON.parseArray(""+item.get("goods_list"));
                Intent intent = new Intent();
                intent.setClass(mContext,OperatingSNActivity.class);
                intent.putExtra("transfer_name",""+item.get("user_name"));
                intent.putExtra("transfer_phone",""+item.get("user_phone"));

                intent.putExtra("jsonData",""+goodsList.get(goodsPosition));
                // position is always sent from here as an empty string.
                intent.putExtra("position","");
                mContext.startActivity(intent);
                ((Activity)mContext).overridePendingTransition(R.anim.zoom_out_enter, R.anim.zoom_out_exit);
            }
        });




        holder.list_list_3.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }


    @Override
    public int getItemCount() {
        return data.size()>0?data.size():0;
    }

    @NonNull
    @Override
    public TransferViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mView = LayoutInflater.from(mContext)
                .inflate(R.layout.item_incoming_transfer, parent, false);
        return new TransferViewHolder(mView);
    }
    public interface OnRevokeListener {
        void onRevoke(int position);
    }

    public interface OnTransferItemClickListener {
        void onItemClick(int position);
    }
    /**
     * Field names do not match the layout ids. list_text_3 is bound to text_4, list_text_4 to
     * transfer_time_text, and list_text_8 to total_money_text.
     */
    public class TransferViewHolder extends RecyclerView.ViewHolder {
        private TextView list_text_1;
        private TextView list_text_4;
        private TextView list_text_5;
        private TextView list_text_3;
        private LinearLayout list_list_2;
        private RecyclerView list_list_3;
        private Button pos_button;
        private Button neg_button;
        private TextView list_text_8;
        private TextView list_text_7;

        public TransferViewHolder(@NonNull View itemView) {
            super(itemView);
            list_text_1 = (TextView)itemView.findViewById(R.id.transfer_target_text);
            list_text_5  = (TextView)itemView.findViewById(R.id.text_5);
            list_text_3 = (TextView)itemView.findViewById(R.id.text_4);
            list_list_2 =  itemView.findViewById(R.id.list_2);
            list_list_3 = (RecyclerView) itemView.findViewById(R.id.list_3);
            list_text_4  = (TextView)itemView.findViewById(R.id.transfer_time_text);
            pos_button  = itemView.findViewById(R.id.positive_button);
            neg_button  = itemView.findViewById(R.id.negative_button);
            list_text_7 = (TextView)itemView.findViewById(R.id.text_7);
            list_text_8 = (TextView)itemView.findViewById(R.id.total_money_text);
        }
    }

}
