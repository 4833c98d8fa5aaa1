/*
 * Shows a list of earnings fetched from the server for the date passed in. The list is the
 * logged-in user's own, or another user's through a second endpoint when a userId extra is
 * present. onCreate reads the stored user id and login token plus the intent extras, initViews
 * binds an adapter to a JSONArray, and onStart sends the request each time the screen becomes
 * visible. Both response handlers share one flow. On code 200 they copy the "list" array from
 * data.own into the bound array and refresh the adapter. On 401 they show the message and switch
 * to LoginActivity, and on any other code they show the server message. Network errors and parse
 * failures are only logged.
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

import androidx.recyclerview.widget.LinearLayoutManager;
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
import com.lorvador.payment.adapter.AmountAdapter;
import com.lorvador.payment.custom.ConvertUtil;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.HashMap;
import java.util.Map;

public class EarningsListActivity extends Activity {

    private String tag = "EarningsListActivity";
    private ImageButton backButton;//返回键
    private TextView titleText;
    private TextView timeView;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    /**
     * The same instance is handed to the adapter and afterwards is only cleared and refilled,
     * never reassigned.
     */
    private JSONArray incomeList;
    private AmountAdapter adapter;

    private RequestQueue requestQueue;
    private StringRequest request;
    private Intent intent;
    /**
     * One Toast is created up front and reused. Each message replaces the text of this instance
     * before show().
     */
    private Toast toast;

    private String date = "";
    private String timeText;
    private String userId;
    private String loginToken;
    /**
     * Holds the text "null" when no userId extra was passed, because of the string concatenation
     * in onCreate.
     */
    private String targetUserId = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_income_list);

        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarDarkMode(this);

        // Credentials come from a private preference file. A missing entry becomes an empty
        // string, which is then sent as is.
        SharedPreferences sp_user = this.getSharedPreferences("lorvador.User",Context.MODE_PRIVATE);
        this.userId = sp_user.getString("user_id","");
        this.loginToken = sp_user.getString("login_token","");

        // date is read without a default, and its length later picks the title.
        this.date = this.getIntent().getStringExtra("date");
        this.timeText = this.getIntent().getStringExtra("time_text");

        // Appending "" turns a missing extra into the text "null" rather than a null reference,
        // and onStart checks for that text.
        this.targetUserId = this.getIntent().getStringExtra("userId") + "";

        this.initViews();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Querying in onStart rather than onCreate refetches each time the activity returns to the
        // foreground. An empty or "null" target id means the user's own earnings. Any other value
        // is sent as get_user_id.
        if(this.targetUserId.isEmpty() || this.targetUserId.equals("null")){
            //我自己的收益
            this.queryIncome();
        }else {
            //获取指定人员的收益
            this.queryEmployeeIncome();
        }

    }

    private void initViews(){
        this.intent = new Intent();
        this.toast = Toast.makeText(this,"",Toast.LENGTH_SHORT);

        this.requestQueue = PaymentApplication.getInstance().getRequestQueue();

        this.backButton = (ImageButton) this.findViewById(R.id.btn_back);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                overridePendingTransition(R.anim.anim_activity_right_in,R.anim.anim_activity_right_out);
                EarningsListActivity.this.finish();
            }
        });

        this.titleText = (TextView) this.findViewById(R.id.tv_list_title);
        // Length alone picks the title. A 10-character value counts as a day, while a 7-character
        // one, or anything up to 8 characters, counts as a month.
        if(this.date.length() > 8){
            this.titleText.setText("当日收益");
        }else{
            this.titleText.setText("当月收益");
        }
        this.timeView = (TextView) this.findViewById(R.id.tv_time);
        this.timeView.setText(this.timeText);


        this.recyclerView = (RecyclerView) this.findViewById(R.id.rv_list);
        // The anonymous subclass only forces canScrollVertically to true. Otherwise it is a plain
        // vertical, non-reversed list.
        this.layoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false){
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };

        this.recyclerView.setLayoutManager(this.layoutManager);
        this.incomeList = new JSONArray();
        this.adapter = new AmountAdapter(this,this.incomeList);
        this.recyclerView.setAdapter(adapter);

    }

    private void queryIncome(){
        // Posts to baseUrl + queryIncome.action through the shared application RequestQueue.
        // Volley calls the listeners on the main thread, so they update views directly.
        this.request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "queryIncome.action",

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // An empty body is only logged, and the list keeps its previous rows.
                        if (response.equals("")) {
                            Log.e(tag, "**************** 个人收益 请求数据返回数据 null ");
                        } else {
                            try {
                                //返回null类型的值时要先转换
                                response = ConvertUtil.quoteNulls(response);

                                JSONObject outerObject = JSON.parseObject(response);
                                // Concatenating with "" turns a missing code into "null", which
                                // falls through to the generic message branch.
                                String code = "" + outerObject.get("code");
                                if(code.equals("200")){

                                    // data and data.own are each read as strings and parsed again,
                                    // so both must be JSON objects. Any parse failure or missing
                                    // field throws into the catch below, leaving the list as it
                                    // was.
                                    JSONObject dataObject = JSON.parseObject(outerObject.getString("data"));
                                    JSONObject incomeObject = JSON.parseObject(dataObject.getString("own"));//只获取自己的收益
                                    // The bound array is cleared and refilled in place, then the
                                    // adapter is told to redraw every row.
                                    EarningsListActivity.this.incomeList.clear();
                                    EarningsListActivity.this.incomeList.addAll(incomeObject.getJSONArray("list"));
                                    EarningsListActivity.this.adapter.notifyDataSetChanged();
                                }else if(code.equals("401")){
                                    //登录失效
                                    EarningsListActivity.this.toast.setText(outerObject.get("msg") + "");
                                    EarningsListActivity.this.toast.setGravity(Gravity.BOTTOM, 0,
                                            200);
                                    EarningsListActivity.this.toast.setDuration(Toast.LENGTH_LONG);
                                    EarningsListActivity.this.toast.show();

                                    //跳转至 登录 页面
                                    intent.setClass(EarningsListActivity.this, LoginActivity.class);
                                    // Reuses the field intent. The activity then finishes so that
                                    // pressing back from the login screen does not return here.
                                    EarningsListActivity.this.startActivity(intent);

                                    overridePendingTransition(R.anim.anim_activity_right_in,R.anim.anim_activity_right_out);
                                    EarningsListActivity.this.finish();
                                }else {
                                    EarningsListActivity.this.toast.setText(outerObject.get("msg") + "");
                                    EarningsListActivity.this.toast.setGravity(Gravity.BOTTOM, 0,
                                            200);
                                    EarningsListActivity.this.toast.setDuration(Toast.LENGTH_SHORT);
                                    EarningsListActivity.this.toast.show();
                                }

                            } catch (Exception e) {
                                Log.e(tag, "****************获取个人收益 数据格式或程序出错了");
                            }
                        }

                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Transport errors and non-2xx statuses end here and are only logged. The screen
                // keeps whatever list it already had.
                Log.e(tag, "****************个人收益 请求api失败 error = " + volleyError.getMessage());

            }
        }) {
            @Override
            public Map<String, String> getHeaders() {

                // Sends the value stored under my_Cookie as the Cookie header, read fresh for each
                // request. An empty string is sent if nothing is stored.
                Map<String, String> map = new HashMap<String, String>();
                SharedPreferences sp = EarningsListActivity.this.getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                map.put("Cookie", sp.getString("my_Cookie",""));

                return map;
            }

            @Override
            protected Map<String, String> getParams() {

                // Volley form-encodes these pairs as the POST body. The date is passed exactly as
                // it came from the intent.
                Map<String, String> map = new HashMap<String, String>();
                map.put("user_id", EarningsListActivity.this.userId);
                map.put("login_token", EarningsListActivity.this.loginToken);
                map.put("date", EarningsListActivity.this.date);

                return map;
            }
        };

        // The field keeps only the latest request. Queuing it starts the call asynchronously, and
        // the result arrives later in the listeners above.
        EarningsListActivity.this.requestQueue.add(EarningsListActivity.this.request);
    }


    private void queryEmployeeIncome(){
        // Follows the same flow as queryIncome but posts to employee_queryIncome.action and adds
        // get_user_id for the chosen user.
        this.request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "employee_queryIncome.action",

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response.equals("")) {
                            Log.e(tag, "**************** 个人收益 请求数据返回数据 null ");
                        } else {
                            try {
                                //返回null类型的值时要先转换
                                response = ConvertUtil.quoteNulls(response);

                                JSONObject outerObject = JSON.parseObject(response);
                                String code = "" + outerObject.get("code");
                                if(code.equals("200")){

                                    JSONObject dataObject = JSON.parseObject(outerObject.getString("data"));
                                    // Reads the array under data.own, the same path queryIncome
                                    // uses.
                                    JSONObject incomeObject = JSON.parseObject(dataObject.getString("own"));
                                    EarningsListActivity.this.incomeList.clear();
                                    EarningsListActivity.this.incomeList.addAll(incomeObject.getJSONArray("list"));
                                    EarningsListActivity.this.adapter.notifyDataSetChanged();
                                }else if(code.equals("401")){
                                    //登录失效
                                    EarningsListActivity.this.toast.setText(outerObject.get("msg") + "");
                                    EarningsListActivity.this.toast.setGravity(Gravity.BOTTOM, 0,
                                            200);
                                    EarningsListActivity.this.toast.setDuration(Toast.LENGTH_LONG);
                                    EarningsListActivity.this.toast.show();

                                    //跳转至 登录 页面
                                    intent.setClass(EarningsListActivity.this, LoginActivity.class);
                                    // Reuses the field intent, and this activity finishes after
                                    // starting the login screen.
                                    EarningsListActivity.this.startActivity(intent);

                                    overridePendingTransition(R.anim.anim_activity_right_in,R.anim.anim_activity_right_out);
                                    EarningsListActivity.this.finish();
                                }else {
                                    EarningsListActivity.this.toast.setText(outerObject.get("msg") + "");
                                    EarningsListActivity.this.toast.setGravity(Gravity.BOTTOM, 0,
                                            200);
                                    EarningsListActivity.this.toast.setDuration(Toast.LENGTH_SHORT);
                                    EarningsListActivity.this.toast.show();
                                }

                            } catch (Exception e) {
                                Log.e(tag, "****************获取个人收益 数据格式或程序出错了");
                            }
                        }

                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Only logged, so a failed request leaves the list unchanged.
                Log.e(tag, "****************个人收益 请求api失败 error = " + volleyError.getMessage());

            }
        }) {
            @Override
            public Map<String, String> getHeaders() {

                // Builds the same Cookie header as queryIncome, read from the same preference key.
                Map<String, String> map = new HashMap<String, String>();
                SharedPreferences sp = EarningsListActivity.this.getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                map.put("Cookie", sp.getString("my_Cookie",""));

                return map;
            }

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> map = new HashMap<String, String>();
                map.put("user_id", EarningsListActivity.this.userId);
                map.put("login_token", EarningsListActivity.this.loginToken);
                map.put("date", EarningsListActivity.this.date);
                // On this path targetUserId is never empty or "null", because onStart only calls
                // this method when it holds another value.
                map.put("get_user_id",EarningsListActivity.this.targetUserId);

                return map;
            }
        };

        EarningsListActivity.this.requestQueue.add(EarningsListActivity.this.request);
    }

}
