/*
 * Renders transfer records. Each record is a JSON object whose type says which side the current
 * user is on and whose status says how far the transfer has got. Both fields are compared as
 * strings. Each type and status pair picks the title prefix, the status label and its color,
 * whether update_time is shown, and which controls appear: the single first button, or the layout
 * holding the second and third buttons. Every row also nests a non-scrolling vertical list of the
 * record's goods_list, rendered by GoodsAdapter9. Button taps go to three separately registered
 * listeners; each gets the row's adapter position and the whole backing array.
 */
package com.lorvador.payment.adapter;

import android.content.Context;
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

public class TransferAdapter3 extends RecyclerView.Adapter<TransferAdapter3.TransferViewHolder> {

    private String logTag = this + " Log 输出";
    private Context context;
    private JSONArray items;
    private View itemView;
    /**
     * Each of these three listeners is optional; while one is null, taps on its button do nothing.
     */
    private FirstActionListener firstListener;
    private SecondActionListener secondListener;
    private ThirdActionListener thirdListener;


    public TransferAdapter3(Context context, JSONArray items) {
        this.context = context;
        this.items = items;
    }


    /**
     * Each setter replaces the earlier listener for its own button only.
     */
    public void setThirdActionListener(ThirdActionListener l){
        this.thirdListener = l;
    }
    public void setFirstActionListener(FirstActionListener l){
        this.firstListener = l;
    }

    public void setSecondActionListener(SecondActionListener l){
        this.secondListener = l;
    }

