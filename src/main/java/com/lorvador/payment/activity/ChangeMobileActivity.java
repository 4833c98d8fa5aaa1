/*
 * Runs a two-step change of the user's bound phone number. The user first requests a code for the
 * current number (type "7") and confirms it through editPhone.action; on success the old-number
 * section is hidden and the new-number section is shown. The user then enters a new number,
 * requests a code for it (type "5") and confirms it through verifyNewPhone.action, which on
 * success opens the main page and closes this one. requestVerifyCode saves the server's Set-Cookie
 * value into "lorvador.cookies", and both confirm requests send it back as the Cookie header, so a
 * code has to be requested before confirming. Both countdown handlers share one countdown field
 * that re-enables the code buttons after about 60 seconds.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.NetworkResponse;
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
 * 修改绑定手机号
 */
public class ChangeMobileActivity extends Activity implements View.OnClickListener{
    //后台数据请求队列
    private RequestQueue requestQueue;
    //网络请求
    private StringRequest request;

    //参数
    private String userId;
    /**
     * Loaded from preferences in onCreate before initViews runs, because initViews shows it in
     * currentPhoneText and the old-number code request reads it back from that view.
     */
    private String userPhone;
    private String loginToken;

    //页面元素
    private ImageButton backButton;
    //旧手机
    private LinearLayout oldPhoneLayout;
    private TextView currentPhoneText;
    private EditText oldVerifyInput;
    private Button oldPhoneVerifyButton;
    private Button confirmOldPhoneButton;
    //新手机
    private LinearLayout newPhoneLayout;
    private EditText newPhoneInput;
    private EditText newVerifyInput;
    private Button newPhoneVerifyButton;
    private Button confirmNewPhoneButton;


    //消息窗口
    private Toast toast;
    private Intent intent;

    //终端输出log
    private String TAG = this+" Log 输出";
    //倒计时
    private int countdown;

