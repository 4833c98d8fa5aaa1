/*
 * Builds service buttons from a JSON array, each with a label from btn_name and an icon chosen by
 * btn_id. Ids outside the known set are relabelled and lose their icon. Entries whose isShow does
 * not read as "true" are collapsed. Clicks go to an optional ButtonClickListener with the holder's
 * current adapter position, so the caller maps that position back to the array entry.
 */
package com.lorvador.payment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorvador.payment.R;

public class ServiceButtonAdapter extends RecyclerView.Adapter<ServiceButtonAdapter.ButtonViewHolder> {

    /**
     * Null until setClickListener is called; taps are ignored while it is null.
     */
    private ButtonClickListener clickListener = null;

    private View rootView;
    private Context context;
    private JSONArray buttons;
    public ServiceButtonAdapter(Context context, JSONArray buttons){
        this.context = context;
        this.buttons = buttons;
    }

    @Override
    public ButtonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_service_button,parent,false);
        return new ButtonViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(ButtonViewHolder holder, int position) {
        // Reads the element directly as a JSONObject instead of re-parsing its text as the sibling
        // adapters do.
        JSONObject item = buttons.getJSONObject(position);
        holder.label.setText("" + item.get("btn_name"));
        // Converting to a string lets a numeric 3 and a string "3" match the same case; a missing
        // id becomes "null" and falls to default.
        String btn_id = "" + item.get("btn_id");
        holder.icon.setVisibility(View.VISIBLE);
        // Several ids share one icon: 1 and 7 use btn_czmm; 2, 3 and 13 use btn_zzjz; 8, 9 and 10
        // use btn_fybx.
        switch (btn_id){
            case "1":
                holder.icon.setImageResource(R.mipmap.btn_czmm);
                break;
            case "2":
                holder.icon.setImageResource(R.mipmap.btn_zzjz);
                break;
            case "3":
                holder.icon.setImageResource(R.mipmap.btn_zzjz);
                break;
            case "4":
                holder.icon.setImageResource(R.mipmap.btn_szkx);
                break;
            case "5":
                holder.icon.setImageResource(R.mipmap.btn_qdjb);
                break;
            case "6":
                holder.icon.setImageResource(R.mipmap.btn_smyh);
                break;
            case "7":
                holder.icon.setImageResource(R.mipmap.btn_czmm);
                break;
            case "8":
                holder.icon.setImageResource(R.mipmap.btn_fybx);
                break;
            case "9":
                holder.icon.setImageResource(R.mipmap.btn_fybx);
                break;
            case "10":
                holder.icon.setImageResource(R.mipmap.btn_fybx);
                break;
            case "11":
                holder.icon.setImageResource(R.mipmap.btn_sjlc);
                break;
            case "12":
                holder.icon.setImageResource(R.mipmap.btn_qdyq);
                break;
            case "13":
                holder.icon.setImageResource(R.mipmap.btn_zzjz);
                break;
            case "14":
                holder.icon.setImageResource(R.mipmap.applyz);
                break;

            // Unmatched ids relabel the entry and hide its icon; the icon is made visible again
            // before the switch, so a recycled holder shows it for matched ids.
            default:
                // 空或未知的btn_id：显示为暂未开放
                holder.label.setText("暂未开放");
                holder.icon.setVisibility(View.GONE);
                break;
        }

        // The flag is compared as text, so a Boolean true and the string "true" both show the
        // entry; a missing flag gives "null", which hides it.
        String isShow = "" + item.get("isShow");
        if(isShow.equals("true")){
            holder.container.setVisibility(View.VISIBLE);
        }else{
            // A hidden entry still takes its index in the adapter, so positions passed to the
            // listener remain indices into buttons.
            holder.container.setVisibility(View.GONE);
        }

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
     * 注：设置接口ButtonClickListener的clickListener（回调）
     */
    public void setClickListener(ButtonClickListener clickListener){
        this.clickListener = clickListener;
    }
    public interface ButtonClickListener{
        void onItemClick(int position);
    }


    @Override
    public int getItemCount() {
        // Equivalent to buttons.size(); buttons must not be null.
        return buttons.size() > 0 ? buttons.size() : 0;
    }

    /**
     * Caches the icon, label and container of layout_service_button.
     */
    public class ButtonViewHolder extends RecyclerView.ViewHolder{
        private ImageView icon;
        private TextView label;
        private ConstraintLayout container;
        public ButtonViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon);
            label = itemView.findViewById(R.id.tv_label);
            container = itemView.findViewById(R.id.btn_container);
        }
    }

}
