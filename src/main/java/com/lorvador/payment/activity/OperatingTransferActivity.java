/*
 * Shows the operations-center screen for transferring machines, listing machine counts per type in
 * a two-column grid and the number of unprocessed transfer lists. The user id, login token and
 * operator id are read from shared preferences once in onCreate. Each onStart then posts two
 * requests through the shared Volley queue, one for the grid data and one for the count. Both
 * handlers follow one rule: code "200" updates the view, "401" shows the message and replaces this
 * screen with the login screen, and any other code shows the message briefly. Tapping a grid cell
 * opens a details screen, and the header buttons and inventory area open other screens, all
 * through the one reused Intent field.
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
import androidx.recyclerview.widget.GridLayoutManager;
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
import com.lorvador.payment.adapter.MachineAdapter;
import com.lorvador.payment.custom.ConvertUtil;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 运营中心 划拨机具
 */

public class OperatingTransferActivity extends Activity implements View.OnClickListener, MachineAdapter.MachineClickListener{

    /**
     * Built from this activity's toString(), so each instance's log lines carry their own
     * class-and-hash prefix.
     */
    private String logTag = this + " Log 输出";

    /**
     * Taken from the application singleton in initViews; both requests below are added to it.
     */
    private RequestQueue         requestQueue;             //请求队列
    /**
     * Holds whichever request was built last; each request method assigns it just before adding it
     * to the queue.
     */
    private StringRequest        machineCountRequest;      //当前请求

    private Intent  intent;
    private Toast   toast;

    /**
     * These three values stay empty until initViews reads them, and both requests send them as
     * POST parameters, so missing preferences send empty strings.
     */
    private String userId = "";
    private String loginToken = "";
    private String operId = "";

    private ImageButton backButton;
    private TextView    recordView;
    private TextView    searchView;

    private RecyclerView      recyclerView;     //返回显示Item列表
    private TextView          transferCountView;    //未处理清单数量
    private ConstraintLayout  inventoryLayout;  //我的库存

    /**
     * Only this one JSONArray instance is handed to the adapter, so responses must refill it in
     * place (clear, then addAll) rather than replace it, or the grid would keep showing the old
     * list.
     */
    private JSONArray     dataList;         //JsonArray集合数据
    private MachineAdapter adapter;            //RecyclerView的Adapter



    /**
     * setContentView must come before initViews, since initViews looks up views by id; initViews
     * also creates the queue, toast and adapter that onStart's requests use.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operating_transfer);

        //设置状态栏
        QMUIStatusBarHelper.setStatusBarLightMode(this);//设置字体颜色
        QMUIStatusBarHelper.translucent(this);//设置背景色

        //初始化控件
        initViews();
    }

    /**
     * Runs on first display and again each time the user returns from a child screen, so both
     * counts are refetched after a transfer or detail view.
     */
    @Override
    protected void onStart() {
        super.onStart();
        //获取机具各类型数量
        requestMachineCounts();
        //获取未处理清单数量
        requestTransferCount();
    }

