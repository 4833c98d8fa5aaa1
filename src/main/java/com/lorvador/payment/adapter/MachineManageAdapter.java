/*
 * Lists machine records from a JSONArray and lets the user backfill an order code for rows whose
 * status is "1". The constructor reads the user id and login token once and takes the shared
 * Volley queue. Tapping a row's backfill button opens a dialog that cannot be cancelled, and a
 * non-empty code is POSTed with that row's sn, goods_id and sell_id. A "200" reply marks the row
 * as status "2", redraws the list and closes the dialog; "401" sends the user to login; any other
 * code only shows the server message. One Toast instance carries every message.
 */
package com.lorvador.payment.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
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
import com.lorvador.payment.custom.MyDialog;

import java.util.HashMap;
import java.util.Map;

public class MachineManageAdapter extends RecyclerView.Adapter<MachineManageAdapter.MachineViewHolder> {
    private Context context;
    /**
     * Tag used on every Log.e call in this adapter.
     */
    private String logTag = "MachinesManageAdapter";
    private View rootView;
    private JSONArray dataList;

    /**
     * Created once with empty text; each message sets its text, gravity and duration before show.
     */
    private Toast toast; //提示弹窗

    // Volley
    private String userId, loginToken;
    /**
     * Holds only the most recently built request; each submit replaces it.
     */
    private StringRequest request;
    private RequestQueue requestQueue;

    public MachineManageAdapter(Context context, JSONArray dataList)
    {
        this.context = context;
        this.dataList = dataList;
        this.toast = Toast.makeText(this.context, "", Toast.LENGTH_SHORT);
        requestQueue = PaymentApplication.getInstance().getRequestQueue();
        SharedPreferences sp = context.getSharedPreferences("lorvador.User", Context.MODE_PRIVATE);
        // Read once here, so a token saved later reaches this adapter only when a new adapter is
        // built; missing keys give empty strings, which are still sent.
        userId = sp.getString("user_id","");
        loginToken = sp.getString("login_token","");
    }

    @Override
    public MachineManageAdapter.MachineViewHolder onCreateViewHolder(ViewGroup viewGroup, int i){
        rootView = LayoutInflater.from(this.context).inflate(R.layout.item_manage_machines, viewGroup, false);
        return new MachineManageAdapter.MachineViewHolder(rootView);
    }

    public class MachineViewHolder extends RecyclerView.ViewHolder {
        private TextView goodsNameView, orderCodeView, backfillTimeView;
        private Button backfillButton;
        private RelativeLayout backfilledLayout;
        public MachineViewHolder(View itemView) {
            super(itemView);
            goodsNameView = (TextView)itemView.findViewById(R.id.goodsNameView);
            orderCodeView = (TextView)itemView.findViewById(R.id.orderCodeView);
            backfillTimeView = (TextView)itemView.findViewById(R.id.timeView);
            backfillButton = (Button)itemView.findViewById(R.id.backfillButton);
            backfilledLayout = (RelativeLayout)itemView.findViewById(R.id.backfilledLayout);
        }
    }

