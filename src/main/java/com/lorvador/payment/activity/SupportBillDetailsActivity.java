/*
 * Shows the details of one bill. onCreate reads "bill_id" from the launching intent, binds the
 * views in initViews, then loadBillDetails posts that id to "billParticulars.action" through the
 * app-wide Volley queue. On code 200 the listener fills the text views according to the bill's
 * integer "type" (1, 2 or 3). On 401 it shows the server message, opens LoginActivity and closes
 * this screen; any other code only shows the message. initViews must run before loadBillDetails,
 * because the listener writes into the views and reuses the intent and toast fields that initViews
 * sets.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSON;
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

/*
账单详细
* */
public class SupportBillDetailsActivity extends Activity {
    /**
     * Log tag built from this object's default toString, so it differs per instance.
     */
    private String tag = this + "";
    private ConstraintLayout refundLayout;
    private TextView codeView;
    private TextView moneyView;
    private TextView payTypeView;
    private TextView remarkView;
    private TextView createTimeView;
    private TextView orderNoView;
    private ImageButton backButton;
    private Intent intent;
    private Toast toast;
    private RequestQueue queue;
    private StringRequest request;
    /**
     * Replaced in onCreate by the intent extra, which is null when the launcher passes no
     * "bill_id"; getParams sends whatever value it holds when Volley builds the body.
     */
    private String billId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support_billdetails);
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        // Read before loadBillDetails so the request parameters already hold the id.
        billId = getIntent().getStringExtra("bill_id");
        initViews();
        loadBillDetails();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        intent = new Intent();
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        queue = PaymentApplication.getInstance().getRequestQueue();

        backButton = (ImageButton) findViewById(R.id.ib_back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays the slide-out animation pair before closing, matching the transition used
                // when this screen redirects to login.
                overridePendingTransition(R.anim.activity_in_left_to_middle, R.anim.activity_out_middle_to_right);
                finish();
            }
        });
        codeView = (TextView) findViewById(R.id.order_code_text_view);
        moneyView = (TextView) findViewById(R.id.consumption_amount_text_view);
        remarkView = (TextView) findViewById(R.id.type_text_view);
        payTypeView = (TextView) findViewById(R.id.payment_method_text_view);
        refundLayout = (ConstraintLayout) findViewById(R.id.refund_layout);
        createTimeView = (TextView) findViewById(R.id.time_text_view);
        orderNoView = (TextView) findViewById(R.id.order_number_text_view);
    }

    /**
     * 加载账单明细内容
     */
    private void loadBillDetails() {
        // The toast is rebuilt for each load and shared by the 401 and error branches, so each
        // branch sets its own text, gravity and duration before showing it.
        toast = Toast.makeText(SupportBillDetailsActivity.this, "", Toast.LENGTH_SHORT);
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "billParticulars.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // An empty body is only logged; the views keep whatever the layout put in them.
                if (s.equals("")) {
                    Log.e(tag, "");
                } else {
                    try {
                        JSONObject object = JSON.parseObject(ConvertUtil.quoteNulls(s));
                        // A missing "code" key makes toString throw; that exception, like any
                        // parse failure below, lands in the catch and is only logged.
                        if (object.get("code").toString().equals("200")) {
                            // The data value is parsed again from its string form, so a missing
                            // "data" becomes the text "null" and fails to parse.
                            JSONObject dataObject = JSON.parseObject(object.get("data") + "");
                            // getInteger returns a boxed value; unboxing a missing "type" throws,
                            // which the catch below swallows.
                            int type = dataObject.getInteger("type");
                            // Type values other than 1, 2 or 3 match no case and leave every view
                            // unchanged.
                            switch (type) {
                                case 1:
                                    codeView.setText(dataObject.get("order_code") + "");
                                    // Only type 1 gets a minus sign, e.g. money 25.00 shows as
                                    // "-25.00"; types 2 and 3 show the amount unsigned.
                                    moneyView.setText("-" + dataObject.get("money") + "");
                                    remarkView.setText("");
                                    // The refund section is hidden only for type 1 and made
                                    // visible for types 2 and 3.
                                    refundLayout.setVisibility(View.GONE);
                                    createTimeView.setText(dataObject.get("create_time") + "");
                                    orderNoView.setText(dataObject.get("order_code") + "");
                                    break;
                                case 2:
                                    codeView.setText("");
                                    moneyView.setText(dataObject.get("money") + "");
                                    remarkView.setText("");
                                    refundLayout.setVisibility(View.VISIBLE);
                                    // A pay_type outside 1 to 3 leaves payTypeView with its
                                    // previous text; a missing pay_type throws on unboxing and is
                                    // caught.
                                    switch (dataObject.getInteger("pay_type")) {
                                        case 1:
                                            payTypeView.setText("");
                                            break;
                                        case 2:
                                            payTypeView.setText("");
                                            break;
                                        case 3:
                                            payTypeView.setText("");
                                            break;
                                    }
                                    createTimeView.setText(dataObject.get("create_time") + "");
                                    orderNoView.setText(dataObject.get("order_code") + "");
                                    break;
                                case 3:
                                    codeView.setText("");
                                    moneyView.setText(dataObject.get("money") + "");
                                    remarkView.setText("");
                                    refundLayout.setVisibility(View.VISIBLE);
                                    payTypeView.setText("");
                                    createTimeView.setText(dataObject.get("create_time") + "");
                                    orderNoView.setText(dataObject.get("order_code") + "");
                                    break;
                            }
                        } else if (object.get("code").toString().equals("401")) {
                            toast.setText(object.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();
                            intent.setClass(SupportBillDetailsActivity.this, LoginActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.activity_in_left_to_middle, R.anim.activity_out_middle_to_right);
                            finish();
                        } else {
                            toast.setText(object.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    } catch (Exception e) {
                        Log.e(tag, "" + e);
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(tag, "" + volleyError);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("", billId);
                return map;
            }

            @Override
            public Map<String, String> getHeaders() {
                final SharedPreferences sp = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Cookie", sp.getString("my_Cookie", ""));
                return headers;
            }
        };
        // Volley delivers both callbacks on the main thread, which lets them touch the views
        // directly.
        queue.add(request);
    }
}
