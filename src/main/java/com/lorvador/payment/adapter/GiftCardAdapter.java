/*
 * Lists gift entries from a JSON array, each row showing an SN line and a two-line text with the
 * package name and the expiry time. The adapter does not act on taps itself. It forwards them to
 * an optional GiftClickListener, set with setClickListener, which receives the holder's current
 * adapter position and looks the entry up in its own copy of the data.
 */
package com.lorvador.payment.adapter;

import android.content.Context;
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

public class GiftCardAdapter extends RecyclerView.Adapter<GiftCardAdapter.GiftViewHolder> {

    /**
     * Stays null until setClickListener is called; taps made before then are ignored.
     */
    private GiftClickListener clickListener = null;

    private View rootView;
    private Context context;
    private JSONArray gifts;
    public GiftCardAdapter(Context context, JSONArray gifts){
        this.context = context;
        this.gifts = gifts;
    }

    @Override
    public GiftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_gift,parent,false);
        return new GiftViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(GiftViewHolder holder, int position) {
        JSONObject item = JSON.parseObject("" + gifts.get(position));
        // A missing key concatenates as "null", so that text is what the row shows, e.g.
        // "SN:null".
        String sn = "" + item.get("sn");
        String name = "" + item.get("goods_name");
        String time = item.get("end_time")+"";
        holder.snText.setText("SN:"+sn);
        // The newline puts the expiry time on its own line below the package name.
        holder.descText.setText("礼包:"+name+"\n"+"到期时间:"+time);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null){
                    // Uses the position at click time rather than at bind time, so it follows
                    // later moves; it is RecyclerView.NO_POSITION (-1) while the holder is being
                    // removed.
                    clickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    /**
     * 注：设置接口GiftClickListener的clickListener（回调）
     */
    public void setClickListener(GiftClickListener clickListener){
        this.clickListener = clickListener;
    }
    public interface GiftClickListener{
        void onItemClick(int position);
    }


    @Override
    public int getItemCount() {
        // Equivalent to gifts.size(); gifts must not be null.
        return gifts.size() > 0 ? gifts.size() : 0;
    }

    public class GiftViewHolder extends RecyclerView.ViewHolder{
        private TextView snText;
        private TextView descText;
        private ConstraintLayout container;
        public GiftViewHolder(View itemView) {
            super(itemView);
            snText = itemView.findViewById(R.id.tv_sn);
            descText  = itemView.findViewById(R.id.tv_name);
            container = itemView.findViewById(R.id.gift_container);
        }
    }

}