    @Override
    public void onBindViewHolder(MachineViewHolder holder, final int position)
    {
        final MachineViewHolder Vholder = holder;
        // Display values come from a fresh parse of the row; each field is concatenated, so a
        // missing one prints as "null".
        JSONObject model = JSON.parseObject(this.dataList.get(position).toString());
        Vholder.goodsNameView.setText(model.get("goods_name") + "  " + model.get("sn"));
        Vholder.orderCodeView.setText(model.get("order_code") + "");
        Vholder.backfillTimeView.setText(model.get("backfill_time") + "");

        // Status is compared as text, so a numeric 2 and a string "2" match alike. "2" shows the
        // backfilled marker, "1" shows the button, and any other value hides both. A row without
        // "status" throws here.
        if(model.get("status").toString().equals("2")){
            Vholder.backfilledLayout.setVisibility(View.VISIBLE);
            Vholder.backfillButton.setVisibility(View.GONE);
        }else if(model.get("status").toString().equals("1")){
            Vholder.backfilledLayout.setVisibility(View.GONE);
            Vholder.backfillButton.setVisibility(View.VISIBLE);
        }else{
            Vholder.backfilledLayout.setVisibility(View.GONE);
            Vholder.backfillButton.setVisibility(View.GONE);
        }

        Vholder.backfillButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured when this row was bound, not the holder's current
                // position.
                JSONObject model = dataList.getJSONObject(position);
                String sn = model.get("sn") + "";
                String goodsId = model.get("goods_id") + "";
                String sellId = model.get("sell_id") + "";
                showBackfillDialog(model, sn, goodsId, sellId);
            }
        });
    }

    /** 显示补单框 */
    private void showBackfillDialog(final JSONObject model, final String sn, final String goodsId, final String sellId){
        View dialogView = LayoutInflater.from(this.context).inflate(R.layout.item_dialog_backfill, null);
        // The dialog wraps the inflated view and uses the DialogTheme style.
        final MyDialog dialog = new MyDialog(this.context, 0, 0, dialogView, R.style.DialogTheme);
        ImageButton closeButton = (ImageButton)dialogView.findViewById(R.id.closeButton);
        final EditText orderCodeInput = (EditText)dialogView.findViewById(R.id.orderCodeInput);
        Button submitButton = (Button)dialogView.findViewById(R.id.submitButton);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty field is refused; a code made of spaces passes and is sent as
                // typed.
                if(orderCodeInput.getText().toString().equals("")){
                    toast.setText("请输入出机订单号");
                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.show();
                }else{
                    submitOrderBackfill(dialog, model, sn, goodsId, sellId, orderCodeInput.getText().toString());
                }
            }
        });

        // With cancelling off, the dialog closes only through the close button or after a
        // successful submit; after any failure it stays open for another try.
        dialog.setCancelable(false);

        dialog.show();
    }

    /** 提交补单数据 */
    private void submitOrderBackfill(final MyDialog dialog, final JSONObject model, final String sn, final String goodsId, final String sellId, final String orderCode){
        // Each submit builds a new POST to the base URL plus "orderCodeBackfill.action"; Volley
        // delivers both listeners on the main thread, so views and the toast can be touched
        // directly.
        this.request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "orderCodeBackfill.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty body is only logged; the dialog stays open and no toast is shown.
                if(response.equals("")) {
                    // 返回数据为空
                    Log.e(logTag, "**************** 管理机具- 列表 请求数据返回数据 null ");
                }else{
                    // 请求成功
                    try {
                        // Every bare null token is quoted before parsing; text inside string
                        // values is left as it is.
                        response = ConvertUtil.quoteNulls(response);
                        JSONObject responseModel = JSON.parseObject(response);
                        // Code and msg are read as text; a reply lacking either throws inside this
                        // try and ends in the log line of the catch below.
                        if(responseModel.get("code").toString().equals("200")){
                            // 补单成功
                            // The row's own data takes the backfilled status, so every later bind shows it.
                            model.put("status", "2");
                            // Every row is rebound, so the changed row swaps its button for the
                            // backfilled marker.
                            notifyDataSetChanged();
                            dialog.dismiss();
                            toast.setText(responseModel.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.show();
                        }else if(responseModel.get("code").toString().equals("401")) {
                            // 重新登录
                            toast.setText(responseModel.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();
                            // The cast requires the adapter to be built with an Activity context;
                            // any other context throws ClassCastException here.
                            PaymentApplication.goToLogin((Activity) context);
                        }else{
                            // 补单失败
                            toast.setText(responseModel.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    }catch (Exception e){
                        Log.e(logTag, "****************管理机具 数据格式或程序出错了");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Network and HTTP failures are only logged; the user sees no message and the
                // dialog stays open.
                Log.e(logTag, "**************** 管理机具- 列表 请求api失败 error = " + error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams(){
                // Sent as form fields: the stored credentials plus the row's identifiers and the
                // typed order code.
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", userId);
                params.put("login_token", loginToken);
                params.put("sell_id", sellId);
                params.put("order_code", orderCode);
                params.put("goods_id", goodsId);
                params.put("sn", sn);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // 加载缓存中的 Cookies
                SharedPreferences sp = context.getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                headers.put("Cookie", sp.getString("my_Cookie",""));
                return headers;
            }
        };
        // The request runs asynchronously; this method returns before any reply arrives.
        requestQueue.add(this.request);
    }

    @Override
    public int getItemCount() {
        // An empty array gives zero rows; any other size is returned unchanged.
        return dataList.size() > 0 ? dataList.size() : 0;
    }
}
