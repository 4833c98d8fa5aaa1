/*
 * Runs the phone and password login screen and the two-request sign-in chain. A login tap is first
 * checked for phone length, password length, network access and a stored agreement flag; without
 * the flag a protocol dialog must be accepted before any request is sent. requestLogin posts the
 * credentials, saves the Set-Cookie header, and on code 200 stores user_id and login_token, then
 * calls fetchUserInfo. That second request sends the cookie, copies the profile fields into
 * lorvador.User, registers the user id as the JPush alias, resumes push and opens the main page.
 * State is shared through the SharedPreferences files lorvador.user_login, lorvador.User,
 * lorvador.cookies and lorvador.isFirst, plus one loading dialog that each ending path dismisses.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.lorvador.payment.custom.ConvertUtil;
import com.lorvador.payment.custom.MyDialog;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import app.log.debug.util.DebugLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class LoginActivity extends Activity implements View.OnClickListener {

    private Toast toast;
    /**
     * A single Intent is reused for every navigation from this screen, so extras put earlier, such
     * as "type" and "titles", stay on it for later launches. It is created in initViews, which
     * must run before any click handler uses it.
     */
    private Intent intent;
    /**
     * Points to the most recently shown loading dialog; showLoading replaces it each time it is
     * called.
     */
    private Dialog loadingDialog;
    private StringRequest request;
    private RequestQueue requestQueue;

    /**
     * Set to this in onCreate so anonymous listeners can pass the activity to the toast helper.
     */
    private LoginActivity activity;


    private EditText phoneEdit;
    private EditText passwordEdit;
    private ImageButton clearButton;
    private ImageButton togglePwdButton;
    private Button loginButton;
    private Button forgetPwdButton;
    private Button registerButton;

    private TextView protocolText;
    private TextView privacyText;

    private String savedPhone = "";
    private String savedPwd = "";
    /**
     * 0 means the password is masked and 1 means it is shown; onClick flips it together with the
     * icon and the transformation method.
     */
    private int pwdVisibility = 0;

    /**
     * Static, so the pending-second-press state is shared by every instance and outlives this one
     * until the timer clears it.
     */
    private static Boolean backPressed = false;

    /**
     * Shows the agreement dialog, which cannot be dismissed by back or an outside tap. Only the
     * cancel-bound button continues the login; the ok button just closes the dialog, so the flag
     * stays empty and the dialog comes back on the next login tap.
     */
    private void showAgreementDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_user_protocol, null);
        final MyDialog dialog = new MyDialog(this, 0, 0, dialogView, R.style.DialogTheme);
        TextView tv_describe = (TextView) dialogView.findViewById(R.id.tv_describe);
        TextView tv_coorperation = (TextView) dialogView.findViewById(R.id.tv_coorperation);
        TextView tv_privacy = (TextView) dialogView.findViewById(R.id.tv_privacy);
        TextView tv_thirdProvider = (TextView) dialogView.findViewById(R.id.tv_thirdProvider);
        Button ok = (Button) dialogView.findViewById(R.id.apply);
        Button cancel = (Button) dialogView.findViewById(R.id.cancel);
        tv_describe.setText("用户隐私协议");
        tv_coorperation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent.setClass(LoginActivity.this, RegisterProtocolActivity.class);
                intent.putExtra("type", "1");
                intent.putExtra("titles", "合作协议");
                startActivity(intent);
            }
        });
        tv_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent.setClass(activity, PrivacyTxtActivity.class);
                startActivity(intent);
            }
        });
        tv_thirdProvider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent.setClass(LoginActivity.this, JPushProtocolActivity.class);
                startActivity(intent);
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This path records isAgreement = "yes" so later logins skip the dialog, starts
                // JPush, and then logs in with the loading dialog already showing.
                dialog.dismiss();
                showLoading();
                SharedPreferences sp = getSharedPreferences("lorvador.isFirst", Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("isAgreement", "yes");
                editor.commit();
                //推送sdk初始化
                //调试模式
                JPushInterface.setDebugMode(true);
                JPushInterface.init(PaymentApplication.getAppContext());  //初始化JPush
                requestLogin();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }


    /**
     * Second step of sign-in, called only from requestLogin on code 200. It posts user_id and
     * login_token together with the cookie saved by the login response. The timeout is 5 s with no
     * retry, and the loading dialog is dismissed first on both the success path and the error
     * path.
     */
    private void fetchUserInfo(final String userId, final String loginToken) {
        request = new StringRequest(Request.Method.POST,
                PaymentApplication.baseUrl + "userinfo.action", new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                dismissLoading();
                if (response.equals("")) {
                    DebugLog.log("用户资料 null ");
                } else {
                    try {
                        String str1 = ConvertUtil.quoteNulls(response);
                        JSONObject json = JSON.parseObject(str1);

                        // Unlike the login step, this uses toString(), so a reply without "code"
                        // throws and ends in the outer catch, which only logs.
                        String codes = json.get("code").toString();

                        if (codes.equals("200")) {
                            // 取出数据
                            JSONObject data = json.getJSONObject("data");
                            // 存储数据
                            try {
                                SharedPreferences sp = getSharedPreferences("lorvador.User", Activity.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sp.edit();
                                // Every field is stored as text through + "", so a missing field
                                // is saved as the string "null" rather than being left out.
                                editor.putString("bank_card", data.get("bank_card") + "");
                                editor.putString("pay_pwd", data.get("pay_pwd") + "");
                                editor.putString("referrer_phone", data.get("referrer_phone") + "");
                                editor.putString("user_name", data.get("user_name") + "");
                                editor.putString("bank_name", data.get("bank_name") + "");
                                editor.putString("referrer_name", data.get("referrer_name") + "");
                                editor.putString("user_phone", data.get("user_phone") + "");
                                // The server field user_level is stored under the key user_grade.
                                editor.putString("user_grade", data.get("user_level") + "");
                                editor.putString("user_img", data.get("user_img") + ""); //用户头像路径
                                editor.putString("real_status", data.get("real_status") + ""); //实名认证状态
                                editor.putString("create_time", data.get("create_time") + ""); //入住时间
                                editor.putString("facilitator", data.get("facilitator") + "");
                                editor.putString("company_name", data.get("company_name") + "");
                                editor.putString("corporate_account", data.get("corporate_account") + "");
                                editor.putString("bank_address", data.get("bank_address") + "");
                                editor.putString("oper_id", data.get("oper_id") + "");
                                editor.putString("is_status", data.get("is_status") + "");
                                editor.putString("is_spec_user", data.get("is_spec_user") + "");
                                editor.putString("fh_level", data.get("fh_level") + "");
                                editor.putString("yy_level", data.get("yy_level") + "");
                                editor.commit();
                            } catch (Exception e) {
                                DebugLog.log("获取用户资料 数据格式或程序出错了");
                                // A failure while saving the profile returns before the alias,
                                // push and navigation steps, so the user stays on the login screen
                                // with the loading dialog already closed.
                                return;
                            }
                            // Binds push delivery to this user id and undoes the stopPush that
                            // onStart performs while this screen is visible.
                            JPushInterface.setAlias(LoginActivity.this, 0, userId);
                            JPushInterface.resumePush(getApplicationContext());
                            PaymentApplication.showToast(LoginActivity.this, "登录成功");
                            intent.setClass(LoginActivity.this, MainPageActivity.class);
                            startActivity(intent);
                            // Finishing removes the login screen, so going back from the main page
                            // does not return here.
                            LoginActivity.this.finish();
                        } else {
                            DebugLog.log("用户资料 msg = " + json.get("msg"));
                        }
                    } catch (Exception e) {
                        DebugLog.log("获取用户资料 数据格式或程序出错了");
                    }
                }
            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoading();
                // Error display is handed to the application's shared handler; this method adds
                // only the log entry.
                PaymentApplication.getInstance().handleRequestError(LoginActivity.this, error);
                DebugLog.log("用户资料 请求api失败 error = " + error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                SharedPreferences sp = getSharedPreferences("lorvador.cookies", Activity.MODE_PRIVATE);
                String my_Cookie = sp.getString("my_Cookie", "");
                Map<String, String> map = new HashMap<>();
                map.put("Cookie", my_Cookie);
                return map;
            }

            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> map = new HashMap<>();
                map.put("user_id", userId);
                map.put("login_token", loginToken);
                return map;
            }
        };
        //超时设置为5s，重试次数为0
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0F));
        // 把创建好的Request添加到请求队列
        requestQueue.add(request);
    }

    private void dismissLoading() {
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    /**
     * Two back presses within 2000 ms send the user to the home screen. The first press sets the
     * static flag and schedules a Timer task that clears it after 2 s; a second press while the
     * flag is still set starts the home intent instead.
     */
    private void handleBackPress() {
        if (backPressed) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        } else {
            backPressed = true;
            Toast.makeText(this, "再按一次回到桌面", Toast.LENGTH_SHORT).show();

            Timer timer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's own thread; it only resets the flag and touches no
                    // views.
                    backPressed = false;
                }
            };
            timer.schedule(timerTask, 2000);
        }
    }

    private void initViews() {

        intent = new Intent();
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        requestQueue = PaymentApplication.getInstance().getRequestQueue();

        phoneEdit = (EditText) findViewById(R.id.id_phone);
        // Prefills the last saved phone and password, which onCreate loads before calling
        // initViews.
        phoneEdit.setText(savedPhone);
        passwordEdit = (EditText) findViewById(R.id.id_password);
        // The password is set before the TextWatcher below is attached, so no callback fires here
        // while clearButton has not yet been assigned.
        passwordEdit.setText(savedPwd);
        passwordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable edit) {

                // Shows the clear button only while the password field has text; clearing it by
                // the button fires this again and hides it.
                if (edit.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s,
                                          int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s,
                                      int start, int before, int count) {
            }
        });

        clearButton = (ImageButton) findViewById(R.id.id_clear);
        clearButton.setOnClickListener(this);
        togglePwdButton = (ImageButton) findViewById(R.id.id_toggle_pwd);
        togglePwdButton.setOnClickListener(this);

        loginButton = (Button) findViewById(R.id.id_login);
        loginButton.setOnClickListener(this);
        forgetPwdButton = (Button) findViewById(R.id.id_to_forget_pwd);
        forgetPwdButton.setOnClickListener(this);
        registerButton = (Button) findViewById(R.id.id_register);
        registerButton.setOnClickListener(this);

        protocolText = (TextView) findViewById(R.id.tv_coorperation);
        protocolText.setOnClickListener(this);

        privacyText = (TextView) findViewById(R.id.tv_privacy);
        privacyText.setOnClickListener(this);

    }

    /**
     * First step of sign-in, sent after showLoading. Phone and password are read from the fields
     * when Volley builds the POST body. The timeout is 5 s with no retry, and the call hands over
     * to fetchUserInfo on success.
     */
    private void requestLogin() {

        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        // 实例化StringRequest、重写里面的方法、实现android客户端向服务器发送请求并接收响应
        request = new StringRequest(
                Request.Method.POST, // post请求方式
                PaymentApplication.baseUrl + "userLogin.action", // post请求的链接
                new Response.Listener<String>() { // 请求成功时执行的监听器，接收服务器响应的数据、在界面上展示相关的提示
                    @Override
                    public void onResponse(String response) {
                        if (response.equals("")) {
                            DebugLog.log("用户登录账号 返回数据失败 response = null ");
                        } else {
                            try {
                                // 保存用户输入的数据
                                SharedPreferences sp = getSharedPreferences("lorvador.user_login", Activity.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sp.edit();
                                // The typed phone and password are saved for any non-empty reply,
                                // before its code is checked, so even a rejected attempt is
                                // prefilled on the next visit.
                                editor.putString("phone", phoneEdit.getText().toString());
                                editor.putString("pwd", passwordEdit.getText().toString());
                                editor.commit();

                                // 解析
                                String str1 = ConvertUtil.quoteNulls(response);
                                JSONObject json = JSON.parseObject(str1);
                                String codes = json.get("code") + "";
                                String msg = json.get("msg") + "";
                                // Code comparison works as text, as in the rest of the app, so a
                                // numeric 200 and the string "200" both match.
                                if (codes.equals("200")) {
                                    // 取出数据
                                    JSONObject data = json.getJSONObject("data");
                                    // 存储数据
                                    SharedPreferences sp2 = getSharedPreferences("lorvador.User", Activity.MODE_PRIVATE);
                                    SharedPreferences.Editor editor2 = sp2.edit();
                                    String userId = data.get("user_id") + "";
                                    String loginToken = data.get("login_token") + "";
                                    editor2.putString("user_id", userId + "");
                                    editor2.putString("login_token", loginToken + "");
                                    editor2.commit();
                                    // The loading dialog stays up here; fetchUserInfo dismisses it
                                    // when its own reply or error arrives.
                                    fetchUserInfo(userId, loginToken);
                                } else {
                                    dismissLoading();
                                    PaymentApplication.showToast(activity, msg + "");
                                }
                            } catch (Exception e) {
                                dismissLoading();
                                PaymentApplication.showToast(activity, "登录账号失败, 请重试!");
                                DebugLog.log("用户登录账号 数据格式或程序出错了");
                            }
                        }
                    }
                },
                new Response.ErrorListener() { // 请求失败时执行的监听器
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissLoading();
                        PaymentApplication.getInstance().handleRequestError(LoginActivity.this, error);
                        DebugLog.log("用户登录账号 请求api失败 error = " + error.getMessage());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> map = new HashMap<>();
                map.put("user_phone", phoneEdit.getText().toString());
                map.put("password", passwordEdit.getText().toString());
                return map;
            }


            @Override
            protected Response<String> parseNetworkResponse(
                    NetworkResponse response) {
                //可以在此获取响应头信息等操作
                Response<String> response2 = super
                        .parseNetworkResponse(response);

                // Volley runs this on its network thread before any listener is called, and commit
                // writes synchronously, so the cookie is stored before onResponse can start
                // fetchUserInfo. If the header is absent, putString with null removes the key, and
                // later readers get the default "".
                String cookie = response.headers.get("Set-Cookie");
                SharedPreferences sp = getSharedPreferences("lorvador.cookies", Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("my_Cookie", cookie);
                editor.commit();

                return response2;
            }
        };

        //超时设置为5s，重试次数为0
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0F));

        // 把创建好的Request添加到请求队列
        requestQueue.add(request);
    }

    private void showLoading() {
        // A new dialog is built each time, so loadingDialog must be dismissed through this field
        // before another call replaces it.
        loadingDialog = new Dialog(this, R.style.LoadingDialogStyle);
        loadingDialog.setContentView(R.layout.dialog_loading);
        loadingDialog.setCancelable(false);
        loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        loadingDialog.show();
    }

    /*判断触摸点是否在EditText区域外*/
    public boolean isTouchOutside(View v, MotionEvent event) {
        // Returns true only when the focused view is an EditText and the touch lies outside its
        // on-screen rectangle; a focus that is null or not an EditText gives false. The test uses
        // strict inequalities, so a touch exactly on an edge counts as outside.
        if ((v != null) && (v instanceof EditText)) {
            int[] l = {0, 0};
            // The window coordinates of the view are compared with the event's coordinates, which
            // at this point are also relative to the window.
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点在EditText区域内
                return false;
            } else {
                // 点在EditText区域外
                return true;
            }
        }
        // 不是EditText
        return false;
    }

    /*隐藏键盘*/
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only the initial touch down is checked. A tap outside the focused field hides the
        // keyboard, and the event is then still dispatched normally, so the tapped widget also
        // receives it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutside(v, event)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(event);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        return onTouchEvent(event);
    }

    @Override
    public void onClick(View view) {
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

        switch (view.getId()) {
            case R.id.id_login://登陆
                // Spaces are removed before the length check, e.g. "138 0013 8000" has 11
                // characters left and passes, while 10 digits fail. Only the length is tested
                // here.
                if (phoneEdit.getText().toString().isEmpty() || phoneEdit.getText().toString().replaceAll(" ", "").length() < 11) { //11位手机号码
                    toast.setText("手机号格式不正确");
                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.show();
                } else if (passwordEdit.getText().toString().isEmpty() || passwordEdit.getText().toString().length() < 6) {
                    toast.setText("密码为6-18位字符");
                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.show();
                } else if (!PaymentApplication.getInstance().isNetworkAvailable(this)) {
                    toast.setText("请您打开网络连接!");
                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.show();
                } else if (getSharedPreferences("lorvador.isFirst", Activity.MODE_PRIVATE).getString("isAgreement", "").isEmpty()) {
                    showAgreementDialog();
                } else {
                    showLoading();
                    requestLogin();
                }
                break;
            case R.id.id_toggle_pwd://明暗文切换码
                if (pwdVisibility == 0) {
                    pwdVisibility = 1;
                    togglePwdButton.setImageResource(R.drawable.icon_password_show);
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    pwdVisibility = 0;
                    togglePwdButton.setImageResource(R.drawable.icon_password_hide);
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Changing the transformation method can move the cursor, so it is put back at the
                // end of the text.
                passwordEdit.setSelection(passwordEdit.getText().toString().length());//将光标移至文字末尾
                break;
            case R.id.id_clear://清除文字
                // Clearing the text fires the TextWatcher, which hides this button again.
                passwordEdit.getText().clear();
                break;
            case R.id.id_to_forget_pwd://忘记密码
                intent.setClass(this, ForgetPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.id_register://注册
                intent.setClass(this, RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_coorperation://合作协议
                intent.setClass(this, RegisterProtocolActivity.class);
                intent.putExtra("type", "1");
                intent.putExtra("titles", "合作协议");
                startActivity(intent);
                break;
            case R.id.tv_privacy://隐私协议
                intent.setClass(this, PrivacyTxtActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        activity = this;

        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarDarkMode(this);

        //获取用户最近登陆状态
        try {
            // Reading the saved credentials before initViews lets the fields be prefilled when
            // they are first created.
            SharedPreferences sp = getSharedPreferences("lorvador.user_login", Activity.MODE_PRIVATE);
            savedPhone = sp.getString("phone", "");
            savedPwd = sp.getString("pwd", "");
        } catch (Exception e) {
        }
        //初始化视图
        initViews();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back presses go through the double-press handler; returning false here also bypasses
            // the superclass handling for every key.
            handleBackPress();
            return false;
        }
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Once the agreement has been accepted, the JPush alias is removed and push is stopped
        // while the login screen is shown. A successful fetchUserInfo sets the alias again and
        // resumes push.
        if (!getSharedPreferences("lorvador.isFirst", Activity.MODE_PRIVATE).getString("isAgreement", "").isEmpty()) {
            JPushInterface.deleteAlias(this, 0);
            JPushInterface.stopPush(getApplicationContext());
        }
    }
}
