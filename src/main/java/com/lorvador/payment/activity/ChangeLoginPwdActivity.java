/*
 * Runs the screen where a signed-in user changes their login password. initViews loads the user id
 * and login token from the "lorvador.User" preferences, finds the inputs and registers this
 * activity as the click listener. onClick checks the three fields locally and only then calls
 * submitPasswordChange, which posts the old and new password with the saved session cookie through
 * the app-wide Volley queue. The server's code decides the outcome: 200 closes the page, 401 opens
 * the login page and closes this one, and any other code only shows the message.
 * dispatchTouchEvent hides the soft keyboard when a touch lands outside the focused input.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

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

/**
 * 修改登录密码
 */
public class ChangeLoginPwdActivity extends Activity implements View.OnClickListener{
    //后台数据请求队列
    private RequestQueue requestQueue;
    //网络请求
    private StringRequest changePwdRequest;

    //参数
    private String userId;
    /**
     * Filled from preferences in initViews and sent with the change request; each is an empty
     * string when its key was never saved.
     */
    private String loginToken;

    //页面元素
    private ImageButton backButton;
    private EditText oldPasswordInput;
    private EditText newPasswordInput;
    private EditText confirmPasswordInput;
    private Button submitButton;

    //消息窗口
    private Toast toast;
    /**
     * A single Intent reused for navigation; only the 401 branch sets its target class.
     */
    private Intent intent;

    //终端输出log
    private String TAG = "ChangeLoginPwdActivity";

    //初始化布局
    private void initViews(){
        intent = new Intent();
        //消息窗口
        toast = Toast.makeText(ChangeLoginPwdActivity.this, "", Toast.LENGTH_SHORT);
        requestQueue = PaymentApplication.getInstance().getRequestQueue();
        SharedPreferences sp_user = getSharedPreferences("lorvador.User", MODE_PRIVATE);
        userId = sp_user.getString("user_id", "");
        loginToken = sp_user.getString("login_token", "");

        // These lookups find views only because onCreate calls setContentView before initViews.
        backButton = (ImageButton) findViewById(R.id.ibBack);
        backButton.setOnClickListener(this);
        oldPasswordInput = (EditText) findViewById(R.id.etOldPassword);
        newPasswordInput = (EditText) findViewById(R.id.etNewPassword);
        confirmPasswordInput = (EditText) findViewById(R.id.etConfirmPassword);
        submitButton = (Button) findViewById(R.id.bSubmit);
        submitButton.setOnClickListener(this);
    }

    //修改登录密码请求
    private void submitPasswordChange(){
        // A new request is built on each valid submit and replaces the previous field value; the
        // listener below only reacts to the JSON "code" and "msg" fields.
        changePwdRequest = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "updatePassword.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty body is only logged, so the page stays open with no message to the
                // user.
                if(response.equals("")){
                    Log.e(TAG, "**************** 修改登录密码 请求数据返回数据 null ");
                }else{
                    try {
                        //处理返回的数据
                        String responseData = ConvertUtil.quoteNulls(response);
                        JSONObject responseJSON = JSON.parseObject(responseData);
                        // If "code" or "msg" is missing, get returns null and toString throws,
                        // which the catch below only logs.
                        if(responseJSON.get("code").toString().equals("200")){
                            //弹出提示
                            toast.setText(responseJSON.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.show();

                            //获取SharedPreferences对象
                            SharedPreferences sp_login = getSharedPreferences("lorvador.User", MODE_PRIVATE);
                            //存入数据
                            Editor editor = sp_login.edit();
                            editor.commit();
                            //页面切换动画
                            overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
                        }else if(responseJSON.get("code").toString().equals("401")){
                            toast.setText(responseJSON.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();
                            //跳转到登陆页面
                            intent.setClass(ChangeLoginPwdActivity.this, LoginActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
                        }else{
                            toast.setText(responseJSON.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.show();
                            // Returning here skips finish(), so on any code other than 200 or 401
                            // the user stays on the page with the inputs kept and can retry.
                            return;
                        }
                        // Reached only after the 200 and 401 branches, so both close this page.
                        finish();
                    }catch (Exception e){
                        Log.e(TAG, "****************修改登录密码 数据格式或程序出错了");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "****************修改登录密码 请求api失败 error = "+error.getMessage());
            }
        }){
            //设置header
            @Override
            public Map<String, String> getHeaders() {
                // Sends whatever session cookie was last saved under "my_Cookie" in
                // "lorvador.cookies"; an empty Cookie header goes out when none was stored.
                Map<String, String> headers = new HashMap<String, String>();
                //sessionid
                SharedPreferences my_cookies = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
                headers.put("Cookie", my_cookies.getString("my_Cookie", ""));
                return headers;
            }
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the body, so the fields are read at send time.
                // The confirmation field is not sent; it is only compared locally in onClick.
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", userId);
                params.put("login_token", loginToken);
                params.put("password", oldPasswordInput.getText().toString());
                params.put("new_password", newPasswordInput.getText().toString());
                return params;
            }
        };
        requestQueue.add(changePwdRequest);
    }

    //=========================键盘处理===============================
    //判断点击位置是否在当前输入框之外
    public boolean isTouchOutsideEditText(View v, MotionEvent event) {
        // Only a focused EditText can count as touched outside; a null focus or any other view
        // returns false, so the keyboard is left alone.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Bounds are strict: for an input at (40, 300) that is 600 wide and 120 high, a touch
            // counts as inside only when 40 < x < 640 and 300 < y < 420, so a touch exactly on an
            // edge counts as outside.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
    //点击输入框之外时隐藏键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The keyboard check runs only on ACTION_DOWN, once per gesture, and the event is still
        // passed on so the tapped view gets its click.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            //获取当前获得了焦点的View
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, event)) {
                InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (im != null) {
                    // v is non-null here because isTouchOutsideEditText returns true only for a
                    // non-null EditText.
                    im.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                return super.dispatchTouchEvent(event);
            }
            return super.dispatchTouchEvent(event);
        }
        // For all other actions this repeats the activity's normal dispatch: the window's views
        // get the event first, and onTouchEvent gets it only if none of them consumed it.
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        return onTouchEvent(event);
    }
    //===============================================================

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ibBack:
                overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
                finish();
                break;
            //确认修改密码
            case R.id.bSubmit:
                // Checks run in order, and the first failure shows its message and stops; the
                // request is sent only when both passwords are filled and the new one matches the
                // confirmation.
                if(oldPasswordInput.getText().toString().isEmpty()){
                    toast.setText("请输入旧密码");
                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.show();
                }else if(newPasswordInput.getText().toString().isEmpty()){
                    toast.setText("请输入新密码");
                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.show();
                }else if(newPasswordInput.getText().toString().equals(confirmPasswordInput.getText().toString())){
                    submitPasswordChange();
                }else{
                    toast.setText("两次输入的密码不匹配");
                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.show();
                }
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView has to come before initViews, whose findViewById calls need the inflated
        // layout.
        setContentView(R.layout.changeloginpwd_activity);
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        initViews();
    }
}
