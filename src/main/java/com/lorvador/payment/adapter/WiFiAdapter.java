/*
 * Lists WiFi entries (WiFiModel.Data) with shop name, WiFi name and today's and total counts.
 * onBindViewHolder fills the four texts from the entry at its position. It also wires the whole
 * row and a separate detail text to two optional listeners, which each receive the position at
 * click time. Either listener may be left unset, and its clicks then do nothing.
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
import com.lorvador.payment.model.WiFiModel;

import java.util.List;

public class WiFiAdapter extends RecyclerView.Adapter<WiFiAdapter.WiFiViewHolder> {

    private Context context;
    /**
     * The caller's list, held by reference; the caller must notify the adapter after changing it.
     */
    private List<WiFiModel.Data> wiFiList;

    /**
     * Both start as null; the setters below replace them, and passing null turns the matching
     * clicks off again.
     */
    private OnWiFiDetailClickListener detailListener = null;
    /**
     * Despite its name, this listener receives the row-body click, reported through onWiFiClick.
     */
    private OnWiFiClickListener goodsListener = null;

    /**
     * Overwritten on each onCreateViewHolder call, so it refers only to the latest row.
     */
    private View inflatedView;

    public class WiFiViewHolder extends RecyclerView.ViewHolder {

        private TextView shopName;//店铺名称
        private TextView wiFiName;//wifi名称
        private TextView todayCount;//今日数量
        private TextView totalCount;//总数量
        /**
         * A TextView used as a clickable button, so it gets its own listener separate from the row
         * container.
         */
        private TextView detailButton;//详情
        private ConstraintLayout container;

        public WiFiViewHolder(View itemView) {
            super(itemView);
            shopName = (TextView) itemView.findViewById(R.id.tv_name);
            wiFiName = (TextView) itemView.findViewById(R.id.tv_wifi);
            todayCount = (TextView) itemView.findViewById(R.id.tv_today);
            totalCount = (TextView) itemView.findViewById(R.id.tv_total);
            detailButton = (TextView) itemView.findViewById(R.id.btn_wifi_detail);
            TextView content = (TextView) itemView.findViewById(R.id.tv_wifi_content);
            container = (ConstraintLayout) itemView.findViewById(R.id.layout_root);
        }
    }

    public WiFiAdapter(Context context, List<WiFiModel.Data> wiFiList) {
        this.context = context;
        this.wiFiList = wiFiList;
    }

    @Override
    public void onBindViewHolder(final WiFiViewHolder holder, int position) {

        // Each value is turned into text by appending "", so a null from a getter shows as "null".
        String shopName = wiFiList.get(position).getMer_name()+"";
        String wiFiName = wiFiList.get(position).getWifi_name()+"";
        String todayCount = wiFiList.get(position).getToday_count()+"";
        String totalCount = wiFiList.get(position).getTotal_count()+"";

        // Only the names get a label prefix, for example "店铺名：" followed by the shop name; the
        // counts are shown as bare numbers.
        holder.shopName.setText("店铺名："+shopName);
        holder.wiFiName.setText("WiFi名称："+wiFiName);
        holder.todayCount.setText(todayCount + "");
        holder.totalCount.setText(totalCount + "");

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != goodsListener) {
                    // 调用WiFi主体的单击监听器
                    goodsListener.onWiFiClick(holder.getAdapterPosition());
                }
            }
        });
        //点击查看详情
        holder.detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != detailListener) {
                    // 调用WiFi详情的单击监听器
                    detailListener.onWiFiDetailClick(holder.getAdapterPosition());
                }
            }
        });
    }

    public void setOnWiFiDetailClickListener(OnWiFiDetailClickListener onWiFiDetailClickListener) {
        this.detailListener = onWiFiDetailClickListener;
    }

    public void setOnWiFiClickListener(OnWiFiClickListener onWiFiClickListener) {
        this.goodsListener = onWiFiClickListener;
    }

    @Override
    public int getItemCount() {
        // Same as wiFiList.size(): an empty list yields 0.
        return wiFiList.size()>0 ? wiFiList.size() : 0;
    }

    @Override
    public WiFiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so the RecyclerView attaches the row itself while the
        // parent still supplies its layout params.
        inflatedView = LayoutInflater.from(context).inflate(R.layout.item_wifi, parent, false);
        return new WiFiViewHolder(inflatedView);
    }

    public interface OnWiFiDetailClickListener {
        void onWiFiDetailClick(int position);
    }

    public interface OnWiFiClickListener {
        void onWiFiClick(int position);
    }
}
