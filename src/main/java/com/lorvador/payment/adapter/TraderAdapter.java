/*
 * Lists merchant records from model objects: the merchant name, an activation status with a
 * coloured label, the goods name, the SN, the merchant code, and the network and activation times.
 * The status label is chosen in a switch on getActive_status. Clicks are forwarded to an optional
 * TraderClickListener with the holder's current adapter position.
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
import com.lorvador.payment.model.TraderList;

import java.util.List;

public class TraderAdapter extends RecyclerView.Adapter<TraderAdapter.TraderViewHolder> {

    /**
     * Null until setClickListener is called; taps are ignored while it is null.
     */
    private TraderClickListener clickListener = null;

    private View rootView;
    private Context context;
    private List<TraderList.Data> traders;
    public TraderAdapter(Context context, List<TraderList.Data> traders){
        this.context = context;
        this.traders = traders;
    }

    @Override
    public TraderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_trader,parent,false);
        return new TraderViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(TraderViewHolder holder, int position) {
        // The "" prefix makes a null name print as "null" instead of passing null to setText.
        holder.merchantName.setText("" + traders.get(position).getMerchant_name());
        // Only 0, 1 and 2 set a text and colour; any other value changes neither.
        switch (traders.get(position).getActive_status()){
            case 0:
                holder.statusText.setText("未激活");
                // 0 shows "未激活" in warn_yellow, 1 shows "已绑定" in text_green, and 2 shows "已激活" in
                // semantic_blue, each colour resolved from the context's resources.
                holder.statusText.setTextColor(context.getResources().getColor(R.color.warn_yellow));
                break;
            case 1:
                holder.statusText.setText("已绑定");
                holder.statusText.setTextColor(context.getResources().getColor(R.color.text_green));
                break;
            case 2:
                holder.statusText.setText("已激活");
                holder.statusText.setTextColor(context.getResources().getColor(R.color.semantic_blue));
                break;
        }
        holder.goodsName.setText("" + traders.get(position).getGoods_name());
        holder.snText.setText("" + traders.get(position).getSn());
        holder.codeText.setText("" + traders.get(position).getMerchant_code());
        holder.netTimeText.setText("" + traders.get(position).getNet_time());
        // Each field is concatenated onto "", so any null value prints as "null".
        holder.activeTimeText.setText(""+traders.get(position).getActive_time());
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null){
                    // The position is read at click time and is RecyclerView.NO_POSITION (-1) if
                    // the holder is being removed.
                    clickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    /**
     * 注：设置接口TraderClickListener的clickListener（回调）
     */
    public void setClickListener(TraderClickListener clickListener){
        this.clickListener = clickListener;
    }
    public interface TraderClickListener{
        void onItemClick(int position);
    }


    @Override
    public int getItemCount() {
        // Equivalent to traders.size(); traders must not be null.
        return traders.size() > 0 ? traders.size() : 0;
    }

    /**
     * Caches the value views of layout_trader that binding writes to.
     */
    public class TraderViewHolder extends RecyclerView.ViewHolder{
        private TextView statusText;//商户状态
        private TextView merchantName;//商户名称
        private TextView goodsName;//商品名称
        private TextView codeText;//商户号
        private TextView snText;//SN
        private TextView netTimeText;//入网时间

        private TextView activeTimeText;//激活时间
        private ConstraintLayout container;
        public TraderViewHolder(View itemView) {
            super(itemView);
            TextView merchantTitle = itemView.findViewById(R.id.tv_merchant_title);
            merchantName = itemView.findViewById(R.id.tv_name);
            statusText = itemView.findViewById(R.id.tv_status);
            TextView goodsTitle = itemView.findViewById(R.id.tv_goods_title);
            goodsName = itemView.findViewById(R.id.tv_goods_name);
            TextView snCodeTitle = itemView.findViewById(R.id.tv_sn_title);
            snText = itemView.findViewById(R.id.tv_sn);
            TextView merchantCodeTitle = itemView.findViewById(R.id.tv_code_title);
            codeText = itemView.findViewById(R.id.tv_code);
            TextView netTimeTitle = itemView.findViewById(R.id.tv_net_title);
            netTimeText = itemView.findViewById(R.id.tv_net_time);
            TextView activeTimeTitle = itemView.findViewById(R.id.tv_active_title);
            activeTimeText = itemView.findViewById(R.id.tv_active_time);
            // The clickable container in this layout uses the id btn_container.
            container = itemView.findViewById(R.id.btn_container);
        }
    }

}
