/*
 * Lists the user's shipping addresses from acquire!getdefault.action. Each time the screen
 * resumes, it rebuilds one inflated row per address inside a LinearLayout. The static pickMode
 * decides what a tap on a row does: at 101 it returns the address JSON as the result and closes,
 * and otherwise it opens EditAddressActivity with that JSON. The row's edit button always opens
 * the editor, and the add button opens it with a blank address. Because loading happens in
 * onResume, changes made in the editor appear on return.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 收货地址: the user's shipping addresses. When a caller sets pickMode to 101 before opening it, a
 * tap on an address returns it (result code 101, extra "data" = the address JSON); otherwise a
 * tap opens it for editing. "新增收货地址" opens an empty address form.
 */
public class ShippingAddressActivity extends Activity implements View.OnClickListener {
    /**
     * 101 = 选择地址后返回下单页; 0 = 从"我的"进入管理地址
     */
    public static int pickMode = 0;

    private String TAG = "ShippingAddressActivity";
    private RequestQueue requestQueue;
    /**
     * Read once in initViews and reused by every reload triggered from onResume.
     */
    private String userId, loginToken;

    private ImageButton backButton;
    private Button addButton;
    private LinearLayout addressLayout;
    private TextView emptyText;

    private void initViews() {
        requestQueue = PaymentApplication.getInstance().getRequestQueue();
        SharedPreferences sp = getSharedPreferences("lorvador.User", MODE_PRIVATE);
        userId = sp.getString("user_id", "");
        loginToken = sp.getString("login_token", "");

        backButton = findViewById(R.id.shipping_address_back);
        backButton.setOnClickListener(this);
        addButton = findViewById(R.id.shipping_address_add);
        addButton.setOnClickListener(this);
        addressLayout = findViewById(R.id.shipping_address_layout);
        emptyText = findViewById(R.id.shipping_address_empty);
    }

    // 打开地址编辑页; 新增时各项为空
    private void openEditAddress(JSONObject address) {
        Intent intent = new Intent(this, EditAddressActivity.class);
        // The address is passed as a JSON string in extra "data", the same key that the pick
        // result uses.
        intent.putExtra("data", address.toJSONString());
        startActivity(intent);
    }

    private void showAddresses(JSONArray addresses) {
        // Old rows are cleared first so that each reload from onResume replaces the rows instead
        // of appending to them.
        addressLayout.removeAllViews();
        for (int i = 0; i < addresses.size(); i++) {
            // Declared final so that both click listeners of this row capture this row's own
            // address.
            final JSONObject address = addresses.getJSONObject(i);
            // Inflated with the parent so layout params apply, but not attached; the row is added
            // explicitly at the end of the loop.
            View itemView = LayoutInflater.from(this).inflate(R.layout.recyclerview_shipping_address, addressLayout, false);
            ((TextView) itemView.findViewById(R.id.shipping_address_name)).setText(address.get("receive_name") + "  " + address.get("receive_phone"));
            ((TextView) itemView.findViewById(R.id.shipping_address_site)).setText("" + address.get("receive_site") + address.get("datail_site"));
            // The default badge shows only when is_default reads as "1", whether the server sends
            // it as a number or a string.
            itemView.findViewById(R.id.shipping_address_default).setVisibility((address.get("is_default") + "").equals("1") ? View.VISIBLE : View.GONE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // pickMode is read at tap time, not when the row was built.
                    if (pickMode == 101) {
                        Intent data = new Intent();
                        data.putExtra("data", address.toJSONString());
                        // The result code is 101 rather than RESULT_OK, so the calling screen must
                        // check for 101.
                        setResult(101, data);
                        finish();
                    } else {
                        openEditAddress(address);
                    }
                }
            });
            // The edit button ignores pickMode and always opens the editor.
            itemView.findViewById(R.id.shipping_address_edit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openEditAddress(address);
                }
            });
            addressLayout.addView(itemView);
        }
        // The empty hint depends only on the count: it shows for zero addresses and is hidden
        // otherwise.
        emptyText.setVisibility(addresses.size() == 0 ? View.VISIBLE : View.GONE);
    }

    //收货地址列表
    private void loadAddresses() {
        StringRequest request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "acquire!getdefault.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject responseJSON = JSON.parseObject(ConvertUtil.quoteNulls(response));
                    String code = responseJSON.get("code") + "";
                    if (code.equals("200")) {
                        // If data is missing, showAddresses receives null; the rows are cleared
                        // before size() throws, and the exception is caught below.
                        showAddresses(responseJSON.getJSONArray("data"));
                    } else if (code.equals("401")) {
                        PaymentApplication.showToast(ShippingAddressActivity.this, "" + responseJSON.get("msg"));
                        // The message is shown, then goToLogin opens login.
                        PaymentApplication.goToLogin(ShippingAddressActivity.this);
                    } else {
                        PaymentApplication.showToast(ShippingAddressActivity.this, "" + responseJSON.get("msg"));
                    }
                } catch (Exception e) {
                    Log.e(TAG, "数据格式或程序出错了 " + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "请求api失败 error = " + error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                SharedPreferences cookies = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
                headers.put("Cookie", cookies.getString("my_Cookie", ""));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", userId);
                params.put("login_token", loginToken);
                return params;
            }
        };
        requestQueue.add(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shipping_address_back:
                finish();
                break;
            case R.id.shipping_address_add:
                // Blank address with the fields the rows use, an empty receive_id and is_default
                // "0".
                JSONObject address = new JSONObject();
                address.put("receive_id", "");
                address.put("receive_name", "");
                address.put("receive_phone", "");
                address.put("receive_site", "");
                address.put("datail_site", "");
                address.put("is_default", "0");
                openEditAddress(address);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shipping_address);
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        // No load happens here; the first load comes from onResume, which always follows onCreate.
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 编辑或新增地址返回后刷新
        loadAddresses();
    }
}
