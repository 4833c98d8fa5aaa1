/*
 * Password reset screen: the user enters a phone number, asks the server for a verification code,
 * then submits the code with a new password entered twice. A successful code request starts a
 * 60-second countdown on the code button, driven by countdownHandler re-posting itself once a
 * second. The Set-Cookie header from that request is saved in the "lorvador.cookies" preferences,
 * and the reset request sends it back as its Cookie header, so a code request should come before
 * the reset. A successful reset clears the stored login and user preferences and closes the
 * screen.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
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
 * 忘记密码- 重设密码
 */

public class ForgetPasswordActivity extends Activity implements View.OnClickListener{

    /**
     * Built from this instance's toString() text, so log lines from different instances of the
     * screen carry different tags.
     */
    private String logTag = this + " Log 输出";
    private RequestQueue requestQueue;
    /**
     * Replaced by each request method just before it is added to the queue.
     */
    private StringRequest lastRequest;

    private ImageButton backButton;

    private EditText phoneEdit;
    private EditText verifyCodeEdit;
    private EditText confirmPasswordEdit;
    private EditText passwordEdit;

    private Button verifyButton;
    private Button submitButton;
    private Button closeButton;

    private Toast toast;

    /**
     * 0 means the confirm field is masked and 1 means it is shown in plain text; the eye button in
     * onClick flips it.
     */
    private int confirmPasswordVisible = 0;
    private int passwordVisible = 0;

    private ImageButton confirmEyeButton;
    private ImageButton passwordEyeButton;

    /**
     * Remaining countdown seconds: set to 60 by a successful code request and lowered by one on
     * each countdownHandler tick.
     */
    private int countdownSeconds;

    /** 请求获取 验证码 */
    private void requestVerifyCode(){
        toast = Toast.makeText(ForgetPasswordActivity.this, "", Toast.LENGTH_SHORT);
        // Posts the phone number to getVerify.action; the response body is parsed as JSON and its
        // "msg" is shown as a toast whether or not the code succeeds.
        lastRequest = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "getVerify.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty body is only logged, so the user sees no toast and the button stays
                // enabled.
                if(response.equals("")){
                    Log.e(logTag, "**************** 获取验证码 请求数据返回数据 null ");
                }else {
                    try {
                        // Every bare null in the body is wrapped in
                        // quotes before parsing, so a bare JSON null comes back as the text "null"
                        // rather than a missing value.
                        String validJson = ConvertUtil.quoteNulls(response);//把 null 替换为字符串 "null"
                        JSONObject result = JSON.parseObject(validJson);
                        // The code is compared as text, so both a numeric 200 and the string "200"
                        // match; a missing "code" becomes "null" and takes the else branch.
                        if ((result.get("code") + "").equals("200")) {
                            //开始倒计时
                            countdownSeconds = 60;
                            // The first tick runs at once, so the button shows "60 s" right after
                            // success.
                            countdownHandler.sendEmptyMessage(1);
                            toast.setText(result.get("msg") + "");
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 200);
                            toast.show();

                        } else {
                            toast.setText(result.get("msg") + "");
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    } catch (Exception e) {
                        // Malformed JSON or any other error in the handler is only logged; nothing
                        // is shown to the user.
                        Log.e(logTag, "****************忘记密码获取验证码 数据格式或程序出错了");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures are also only logged, and the countdown is not started.
                Log.e(logTag, "**************** 获取验证码 请求api失败 error = " + error.getMessage());
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("user_phone", phoneEdit.getText().toString());
                // The "type" value is fixed at "3" for this screen.
                map.put("type", "3");
                return map;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // This runs on Volley's network thread, before the listener. The cookie is stored
                // for every response that reaches parsing, even when the JSON code is not 200.
                Response<String> r = super.parseNetworkResponse(response);
                //保存cookies
                String cookie = response.headers.get("Set-Cookie");
                SharedPreferences sp = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                // Overwrites any earlier value, so only the cookie from the latest code request is
                // kept; commit() writes synchronously.
                editor.putString("my_Cookie", cookie);
                editor.commit();
                return r;
            }
        };
        requestQueue.add(lastRequest);
    }

