/*
 * Lists invoice records from a JSON array, showing each one's amount, creation time and a status
 * label whose text and color come from an integer status code. Row taps go to a listener
 * registered with setOnInvoiceClickListener. The listener gets the row's current adapter position
 * together with the whole backing array, so it looks the record up itself. Until a listener is
 * set, taps do nothing.
 */
package com.lorvador.payment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorvador.payment.R;

public class InvoiceAdapter extends RecyclerView.Adapter<InvoiceAdapter.InvoiceViewHolder> {

    private String logTag = this + " Log 输出";
    private Context context;
    private JSONArray items;
    private View itemView;
    private InvoiceClickListener listener;

    public InvoiceAdapter(Context context, JSONArray items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Replaces any earlier listener; passing null turns tap handling off again.
     */
    public void setOnInvoiceClickListener(InvoiceClickListener listener){
        this.listener = listener;
    }

    @NonNull
    @Override
    public InvoiceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(context).inflate(R.layout.fapiao,parent,false);
        return new InvoiceViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull InvoiceViewHolder holder, int position) {
        // Parsing the string form accepts entries stored either as objects or as JSON text.
        JSONObject item = JSON.parseObject(""+items.get(position));
        holder.amountText.setText("¥"+item.get("invoice_money"));
        holder.timeText.setText(""+item.get("create_time"));

        // Codes 0 through 3 each set a label and a color from resources. Codes 2 and 3 share
        // black, and code 0 uses gray2. Any other value falls through without touching statusText.
        switch (item.getInteger("status")){
            case 0:
                holder.statusText.setText("已驳回");
                holder.statusText.setTextColor(context.getResources().getColor(R.color.gray2));
                break;
            case 1:
                holder.statusText.setText("审核中");
                holder.statusText.setTextColor(context.getResources().getColor(R.color.yellow));
                break;
            case 2:
                holder.statusText.setText("初审通过");
                holder.statusText.setTextColor(context.getResources().getColor(R.color.black));
                break;
            case 3:
                holder.statusText.setText("审核通过");
                holder.statusText.setTextColor(context.getResources().getColor(R.color.black));
                break;

        }

        // A new click listener is attached on every bind. It reads holder.getAdapterPosition()
        // when the tap happens rather than using the bound position, so the index stays right
        // after rows move.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onInvoiceClick(holder.getAdapterPosition(),items);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size()>0?items.size():0;
    }

    public class InvoiceViewHolder extends RecyclerView.ViewHolder {

        private TextView amountText;
        private TextView statusText;
        private TextView timeText;
        private ConstraintLayout layout;

        public InvoiceViewHolder(@NonNull View itemView) {
            super(itemView);
            amountText = itemView.findViewById(R.id.textView28);
            statusText = itemView.findViewById(R.id.textView49);
            timeText = itemView.findViewById(R.id.textView41);
            layout = itemView.findViewById(R.id.cl_pr);
        }
    }

    /**
     * Callback for row taps; position is an index into the array passed alongside it.
     */
    public interface InvoiceClickListener {

        void onInvoiceClick(int position,JSONArray items);
    }

}