    @NonNull
    @Override
    public TransferViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(context).inflate(R.layout.item_child_2,parent,false);
        return new TransferViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final TransferViewHolder holder, int position) {
        // Parsing the string form accepts entries stored either as objects or as JSON text.
        final JSONObject item = JSON.parseObject(""+items.get(position));
        final String status = ""+item.get("status");
        // Concatenating with "" lets a numeric 0 and a string "0" both match. A missing key gives
        // "null", which matches no branch, so the row keeps whatever the recycled view last
        // showed.
        final String transferType = ""+item.get("type");
        if(transferType.equals("0")){
            //我是转出方 盟友为接收方
            holder.titleText.setText("划拨到盟友："+item.get("user_name")+" "+item.get("user_phone"));
            holder.timeText.setText("划拨时间："+item.get("create_time"));
            // Statuses 3 and 4 share one branch. Status 1 is the only case here that shows
            // firstButton, and any value outside 1–4 changes nothing.
            switch (item.get("status")+""){
                case "1":
                    //我是转出方 收款方待接收
                    holder.statusText.setText("划拨中");
                    holder.statusText.setTextColor(context.getResources().getColor(R.color.yellow));
                    holder.updateTimeText.setVisibility(View.GONE);
                    holder.firstButton.setVisibility(View.VISIBLE);
                    // buttonLayout, which holds the second and third buttons, is hidden for every
                    // outgoing status.
                    holder.buttonLayout.setVisibility(View.GONE);
                    break;
                case "3":
                case "4":
                    //划拨方 失败
                    holder.statusText.setText("划拨失败");
                    holder.statusText.setTextColor(context.getResources().getColor(R.color.red));
                    holder.updateTimeText.setVisibility(View.VISIBLE);
                    holder.updateTimeText.setText("驳回时间："+item.get("update_time"));
                    holder.firstButton.setVisibility(View.GONE);
                    holder.buttonLayout.setVisibility(View.GONE);
                    break;
                case "2":
                    //划拨方  划拨成功
                    holder.statusText.setText("划拨成功");
                    holder.statusText.setTextColor(context.getResources().getColor(R.color.black));
                    holder.updateTimeText.setVisibility(View.VISIBLE);
                    holder.updateTimeText.setText("接收时间："+item.get("update_time"));
                    holder.firstButton.setVisibility(View.GONE);
                    holder.buttonLayout.setVisibility(View.GONE);
                    break;
            }
        }else if(transferType.equals("1")){
            //我是收款方 盟友为转出方
            holder.titleText.setText("来自盟友："+item.get("user_name")+" "+item.get("user_phone"));
            holder.timeText.setText("划拨时间："+item.get("create_time"));
            // For incoming transfers firstButton stays hidden in every status. Only status 1 shows
            // buttonLayout, so the second and third buttons can only be tapped on pending incoming
            // rows.
            switch (item.get("status")+""){
                case "1":
                    //待接收
                    holder.statusText.setText("待处理");
                    holder.statusText.setTextColor(context.getResources().getColor(R.color.yellow));
                    holder.updateTimeText.setVisibility(View.GONE);
                    holder.firstButton.setVisibility(View.GONE);
                    holder.buttonLayout.setVisibility(View.VISIBLE);
                    break;
                case "3":
                case "4":
                    //接收失败
                    holder.statusText.setText("接收失败");
                    holder.statusText.setTextColor(context.getResources().getColor(R.color.red));
                    holder.updateTimeText.setVisibility(View.VISIBLE);
                    holder.updateTimeText.setText("驳回："+item.get("update_time"));
                    holder.firstButton.setVisibility(View.GONE);
                    holder.buttonLayout.setVisibility(View.GONE);
                    break;
                case "2":
                    //  接收成功
                    holder.statusText.setText("接收成功");
                    holder.statusText.setTextColor(context.getResources().getColor(R.color.black));
                    holder.updateTimeText.setVisibility(View.VISIBLE);
                    holder.updateTimeText.setText("接收时间："+item.get("update_time"));
                    holder.firstButton.setVisibility(View.GONE);
                    holder.buttonLayout.setVisibility(View.GONE);
                    break;
            }
        }else if(transferType.equals("2")){
            //我是转出方 上级盟友为接收方
            holder.titleText.setText("回拨到上级盟友："+item.get("user_name")+" "+item.get("user_phone"));
            holder.timeText.setText("回拨时间："+item.get("create_time"));
            // Type 2 works like type 0: status 1 shows only firstButton, while statuses 2, 3 and 4
            // hide all controls and show update_time under a label.
            switch (item.get("status")+""){
                case "1":
                    holder.statusText.setText("回拨中");
                    holder.statusText.setTextColor(context.getResources().getColor(R.color.yellow));
                    holder.updateTimeText.setVisibility(View.GONE);
                    holder.firstButton.setVisibility(View.VISIBLE);
                    holder.buttonLayout.setVisibility(View.GONE);
                    break;
                case "3":
                case "4":
                    holder.statusText.setText("回拨失败");
                    holder.statusText.setTextColor(context.getResources().getColor(R.color.red));
                    holder.updateTimeText.setVisibility(View.VISIBLE);
                    holder.updateTimeText.setText("驳回时间："+item.get("update_time"));
                    holder.firstButton.setVisibility(View.GONE);
                    holder.buttonLayout.setVisibility(View.GONE);
                    break;
                case "2":
                    holder.statusText.setText("回拨成功");
                    holder.statusText.setTextColor(context.getResources().getColor(R.color.black));
                    holder.updateTimeText.setVisibility(View.VISIBLE);
                    holder.updateTimeText.setText("接收时间："+item.get("update_time"));
                    holder.firstButton.setVisibility(View.GONE);
                    holder.buttonLayout.setVisibility(View.GONE);
                    break;
            }
        }


        // Because canScrollVertically returns false, the nested goods list never scrolls by
        // itself; it only shows its rows in place inside the outer row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        holder.goodsList.setLayoutManager(layoutManager);
        // A fresh array and GoodsAdapter9 are made on every bind, so nothing carries over from a
        // record this recycled row showed before.
        JSONArray goodsItems = new JSONArray();
        GoodsAdapter9 goodsAdapter = new GoodsAdapter9(context,goodsItems);
        holder.goodsList.setAdapter(goodsAdapter);
        goodsItems.clear();
        // Fills the array that the child adapter holds by reference, then notifies it, so the
        // nested list draws this record's goods.
        goodsItems.addAll(item.getJSONArray("goods_list"));
        goodsAdapter.notifyDataSetChanged();


        // Every button reports holder.getAdapterPosition() at tap time rather than the bound
        // position, so the index stays valid after rows move.
        holder.firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(firstListener != null){
                    firstListener.onFirstAction(holder.getAdapterPosition(),items);
                }
            }
        });
        holder.secondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(secondListener != null){
                    secondListener.onSecondAction(holder.getAdapterPosition(),items);
                }
            }
        });
        holder.thirdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(thirdListener != null){
                    thirdListener.onThirdAction(holder.getAdapterPosition(),items);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size()>0?items.size():0;
    }

    /**
     * The three buttons and buttonLayout are looked up once here; onBindViewHolder changes only
     * their visibility and listeners.
     */
    public class TransferViewHolder extends RecyclerView.ViewHolder {

        private TextView titleText;
        private TextView statusText;
        private RecyclerView goodsList;
        private TextView timeText;
        private TextView updateTimeText;
        private Button firstButton;
        private Button secondButton;
        private Button thirdButton;
        private LinearLayout buttonLayout;

        public TransferViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.textView15);
            statusText = itemView.findViewById(R.id.textView49);
            goodsList = itemView.findViewById(R.id.rcv_3);
            timeText = itemView.findViewById(R.id.textView44);
            updateTimeText = itemView.findViewById(R.id.textView37);
            firstButton = itemView.findViewById(R.id.button31);
            secondButton = itemView.findViewById(R.id.button2);
            thirdButton = itemView.findViewById(R.id.button3);
            buttonLayout = itemView.findViewById(R.id.linearLayout5);
        }
    }

    /**
     * Fired by firstButton, which is visible only on pending outgoing rows (type 0 or 2, status
     * 1).
     */
    public interface FirstActionListener {
        void onFirstAction(int position,JSONArray items);
    }

    /**
     * Fired by secondButton inside buttonLayout, which is visible only on pending incoming rows
     * (type 1, status 1).
     */
    public interface SecondActionListener {
        void onSecondAction(int position,JSONArray items);
    }

    /**
     * Fired by thirdButton, which sits in the same buttonLayout as secondButton and is shown under
     * the same condition.
     */
    public interface ThirdActionListener {
        void onThirdAction(int position,JSONArray items);
    }

}