    /**
     * Must run after setContentView, because every findViewById here needs the inflated layout.
     */
    private void initViews(){
        toast = Toast.makeText(ForgetPasswordActivity.this, "", Toast.LENGTH_SHORT);
        //获取volley请求队列。
        requestQueue = PaymentApplication.getInstance().getRequestQueue();

        backButton = (ImageButton)findViewById(R.id.imageButton_goBack);
        backButton.setOnClickListener(this);

        confirmEyeButton = (ImageButton)findViewById(R.id.imageButton_confirm_password_eye);
        confirmEyeButton.setOnClickListener(this);

        passwordEyeButton = (ImageButton)findViewById(R.id.imageButton_new_password_eye);
        passwordEyeButton.setOnClickListener(this);

        phoneEdit = (EditText)findViewById(R.id.editText_phone);
        verifyCodeEdit = (EditText)findViewById(R.id.editText_verifyCode);
        confirmPasswordEdit = (EditText)findViewById(R.id.editText_confirm_password);
        passwordEdit = (EditText)findViewById(R.id.editText_new_password);

        verifyButton = (Button)findViewById(R.id.button_getVerifyCode);
        verifyButton.setOnClickListener(this);

        submitButton = (Button)findViewById(R.id.button_login);
        submitButton.setOnClickListener(this);

        closeButton = (Button)findViewById(R.id.button_back_login);
        closeButton.setOnClickListener(this);
    }