    /**
     * 初始化控件
     */
    private void initViews(){
        //获取缓存信息
        SharedPreferences sharedPreferences = getSharedPreferences("lorvador.User", Context.MODE_PRIVATE);
        // An empty default is used for any key that has never been stored.
        userId = sharedPreferences.getString("user_id", "");
        loginToken = sharedPreferences.getString("login_token", "");
        operId = sharedPreferences.getString("oper_id", "");

        //初始化组件
        intent = new Intent();
        // One Toast is kept and its text, gravity and duration are reset before each show, so a
        // new message replaces the old one rather than queueing another toast.
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        // The application's shared Volley queue is used instead of a new queue for each screen.
        requestQueue = PaymentApplication.getInstance().getRequestQueue();  //获取volley请求队列

        //返回按钮
        backButton = (ImageButton)findViewById(R.id.backButton);
        backButton.setOnClickListener(this);
        //划拨记录按钮
        recordView = (TextView)findViewById(R.id.recordView);
        recordView.setOnClickListener(this);
        //查询机具按钮
        searchView = (TextView)findViewById(R.id.searchView);
        searchView.setOnClickListener(this);

        //待划拨清单
        recyclerView = (RecyclerView) findViewById(R.id.machineList);
        //未处理清单数量
        transferCountView = (TextView)findViewById(R.id.transferCount);
        //我的库存
        inventoryLayout = (ConstraintLayout) findViewById(R.id.inventoryLayout);
        inventoryLayout.setOnClickListener(this);

        //创建RecyclerView并初始化数据
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        dataList = new JSONArray();
        adapter = new MachineAdapter(this, dataList);
        adapter.setClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 获取机具各类型数量
     */
    private void requestMachineCounts() {
        // POST to the machines-number action; the form body comes from getParams and the cookie
        // header from getHeaders, both defined on this anonymous subclass.
        machineCountRequest = new StringRequest
                (Request.Method.POST, PaymentApplication.baseUrl + "getMachinesNumber.action", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // An empty body is only logged, and the grid keeps its previous rows.
                        if(response.equals("")){
                            Log.e(logTag, "****************运营中心划拨机具各机具数量 请求数据返回数据 response = null");
                        }else{
                            try{
                                // The server may send bare null values; each is rewritten to the
                                // quoted string "null" before parsing, so later get(...).toString() calls
                                // get a string instead of failing on a missing value.
                                JSONObject jsonObject = JSON.parseObject(ConvertUtil.quoteNulls(response));        //获取并转换返回的josn数据
                                // The code is compared as text, so a numeric 200 and the string
                                // "200" both match, since Integer 200 turns into "200".
                                if(jsonObject.get("code").toString().equals("200")){    //判断请求状态
                                    //返回成功
                                    JSONArray jsonArray = JSON.parseArray(jsonObject.get("data") + "");
                                    //加载适配器
                                    dataList.clear();
                                    dataList.addAll(jsonArray);
                                    adapter.notifyDataSetChanged();
                                }else{
                                    // A 401 shows the server message for the long duration, opens
                                    // the login screen and finishes this one, so pressing back
                                    // from login does not return here.
                                    if(jsonObject.get("code").toString().equals("401")){
                                        toast.setText(jsonObject.get("msg").toString());
                                        toast.setGravity(Gravity.BOTTOM, 0, 200);
                                        toast.setDuration(Toast.LENGTH_LONG);
                                        toast.show();

                                        intent.setClass(OperatingTransferActivity.this, LoginActivity.class);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.start_slide_right, R.anim.finish_slide_right);
                                        finish();
                                    }else{
                                        //返回失败
                                        toast.setText(jsonObject.get("msg").toString());
                                        toast.setGravity(Gravity.BOTTOM, 0, 200);
                                        toast.setDuration(Toast.LENGTH_SHORT);
                                        toast.show();
                                    }
                               }
                            }catch (Exception e){
                                Log.e(logTag, "****************运营中心划拨机具各机具数量 数据格式或程序出错了");
                            }

                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP errors are only logged; the grid and count keep their
                        // previous values.
                        Log.e(logTag, "****************运营中心划拨机具各机具数量 请求api失败 error = " + error);
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("Cookie",getSharedPreferences("lorvador.cookies",Context.MODE_PRIVATE).getString("my_Cookie","") );//添加 cookies
                        return map;
                    }

                    @Override
                    protected Map<String, String> getParams() {
                        //传参
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("user_id", userId);
                        map.put("login_token", loginToken);
                        map.put("oper_id", operId);

                        return map;
                    }
                };
        //将请求添加输入请求队列
        requestQueue.add(machineCountRequest);
    }

