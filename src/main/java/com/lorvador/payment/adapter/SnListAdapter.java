/*
 * Shows SN entries from model objects, each row with a checkbox that mirrors the entry's checked
 * flag and a label made of the goods name and the SN. The adapter never changes the flag itself.
 * Taps go to an optional SnClickListener with the adapter position, and the checkbox changes only
 * after the caller updates the model and the row is bound again.
 */
package com.lorvador.payment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvador.payment.R;
import com.lorvador.payment.model.OperatingSearchModel;

import java.util.List;

public class SnListAdapter extends RecyclerView.Adapter<SnListAdapter.SnViewHolder> {
    private Context context;
    private List<OperatingSearchModel.Sn_list> snList;

    /**
     * Null until setClickListener is called; taps are ignored while it is null.
     */
    private SnClickListener clickListener;

    private View rootView;

    public SnListAdapter(Context context, List<OperatingSearchModel.Sn_list> snList) {
        this.context = context;
        this.snList = snList;
    }

    /**
     * 注：设置接口SnClickListener的clickListener（回调）
     */
    public void setClickListener(SnClickListener clickListener){
        this.clickListener = clickListener;
    }
    public interface SnClickListener{
        void onItemClick(int position);
    }

    @Override
    public void onBindViewHolder(SnViewHolder holder, int position) {
        //动态绑定数据
        if(snList.get(position).isChecked()){
            holder.checkBox.setChecked(true);
        }else{
            holder.checkBox.setChecked(false);
        }
        // Four spaces separate the two parts, e.g. goods "A" with SN "123" reads "A    123".
        holder.nameText.setText(snList.get(position).getGoods_name()+"    "+snList.get(position).getSn());
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null){
                    // The position is read at click time, so it matches the row's current index in
                    // snList.
                    clickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Equivalent to snList.size(); snList must not be null.
        return snList.size() > 0 ? snList.size() : 0;
    }

    @Override
    public SnViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent but does not attach, leaving attachment to RecyclerView.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_sn,parent,false);
        return new SnViewHolder(rootView);
    }

    public class SnViewHolder extends RecyclerView.ViewHolder{
        private CheckBox checkBox;
        private TextView nameText;
        private LinearLayout container;
        public SnViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.check_sn);
            nameText = itemView.findViewById(R.id.tv_name);
            container = itemView.findViewById(R.id.sn_container);

        }
    }
}