    //验证码计数器
    Handler countdownHandler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            //执行更新Layout 的程序
            if(msg.what == 1 && countdownSeconds > 0){
                verifyButton.setEnabled(false);
                verifyButton.setText(countdownSeconds + " s");
                verifyButton.setBackground(getResources().getDrawable(R.drawable.general_btn_0_normal));

                // Decrementing before re-posting is what lets the chain end once the count reaches
                // 0.
                countdownSeconds--;
                countdownHandler.sendEmptyMessageDelayed(1, 1000);
            }else {
                verifyButton.setEnabled(true);
                verifyButton.setText("获取验证码");
                verifyButton.setBackground(getResources().getDrawable(R.drawable.general_btn_normal));
            }
        }
    };

    private void resetPassword(){
        toast = Toast.makeText(ForgetPasswordActivity.this, "", Toast.LENGTH_SHORT);
        // Posts phone, new password and code to forgetPwd.action, together with the cookie saved
        // by the code request.
        lastRequest = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "forgetPwd.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(response.equals("")){
                    Log.e(logTag, "**************** 忘记密码 请求数据返回数据 null ");
                }else {
                    try {
                        String validJson = ConvertUtil.quoteNulls(response);//把 null 替换为字符串 "null"
                        JSONObject result = JSON.parseObject(validJson);

                        // The same text comparison of "code" as in requestVerifyCode decides
                        // success.
                        if ((result.get("code") + "").equals("200")) {
                            toast.setText(result.get("msg") + "");
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 200);
                            toast.show();

                            //清除保存的登录信息
                            SharedPreferences sp = getSharedPreferences("lorvador.user_login", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.clear();
                            editor.commit();

                            //清除用户保存 user信息
                            SharedPreferences sp2 = getSharedPreferences("lorvador.User", MODE_PRIVATE);
                            SharedPreferences.Editor editor2 = sp2.edit();
                            editor2.clear();
                            editor2.commit();

                            // The back animation is set before finish() so that closing this
                            // screen uses it.
                            overridePendingTransition(R.anim.activity_back_open, R.anim.activity_back_close);
                            finish();
                        } else {
                            toast.setText(result.get("msg") + "");
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    } catch (Exception e) {
                        Log.e(logTag, "****************忘记密码 数据格式或程序出错了");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(logTag, "**************** 忘记密码 请求api失败 error = " + error.getMessage());
            }
        }){
            @Override
            public Map<String, String> getHeaders() {
                //获取xmlCookies
                SharedPreferences sp = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
                // Falls back to an empty Cookie header when no code request has stored a cookie.
                String xmlCookies = sp.getString("my_Cookie", "");
                Map<String, String> map = new HashMap<String, String>();
                map.put("Cookie", xmlCookies);
                return map;
            }
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("user_phone", phoneEdit.getText().toString());
                // Only the new-password field is sent; onClick has already checked that the
                // confirm field equals it.
                map.put("password", passwordEdit.getText().toString());
                map.put("verify", verifyCodeEdit.getText().toString());
                return map;
            }
        };
        requestQueue.add(lastRequest);
    }
    /**
     * 判定是否需要隐藏软键盘
     */
    public boolean shouldHideKeyboard(View v, MotionEvent event) {
        // Returns true only when the focused view is an EditText and the touch falls outside its
        // on-screen box.
        if (v != null && (v instanceof EditText)) { //instanceof运算符，只允许用来判断对象是否为某一类的实例

            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            //获取 v的左上角的 坐标 (宽 ， 高 )
            int left = leftTop[0];
            int top = leftTop[1];
            // Example: an EditText at (40, 300) sized 600×120 spans x 40–640 and y 300–420. A
            // touch at (100, 500) lies below it, so the method returns true. The bounds are
            // exclusive, so a touch exactly on an edge counts as outside.
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();

            //不在EditText结束范围内
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略，这个发生在视图刚绘制完，第一个焦点不在EditText上，和用户用轨迹球选择其他的焦点
        return false;
    }

    /**
     * 监听Touch事件，点击EditText以外区域，关闭键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The keyboard check runs only on ACTION_DOWN; the event is then passed on normally, so
        // the tapped view still gets it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (shouldHideKeyboard(v, ev)) {
                InputMethodManager imm = (InputMethodManager) this
                        .getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // Hides the keyboard through the focused field's window token; the field keeps
                    // its focus.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        // Reached only for touches that no view in the window consumed.
        return onTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        // A fresh empty toast for each click; each branch sets its text before showing it.
        toast = Toast.makeText(ForgetPasswordActivity.this, "", Toast.LENGTH_SHORT);
        switch (v.getId()){
            case R.id.imageButton_goBack:
            case R.id.button_back_login:
                overridePendingTransition(R.anim.activity_back_open, R.anim.activity_back_close);
                finish();
                break;
            case R.id.button_getVerifyCode:
                // Only the length is checked: 11 or more characters pass, whatever they are.
                if(phoneEdit.getText().toString().isEmpty()
                        || phoneEdit.getText().toString().length() <11){
                    toast.setText("填写的手机号格式不正确");
                }else {
                    //发送验证码请求
                    requestVerifyCode();
                    // Returning skips the toast below, because the request shows its own message.
                    return;
                }

                toast.setGravity(Gravity.BOTTOM, 0, 200);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
                break;
            case R.id.button_login:
                // The first failing check sets the message. Only the confirm field is tested for
                // emptiness, but the equality check then catches an empty new password. For
                // example, confirm "abc" with new "" gives the mismatch message.
                if(phoneEdit.getText().toString().isEmpty()){//手机号码 为空
                    toast.setText("手机号不能为空");
                }else if(verifyCodeEdit.getText().toString().isEmpty()){//验证码 为空
                    toast.setText("验证码不能为空");
                }else if(confirmPasswordEdit.getText().toString().isEmpty()){//密码 为空
                    toast.setText("密码不能为空");
                }else if(!confirmPasswordEdit.getText().toString().equals(passwordEdit.getText().toString())){//两次密码不一致
                    toast.setText("两次输入的密码不匹配");
                }else {
                    resetPassword();
                    return;
                }
                toast.setGravity(Gravity.BOTTOM, 0, 200);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
                break;
            case R.id.imageButton_confirm_password_eye:
                if(confirmPasswordVisible == 0){//密码不可见时
                    confirmEyeButton.setImageResource(R.drawable.b_login_eye_2);
                    confirmPasswordVisible = 1;
                    // HideReturnsTransformationMethod shows the characters as plain text;
                    // PasswordTransformationMethod masks them again.
                    confirmPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else{//密码可见时
                    confirmEyeButton.setImageResource(R.drawable.b_login_eye);
                    confirmPasswordVisible = 0;
                    confirmPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Puts the cursor back at the end of the text after the display method is swapped.
                confirmPasswordEdit.setSelection(confirmPasswordEdit.getText().toString().length());
                break;
            case R.id.imageButton_new_password_eye:
                if(passwordVisible == 0){//密码不可见时
                    passwordEyeButton.setImageResource(R.drawable.b_login_eye_2);
                    passwordVisible = 1;
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else{//密码可见时
                    passwordEyeButton.setImageResource(R.drawable.b_login_eye);
                    passwordVisible = 0;
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Same cursor restore for the new-password field.
                passwordEdit.setSelection(passwordEdit.getText().toString().length());
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up its views.
        setContentView(R.layout.activity_user_password_forget);

        // Makes the status bar translucent and switches it to light mode through the QMUI helper.
        QMUIStatusBarHelper.translucent(ForgetPasswordActivity.this);
        QMUIStatusBarHelper.setStatusBarLightMode(ForgetPasswordActivity.this);

        initViews();
    }
}