    //跳转到Operating详情页面
    @Override
    public void onNumberClick(int position, JSONArray dataList) {
        JSONObject jsonObject = JSON.parseObject(dataList.get(position) + "");  //JsonObject集合的第position个对象
        // The shared intent is reused, with setClass only changing the target screen.
        intent.setClass(OperatingTransferActivity.this, OperatingDetailsActivity.class);
        intent.putExtra("type_name", jsonObject.get("type_name") + "");      //机具类型名称
        intent.putExtra("number", jsonObject.get("number") + "");            //机具数量
        startActivity(intent);
        overridePendingTransition(R.anim.start_slide_right, R.anim.finish_slide_right);
    }

    //获取未处理清单数量
    private void requestTransferCount() {
        // Built the same way as requestMachineCounts and sends the same credentials and cookie,
        // but the response's data is a single object rather than an array.
        machineCountRequest = new StringRequest
                (Request.Method.POST, PaymentApplication.baseUrl + "transferListSize.action", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if(response.equals("")){
                            Log.e(logTag, "****************运营划拨清单数量 请求数据返回数据 response = null");
                        }else{
                            try{
                                JSONObject jsonObject = JSON.parseObject(ConvertUtil.quoteNulls(response));
                                if(jsonObject.get("code").toString().equals("200")){
                                    // For example, a response of {"code":200,"data":{"number":3}}
                                    // gives data {"number":3}, and the count view then shows "3".
                                    JSONObject data = JSON.parseObject(jsonObject.get("data") + "");        //获取并转换返回的josn数据
                                    //更新数量
                                    transferCountView.setText(data.get("number") + "");
                                }else{
                                    // Same 401 handling as the machine-count request: a long
                                    // toast, then the login screen, and this screen is finished.
                                    if(jsonObject.get("code").toString().equals("401")){
                                        toast.setText(jsonObject.get("msg").toString());
                                        toast.setGravity(Gravity.BOTTOM, 0, 200);
                                        toast.setDuration(Toast.LENGTH_LONG);
                                        toast.show();

                                        intent.setClass(OperatingTransferActivity.this, LoginActivity.class);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.start_slide_right, R.anim.finish_slide_right);
                                        finish();
                                    }else{
                                        //返回失败
                                        toast.setText(jsonObject.get("msg").toString());
                                        toast.setGravity(Gravity.BOTTOM, 0, 200);
                                        toast.setDuration(Toast.LENGTH_SHORT);
                                        toast.show();
                                    }
                                }
                            }catch (Exception e){
                                // Bad JSON or a missing key is only logged; the count view keeps
                                // its earlier text.
                                Log.e(logTag, "****************运营划拨清单数量 数据格式或程序出错了");
                            }

                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(logTag, "****************运营划拨清单数量 请求api失败 error = " + error);
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> map = new HashMap<>();
                        map.put("Cookie",getSharedPreferences("lorvador.cookies",Context.MODE_PRIVATE).getString("my_Cookie","") );//添加 cookies
                        return map;
                    }
                    @Override
                    protected Map<String, String> getParams() {
                        //传参
                        Map<String, String> map = new HashMap<>();
                        map.put("user_id", userId);
                        map.put("login_token", loginToken);
                        map.put("oper_id", operId);

                        return map;
                    }
                };
        requestQueue.add(machineCountRequest);
    }

    @Override
    public void onClick(View v) {
        // Each branch below reuses the shared intent; clicks from any other view id fall through
        // and do nothing.
        switch (v.getId()){
            //返回
            case R.id.backButton:
                // The slide animation is set first, then finish() closes this screen without
                // starting another.
                overridePendingTransition(R.anim.start_slide_right, R.anim.finish_slide_right);
                finish();
                break;
            //划拨记录
            case R.id.recordView:
                intent.setClass(OperatingTransferActivity.this, OperatingRecordActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.start_slide_right, R.anim.finish_slide_right);
                break;
            //我的库存
            case R.id.inventoryLayout:
                intent.setClass(OperatingTransferActivity.this, OperatingInventoryActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.start_slide_right, R.anim.finish_slide_right);
                break;
            //查询机具
            case R.id.searchView:
                intent.setClass(OperatingTransferActivity.this, OperatingSearchActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.start_slide_right, R.anim.finish_slide_right);
                break;
        }
    }
}
