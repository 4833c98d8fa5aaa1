/*
 * Shows one of several lists, chosen by the string extra "type", under a title picked from the
 * same code. onCreate reads the extras "type", "titles" and "requestData" and builds the views.
 * Each onStart then either fills the list from the passed-in requestData (type 102) or posts to
 * one of two endpoints. On a code-200 reply, the "data" array is copied into the shared dataList
 * and the adapter is notified. Non-200 replies are shown in one reused toast, while empty bodies,
 * parse errors and network failures are only logged. initViews must run before onStart, because
 * the callbacks use the toast, list and adapter it creates.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.lorvador.payment.adapter.VideoAdapter;
import com.lorvador.payment.custom.ConvertUtil;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.HashMap;
import java.util.Map;

public class RegisterProtocolActivity extends Activity implements View.OnClickListener {

    private static String TAG = "RegisterProtocolActivity";
    /**
     * The code from the "type" extra: it picks the title in initViews and the data source in
     * onStart, and on the default path it is also posted as the "type" form field.
     */
    private String type = "";
    /**
     * Holds the "titles" extra concatenated with "", so a missing extra becomes the text "null"
     * rather than Java null, which is the value case "1" tests for.
     */
    private String titles = "";
    /**
     * JSON array text from the "requestData" extra, parsed only when type is "102".
     */
    private String requestData = "";
    private StringRequest request;
    private RequestQueue requestQueue;
    /**
     * The one array handed to the adapter; every refresh clears and refills this same instance
     * instead of assigning a new one.
     */
    private JSONArray dataList;
    private RecyclerView recyclerView;
    private VideoAdapter adapter;
    /**
     * Created once and reused, so each error updates its text and settings instead of making a new
     * toast.
     */
    private Toast toast ;
    private ImageButton backButton;
    private TextView titleView;

    //loading 框
    public static Dialog loadingDialog ;

    /**
     * Must run after the extras are read in onCreate, since the title switch uses type and titles.
     */
    private void initViews() {
        toast = Toast.makeText(this,"",Toast.LENGTH_SHORT);
        requestQueue = PaymentApplication.getInstance().getRequestQueue();
        backButton = findViewById(R.id.register_back);
        backButton.setOnClickListener(this);
        titleView = findViewById(R.id.register_protcol_title_name);
        // Types 101 and 103 get fixed titles, and 102 always uses the passed title. Type 1 uses
        // the passed title unless it was absent. Any code not listed here leaves the title text
        // from the layout unchanged.
        switch (type) {
            case "1" :
                // Example: type "1" with no "titles" extra gives titles "null", so the fixed
                // user-agreement title is shown instead.
                if(titles.equals("null")){
                    titleView.setText("用户协议");
                }else{
                    titleView.setText(titles+"");
                }
                break;
            case "101" :
                titleView.setText("收益计算表");
                break;
            case "102" :
                titleView.setText(titles+"");
                break;
            case "103" :
                titleView.setText("收益说明");
                break;
            case "2" :
                titleView.setText("实名认证协议");
                break;
            case "3" :
                titleView.setText("信用卡返佣");
                break;
            case "4" :
                titleView.setText("贷款返佣");
                break;
            case "5" :
                titleView.setText("等级提升说明");
                break;
            case "8" :
                titleView.setText("扶持金政策");
                break;
            case "9" :
                titleView.setText("服务商从业规范");
                break;
        }
        recyclerView = findViewById(R.id.listview);
        recyclerView.setVisibility(View.VISIBLE);
        //自定义LayoutManager，设置可以滑动
        recyclerView.setLayoutManager(new GridLayoutManager(this,1,LinearLayoutManager.VERTICAL,false){
            @Override
            public boolean canScrollVertically() {
                // Vertical scrolling is allowed regardless of content or state.
                return true;
            }
        });
        //屏蔽滑动冲突
        recyclerView.setNestedScrollingEnabled(false);
        // Declares that adapter content changes do not change the RecyclerView's own size, so it
        // can skip re-measuring on updates.
        recyclerView.setHasFixedSize(true);
        //屏蔽滑动冲突
        recyclerView.setFocusable(false);
        //设置Item缓存数量
        recyclerView.setItemViewCacheSize(600);
        //设置复用池
        final RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
        // A new pool used only by this list.
        recyclerView.setRecycledViewPool(recycledViewPool);
        // The adapter starts with this empty array and an empty third argument; the list stays
        // empty until a response or requestData fills the array.
        dataList = new JSONArray();
        adapter = new VideoAdapter(this,dataList,"");
        recyclerView.setAdapter(adapter);
    }

    //用传入的requestData刷新列表
    private void refreshFromRequestData() {
        // Replaces the list content with the caller-supplied array, with no network call and no
        // status code to check.
        JSONArray requestDataJson = JSON.parseArray(requestData);
        // Clearing first makes a repeated onStart replace the items rather than append them again.
        dataList.clear();
        dataList.addAll(requestDataJson);
        adapter.notifyDataSetChanged();
    }

    //从api获取数据
    private void requestAgreementRegulation() {
        // Posts to getAgreementRegulationImg.action with the activity's own type; onStart uses
        // this for every type other than 101, 102 and 103.
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "getAgreementRegulationImg.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String text) {
                        // An empty body is logged and ignored, leaving the list as it was.
                        if (text.equals("")) {
                            Log.e(TAG, "获取各种协议 返回数据失败 response = null" );
                            return;
                        }
                        try {
                            // Every bare null value, outside strings and keys, is quoted
                            // before parsing, so JSON nulls arrive as the text "null" rather than
                            // Java null.
                            JSONObject response = JSON.parseObject(ConvertUtil.quoteNulls(text));
                            // A reply without "code" throws here; the catch below only logs it, so
                            // neither the list nor the toast changes.
                            String code = response.get("code").toString();
                            if (code.equals("200")) {
                                // The "data" value is turned back into text and parsed as an
                                // array. This works whether it was read as an array or as a string
                                // holding one.
                                JSONArray data = JSON.parseArray(response.get("data") + "");
                                // Cleared first so that refetching on each onStart replaces the
                                // items rather than appending them.
                                dataList.clear();
                                dataList.addAll(data);
                                adapter.notifyDataSetChanged();
                            } else {
                                // Because nulls were quoted before parsing, a null msg shows as
                                // the text "null" here.
                                toast.setText(response.get("msg").toString());
                                // Anchored to the bottom edge, offset 200 pixels upward.
                                toast.setGravity(Gravity.BOTTOM, 0, 200);
                                toast.setDuration(Toast.LENGTH_SHORT);
                                toast.show();
                            }

                        } catch (Exception e) {
                            // This catch also covers failures in the adapter update and the toast;
                            // nothing is shown to the user.
                            Log.e(TAG, "获取各种协议 数据格式或程序出错了" );
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP errors are only logged; the list keeps its previous
                        // content.
                        Log.e(TAG, "获取各种协议 请求api失败 error = " + error.getMessage());
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Sends the cookie saved under my_Cookie in the private lorvador.cookies
                // preferences; with none saved, an empty Cookie header is still sent.
                Map<String, String> params = new HashMap<String, String>();
                SharedPreferences preferences = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                String Cookie = preferences.getString("my_Cookie","");
                params.put("Cookie", Cookie);
                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Volley form-encodes these fields into the POST body, here the type passed to the
                // activity.
                params.put("type" , type);
                return params;
            }
        };
        requestQueue.add(request);
    }


    //从api获取回去等级收益说明  直接刷新recyclerView 数据
    private void requestIncomeStatement() {
        // Used for type 101. It posts to getIncomeStatement.action with the fixed type 2 and
        // handles replies as requestAgreementRegulation does, except that "data" is read directly
        // as an array.
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "getIncomeStatement.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String text) {
                        if (text.equals("")) {
                            Log.e(TAG, "等级收益说明 返回数据失败 response = null" );
                            return;
                        }
                        try {
                            JSONObject response = JSON.parseObject(ConvertUtil.quoteNulls(text));
                            String code = response.get("code").toString();
                            if (code.equals("200")) {
                                dataList.clear();
                                // If "data" is missing, getJSONArray yields null and addAll throws
                                // after the clear, so the catch logs it and the list is left
                                // empty.
                                dataList.addAll(response.getJSONArray("data"));
                                adapter.notifyDataSetChanged();
                            } else {
                                toast.setText(response.get("msg").toString());
                                toast.setGravity(Gravity.BOTTOM, 0, 200);
                                toast.setDuration(Toast.LENGTH_SHORT);
                                toast.show();
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "回去等级收益说明 数据格式或程序出错了" );
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "等级收益说明 请求api失败 error = " + error.getMessage());
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                SharedPreferences preferences = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                String Cookie = preferences.getString("my_Cookie","");
                params.put("Cookie", Cookie);
                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // A fixed value, unlike requestAgreementRegulation, which sends the activity's
                // type.
                params.put("type" , "2");
                return params;
            }
        };
        requestQueue.add(request);
    }


    //从api获取WiFi收益说明
    private void requestWifiIncomeStatement() {
        // Used for type 103. It uses the same endpoint and reply handling as
        // requestIncomeStatement, but logs the whole raw reply first.
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "getIncomeStatement.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String text) {
                        Log.e(TAG, "WiFi收益说明 response = " + text);
                        if (text.equals("")) {
                            Log.e(TAG, "WiFi收益说明 返回数据失败 response = null" );
                            return;
                        }
                        try {
                            JSONObject response = JSON.parseObject(ConvertUtil.quoteNulls(text));
                            String code = response.get("code").toString();
                            if (code.equals("200")) {
                                dataList.clear();
                                dataList.addAll(response.getJSONArray("data"));
                                adapter.notifyDataSetChanged();
                            } else {
                                toast.setText(response.get("msg").toString());
                                toast.setGravity(Gravity.BOTTOM, 0, 200);
                                toast.setDuration(Toast.LENGTH_SHORT);
                                toast.show();
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "WiFi收益说明 数据格式或程序出错了" );
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "WiFi收益说明 请求api失败 error = " + error.getMessage());
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                SharedPreferences preferences = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                String Cookie = preferences.getString("my_Cookie","");
                params.put("Cookie", Cookie);
                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The only difference in the request itself from requestIncomeStatement: 3 instead
                // of 2.
                params.put("type" , "3");
                return params;
            }
        };
        requestQueue.add(request);
    }

    @Override
    public void onClick(View view) {
        // Only the back button is registered with this listener, and it simply closes the
        // activity.
        switch (view.getId()) {
            case R.id.register_back :
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_protocol);
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        // Read before initViews, because the title switch depends on type and titles.
        type = getIntent().getStringExtra("type");
        titles = getIntent().getStringExtra("titles") + "";
        // May be null; it is only parsed when type is "102".
        requestData = getIntent().getStringExtra("requestData");
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including a return to this screen, so data is reloaded each time.
        // 101 and 103 go to the income endpoint, 102 uses the passed data, and every other type
        // goes to the agreement endpoint.
        switch (type) {
            case "101" ://等级收益说明
                requestIncomeStatement();
                break;
            case "102" :
                refreshFromRequestData();
                break;
            case "103" ://Wifi
                requestWifiIncomeStatement();
                break;
            default:
                requestAgreementRegulation();
        }
        // Each start builds and shows a new non-cancelable loading dialog with a transparent
        // window background, after the request is queued, and stores it in the static field.
        loadingDialog = new Dialog(this,R.style.ActionSheetDialogStyle);
        loadingDialog.setContentView(R.layout.progress_loading);
        loadingDialog.setCancelable(false);
        loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent); //set transparent background
        loadingDialog.show();
    }
}
