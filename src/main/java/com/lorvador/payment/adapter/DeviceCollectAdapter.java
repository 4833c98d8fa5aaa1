/*
 * Shows device records from a JSON array and lets the user claim a device. onBindViewHolder fills
 * each row's name, SN and setup time, and picks the button background from the record's status
 * field. Tapping a row whose status is "1" calls submitPresentRequest, which posts that record's
 * ids through the app-wide Volley queue with the stored cookie. A "200" code opens OrdersActivity
 * with a slide transition; any other code shows the server's message in the one reused Toast.
 */
package com.lorvador.payment.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.lorvador.payment.custom.ConvertUtil;
import com.lorvador.payment.activity.OrdersActivity;

import java.util.HashMap;
import java.util.Map;

public class DeviceCollectAdapter extends RecyclerView.Adapter<DeviceCollectAdapter.DeviceViewHolder> {
    /**
     * The tag starts with this adapter's default toString (class name plus hash), so log lines
     * from different adapter instances can be told apart.
     */
    private String logTag = this + " Log 输出";
    private Context context;
    private JSONArray items;
    private View itemView;
    /**
     * One Intent is reused for every navigation; only its target class is set, and it carries no
     * extras.
     */
    private Intent intent;
    /**
     * A single Toast is created up front and only its text is changed, so a new message replaces
     * the one on screen instead of queuing behind it.
     */
    private Toast toast;
    /**
     * Holds the most recently built claim request; every call to submitPresentRequest overwrites
     * it.
     */
    private StringRequest presentRequest;
    private RequestQueue requestQueue;

    //实现构造方法
    public DeviceCollectAdapter(Context context, JSONArray items) {
        this.context = context;
        this.items = items;
        intent = new Intent();
        toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        // Requests go through the application's shared queue, so they run on Volley's worker
        // threads and their callbacks arrive on the main thread.
        requestQueue = PaymentApplication.getInstance().getRequestQueue();
    }

    public class DeviceViewHolder extends RecyclerView.ViewHolder {
        TextView nameText, snText, timeText;
        ImageButton actionButton;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_item_device_name);
            snText = (TextView) itemView.findViewById(R.id.tv_item_device_sn);
            timeText = (TextView) itemView.findViewById(R.id.txt_time);
            actionButton = (ImageButton) itemView.findViewById(R.id.ibtn_item_device_action);
        }
    }

    //领取机具请求
    private void submitPresentRequest(String gd_id, String order_id, String goods_id, String goods_name) {
        // Posts the four ids as form parameters to baseUrl + "presentGet.action"; success and
        // failure are handled only by the listeners below.
        presentRequest = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "presentGet.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty body is logged and ignored, so the user gets no feedback in that case.
                if (response.equals("")) {
                    Log.e(logTag, "**************** 领取机具 null ");
                    return;
                }
                try {
                    // Every bare null is wrapped in quotes before parsing, so a JSON null
                    // becomes the string "null".
                    JSONObject result = JSON.parseObject(ConvertUtil.quoteNulls(response));

                    // The code is compared as a string, so a numeric 200 and a string "200" both
                    // pass.
                    if (result.get("code").toString().equals("200")) {
                        intent.setClass(context, OrdersActivity.class);
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.translate_open, R.anim.translate_close);
                    } else {
                        Log.e(logTag, "领取机具 msg = " + result.get("msg"));
                        // If "msg" is missing, toString throws a NullPointerException, which the
                        // catch below turns into a log line.
                        toast.setText(result.get("msg").toString());
                        toast.setGravity(Gravity.BOTTOM, 0, 200);
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.show();
                    }
                } catch (Exception e) {
                    Log.e(logTag, "****************领取机具 数据格式或程序出错了");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure is only logged; nothing is shown to the user.
                Log.e(logTag, "**************** 领取机具 请求 api 失败 error = " + error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // The session cookie is read on every request from the "lorvador.cookies"
                // preferences under "my_Cookie", and an empty string is sent when it is absent.
                SharedPreferences preferences = context.getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                headers.put("Cookie", preferences.getString("my_Cookie", ""));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> data = new HashMap<>();
                data.put("gd_id", gd_id);
                data.put("order_id", order_id);
                data.put("goods_id", goods_id);
                data.put("goods_name", goods_name);
                return data;
            }
        };
        requestQueue.add(presentRequest);
    }

    @Override
    public void onBindViewHolder(final DeviceViewHolder holder, final int position) {
        // The stored element is turned into a string and parsed again, so both JSONObject entries
        // and JSON strings in the array work.
        JSONObject data = JSON.parseObject(items.get(position) + "");
        final String name = data.get("goods_name") + "";
        holder.nameText.setText(name);
        // A missing "ksn" shows as "SNnull", because string concatenation turns null into "null".
        holder.snText.setText("SN" + data.get("ksn"));
        holder.timeText.setText(data.get("setup_time") + "");
        final String status = data.get("status") + "";
        // Status "1" gets the receive-style button and every other status gets the recharge style;
        // only "1" reacts to a tap.
        if (status.equals("1")) {
            holder.actionButton.setBackground(context.getResources().getDrawable(R.drawable.btn_main_device_receive_selector));
        } else {
            holder.actionButton.setBackground(context.getResources().getDrawable(R.drawable.btn_main_device_recharge_selector));
        }
        // setOnClickListener makes the view clickable again, so a holder that was disabled by an
        // earlier tap becomes tappable when it is rebound.
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.actionButton.setClickable(false);    //防止多次重复点击
                // Re-reads the element at the position captured at bind time, not the holder's
                // current adapter position.
                JSONObject item = JSON.parseObject(items.get(position).toString());
                if (status.equals("1")) {
                    submitPresentRequest(item.get("gd_id") + "", item.get("order_id") + "", item.get("goods_id") + "", item.get("goods_name") + "");
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        // Same result as items.size(): an empty array gives 0. items must not be null.
        return items.size() > 0 ? items.size() : 0;
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(context).inflate(R.layout.item_main_device, parent, false);
        DeviceViewHolder holder = new DeviceViewHolder(itemView);
        return holder;
    }
}
