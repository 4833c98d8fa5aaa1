/*
 * Shows a RecyclerView list of customer-service entries taken from a JSON array.
 * onCreateViewHolder inflates one row layout, the view holder looks up its container, icon and
 * name views once, and onBindViewHolder fills them from the element at that position. Each element
 * is re-parsed from its string form when bound, so the array's contents are read afresh on every
 * bind.
 */
package com.lorvador.payment.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.RequestQueue;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;

public class CustomerServiceAdapter extends RecyclerView.Adapter<CustomerServiceAdapter.CustomerServiceViewHolder> {

    private Context context;
    private View rootView;
    private JSONArray data;
    /**
     * Keeps the context, used later to inflate rows, and the array that backs every position; the
     * array is held by reference, so later changes to it appear only after the adapter is
     * notified.
     */
    public CustomerServiceAdapter(Context context, JSONArray data){
        this.context = context;
        this.data = data;
        Intent intent;
        intent = new Intent();
        Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        RequestQueue requestQueue = PaymentApplication.getInstance().getRequestQueue();
    }

    @Override
    public void onBindViewHolder(@NonNull CustomerServiceViewHolder holder, final int position) {
        JSONObject jsonObject = JSON.parseObject(data.get(position).toString());
        // Concatenating with "" turns a missing cs_name into the text "null" instead of passing
        // null to setText.
        holder.nameText.setText(""+jsonObject.get("cs_name"));
        // getIntValue yields 0 when cs_type is absent, so such rows also get the phone icon; for
        // example, 0 gives the phone icon and 1 gives the connect icon.
        if(jsonObject.getIntValue("cs_type") == 0)
            holder.icon.setImageResource(R.drawable.icon_customer_service_phone);
        else
            holder.icon.setImageResource(R.drawable.icon_customer_service_connect);

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject jsonObject = JSON.parseObject(""+data.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        // An empty array yields no rows.
        return data.size()>0?data.size():0;
    }

    @NonNull
    @Override
    public CustomerServiceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The parent is passed so the row gets its layout params, and attachToRoot is false
        // because RecyclerView adds the row itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.item_customer_service, parent, false);
        return new CustomerServiceViewHolder(rootView);
    }

    /**
     * Caches the three child views so binding does not search the row again on each recycle.
     */
    public class CustomerServiceViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        ImageView icon;
        TextView nameText;
        public CustomerServiceViewHolder(@NonNull View itemView) {
            super(itemView);
            container = (LinearLayout)itemView.findViewById(R.id.container);
            icon = (ImageView)itemView.findViewById(R.id.icon);
            nameText = (TextView)itemView.findViewById(R.id.cs_name_text);
        }
    }
}