    //倒计时Handler 旧手机
    Handler oldPhoneCountdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Trace: with countdown at 60, the first message shows "60 s" and leaves 59, then
            // reposts itself one second later. At 1 it shows "1 s", leaves 0 and reposts, and that
            // next message falls to the else branch. That makes 60 ticks of about a second each.
            if (msg.what == 1 && countdown > 0) {    //定时
                oldPhoneVerifyButton.setEnabled(false);  //设置不可点击
                oldPhoneVerifyButton.setText(countdown + " s");
                oldPhoneVerifyButton.setBackground(getResources().getDrawable(R.drawable.btn_disabled));
                countdown--;
                oldPhoneCountdownHandler.sendEmptyMessageDelayed(1, 1000);   //循环调用
            }else{   //倒计时结束
                // Also reached for any message other than what == 1, which restores the clickable
                // state right away.
                oldPhoneVerifyButton.setEnabled(true);  //重新设置可点击
                oldPhoneVerifyButton.setText("获取验证码");
                oldPhoneVerifyButton.setBackground(getResources().getDrawable(R.drawable.btn_pass));
            }
        }
    };
    //倒计时Handler 新手机
    Handler newPhoneCountdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Same loop as the old-number handler, but drives the new-number code button.
            if (msg.what == 1 && countdown > 0) {    //定时
                newPhoneVerifyButton.setEnabled(false);  //设置不可点击
                newPhoneVerifyButton.setText(countdown + " s");
                newPhoneVerifyButton.setBackground(getResources().getDrawable(R.drawable.btn_disabled));
                countdown--;
                newPhoneCountdownHandler.sendEmptyMessageDelayed(1, 1000);   //循环调用
            }else{   //倒计时结束
                newPhoneVerifyButton.setEnabled(true);  //重新设置可点击
                newPhoneVerifyButton.setText("获取验证码");
                newPhoneVerifyButton.setBackground(getResources().getDrawable(R.drawable.btn_pass));
            }
        }
    };

    //初始化布局
    private void initViews(){
        intent = new Intent();
        //消息窗口
        toast = Toast.makeText(ChangeMobileActivity.this, "", Toast.LENGTH_SHORT);
        requestQueue = PaymentApplication.getInstance().getRequestQueue();

        backButton = (ImageButton) findViewById(R.id.ibBack);
        backButton.setOnClickListener(this);
        oldPhoneLayout = (LinearLayout) findViewById(R.id.llOldPhone);
        currentPhoneText = (TextView) findViewById(R.id.tvCurrentPhone);
        // Shows the stored phone number; it is empty when "user_phone" was never saved.
        currentPhoneText.setText(userPhone);
        oldVerifyInput = (EditText) findViewById(R.id.etOldVerify);
        oldPhoneVerifyButton = (Button) findViewById(R.id.bOldPhoneVerify);
        oldPhoneVerifyButton.setOnClickListener(this);
        // The bSubmit button confirms the old-number code; the new number has its own confirm
        // button.
        confirmOldPhoneButton = (Button) findViewById(R.id.bSubmit);
        confirmOldPhoneButton.setOnClickListener(this);

        newPhoneLayout = (LinearLayout) findViewById(R.id.llNewPhone);
        newPhoneInput = (EditText) findViewById(R.id.etNewPhone);
        newVerifyInput = (EditText) findViewById(R.id.etNewVerify);
        newPhoneVerifyButton = (Button) findViewById(R.id.bNewPhoneVerify);
        newPhoneVerifyButton.setOnClickListener(this);
        confirmNewPhoneButton = (Button) findViewById(R.id.bConfirmNewPhone);
        confirmNewPhoneButton.setOnClickListener(this);

    }

    //获取验证码请求 Type 5/7
    private void requestVerifyCode(final String userPhone, final String type){
        // The request field is overwritten by every call, so it only ever holds the latest
        // request; earlier ones stay in the queue.
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "getVerify.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(response.equals("")){
                    Log.e(TAG, "****************获取验证码 数据返回数据 null ");
                }else{
                    try {
                        //处理返回的数据
                        String responseData = ConvertUtil.quoteNulls(response);
                        JSONObject responseJSON = JSON.parseObject(responseData);
                        if(responseJSON.get("code").toString().equals("200")){
                            //弹出提示
                            toast.setText(responseJSON.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();

                            //开始倒数计时
                            countdown = 60;
                            // The type picks which button counts down: "7" drives the old-number
                            // button and any other value drives the new-number one.
                            if(type.equals("7")){   //旧手机
                                oldPhoneCountdownHandler.sendEmptyMessage(1);
                            }else{  //新手机
                                newPhoneCountdownHandler.sendEmptyMessage(1);
                            }
                        }else{
                            toast.setText(responseJSON.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();
                        }
                    }catch (Exception e){
                        Log.e(TAG, "****************修改手机号_获取验证码 数据格式或程序出错了");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "****************获取验证码 api 链接失败 error = "+error.getMessage());
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_phone", userPhone);
                params.put("type", type);
                return params;
            }
            //保存后台返回的Cookie（SessionId）
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // After Volley's normal parsing, this saves the Set-Cookie header for the later
                // confirm requests. When the header is absent, the previously stored cookie is
                // kept.
                Response<String> fianl_response = super.parseNetworkResponse(response);
                final String Cookies = response.headers.get("Set-Cookie");
                //存入SharePreference
                SharedPreferences my_cookies = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
                Editor editor = my_cookies.edit();
                if (Cookies != null) editor.putString("my_Cookie", Cookies);
                editor.commit();
                return fianl_response;
            }
        };
        requestQueue.add(request);
    }

    //确认 新手机验证码
    private void confirmNewPhone(){
        // Last step. On 200 it opens the main page, on 401 the login page, and either way this
        // activity finishes afterwards.
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "verifyNewPhone.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(response.equals("")){
                    Log.e(TAG, "**************** 确认新号码 数据返回数据 null ");
                }else{
                    try {
                        //处理返回的数据
                        String responseData = ConvertUtil.quoteNulls(response);
                        JSONObject responseJSON = JSON.parseObject(responseData);
                        if(responseJSON.get("code").toString().equals("200")){
                            //弹出提示
                            toast.setText(responseJSON.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();
                            //跳转到首页
                            intent.setClass(ChangeMobileActivity.this, MainPageActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
                        }else if(responseJSON.get("code").toString().equals("401")){
                            toast.setText(responseJSON.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();
                            //跳转到登陆页面
                            intent.setClass(ChangeMobileActivity.this, LoginActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
                        }else{
                            toast.setText(responseJSON.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();
                            // Returning skips finish(), so on other codes the page stays open with
                            // the inputs kept for another try.
                            return;
                        }
                        finish();
                    }catch (Exception e){
                        Log.e(TAG, "****************确认新号码 数据格式或程序出错了");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "**************** 确认新号码 api 链接失败 error = "+error.getMessage());
            }
        }){
            //设置header
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                //sessionid
                SharedPreferences my_cookies = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
                headers.put("Cookie", my_cookies.getString("my_Cookie", ""));
                return headers;
            }
            @Override
            protected Map<String, String> getParams() {
                // The fields are read when Volley builds the body; the new number typed at that
                // moment is sent, even if it differs from the one that received the code.
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", userId);
                params.put("login_token", loginToken);
                params.put("verify", newVerifyInput.getText().toString());
                params.put("user_phone", newPhoneInput.getText().toString());
                return params;
            }
        };
        requestQueue.add(request);
    }

    //确认 旧手机验证码
    private void confirmOldPhone(){
        // First step. Success keeps this activity open and swaps the visible section, and only the
        // 401 branch finishes it.
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "editPhone.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(response.equals("")){
                    Log.e(TAG, "**************** 确认旧号码 数据返回数据 null ");
                }else{
                    try {
                        //处理返回的数据
                        String responseData = ConvertUtil.quoteNulls(response);
                        JSONObject responseJSON = JSON.parseObject(responseData);
                        if(responseJSON.get("code").toString().equals("200")){
                            //弹出提示
                            toast.setText(responseJSON.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();
                            //旧手机验证成功，显示输入新手机号的部分
                            oldPhoneLayout.setVisibility(View.GONE);
                            newPhoneLayout.setVisibility(View.VISIBLE);
                        }else if(responseJSON.get("code").toString().equals("401")){
                            toast.setText(responseJSON.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();
                            //跳转到登陆页面
                            intent.setClass(ChangeMobileActivity.this, LoginActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
                            // Only the 401 branch closes the page here; 200 and other codes leave
                            // it open.
                            finish();
                        }else{
                            toast.setText(responseJSON.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();
                        }

                    }catch (Exception e){
                        Log.e(TAG, "****************确认旧号码 数据格式或程序出错了");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "**************** 确认旧号码 api 链接失败 error = "+error.getMessage());
            }
        }){
            //设置header
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                //sessionid
                SharedPreferences my_cookies = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
                headers.put("Cookie", my_cookies.getString("my_Cookie", ""));
                return headers;
            }
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", userId);
                params.put("login_token", loginToken);
                params.put("verify", oldVerifyInput.getText().toString());
                return params;
            }
        };
        requestQueue.add(request);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ibBack:
                overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
                finish();
                break;
            //获取旧手机验证码
            case R.id.bOldPhoneVerify:
                // The code for the old number is requested for whatever text the label shows,
                // which is the stored user_phone.
                requestVerifyCode(currentPhoneText.getText().toString(), "7");
                break;
            //确认旧手机
            case R.id.bSubmit:
                // Only emptiness is checked locally; the server judges whether the code is
                // correct.
                if(oldVerifyInput.getText().toString().isEmpty()){
                    toast.setText("请输入验证码");
                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.show();
                    break;
                }
                confirmOldPhone();
                break;
            //获取新手机验证码
            case R.id.bNewPhoneVerify:
                if(newPhoneInput.getText().toString().isEmpty()){
                    toast.setText("请输入新手机号");
                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.show();
                    break;
                }else if(newPhoneInput.getText().length() < 11){
                    toast.setText("手机号格式不正确");
                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.show();
                    break;
                }
                requestVerifyCode(newPhoneInput.getText().toString(), "5");
                break;
            //确认新手机
            case R.id.bConfirmNewPhone:
                // Repeats the checks from the code request, because the number can be edited after
                // the code was sent; the code field is checked last.
                if(newPhoneInput.getText().toString().isEmpty()){
                    toast.setText("请输入新手机号");
                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.show();
                    break;
                }else if(newPhoneInput.getText().length() < 11){
                    toast.setText("手机号格式不正确");
                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.show();
                    break;
                }else if(newVerifyInput.getText().toString().isEmpty()){
                    toast.setText("请输入验证码");
                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.show();
                    break;
                }
                confirmNewPhone();
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.changemobile_activity);
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        // These reads must come before initViews, which displays userPhone; the id and token go
        // with both confirm requests.
        SharedPreferences sp_user = getSharedPreferences("lorvador.User", MODE_PRIVATE);
        userId = sp_user.getString("user_id", "");
        loginToken = sp_user.getString("login_token", "");
        userPhone = sp_user.getString("user_phone", "");
        initViews();
    }
}
