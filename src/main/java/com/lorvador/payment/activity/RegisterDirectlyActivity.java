/*
 * Drives a two-step phone registration screen: step one takes a phone number and requests an SMS
 * code, and step two takes the code and a password and submits them with the stored user id and
 * login token. Both requests go through the application-wide Volley queue to the same
 * getVerify.action endpoint and differ only in their form fields. Each request saves any
 * Set-Cookie header into the lorvador.cookies preferences for later requests. The reply's code
 * field decides which step layout is visible, whether a 60-second resend countdown starts, or
 * whether the user is sent to the login screen. Touches outside a focused input also hide the soft
 * keyboard.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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
import com.google.android.material.bottomsheet.BottomSheetDialog;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.HashMap;
import java.util.Map;

public class RegisterDirectlyActivity extends Activity implements View.OnClickListener {

    private String logTag = "ForgetPasswordActivity";

    //  用户信息
    private String userId;
    /**
     * Both are read once in onCreate from the lorvador.User preferences with an empty-string
     * default, so they are never null, and an empty userId blocks submission in onClick.
     */
    private String loginToken;

    private RequestQueue requestQueue; //请求队列
    /**
     * Holds whichever request was built last; each send overwrites it, and it is only used to
     * enqueue that request.
     */
    private StringRequest lastRequest; //请求信息
    /**
     * One Toast is created in initViews and reused for every message, so each use sets text,
     * gravity and duration again before show() instead of relying on earlier settings.
     */
    private Toast toast; //提示框
    /**
     * Reused for every navigation; only its target class is changed before each startActivity.
     */
    private Intent intent; //页面之间跳转

    private ImageButton backButton; //返回按钮
    private LinearLayout stepOneLayout; //发送验证码布局
    private LinearLayout stepTwoLayout;//填写验证码布局
    private EditText phoneEdit; //输入手机号
    private EditText codeEdit; //输入验证码
    private EditText passwordEdit;//输入密码
    private Button sendCodeButton; //发送验证码
    private Button registerButton; //完成注册
    private Button helpButton; //帮助
    private Button skipButton; //跳过

    private BottomSheetDialog sheetDialog;

    /**
     * Seconds left before the send-code button is enabled again; requestVerifyCode sets it to 60
     * on success and countdownHandler decrements it.
     */
    private int countdown; // 倒计时
    /**
     * Runs on the main looper and ticks once per second through sendEmptyMessageDelayed. Example:
     * with countdown 60 the first message shows "60 s" and leaves 59; the tick that shows "1 s"
     * leaves 0, so the next message takes the else branch and restores the button about 60 seconds
     * after the start. A message with any what other than 1 also restores the button at once.
     */
    Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1 && countdown > 0) {
                sendCodeButton.setEnabled(false);
                sendCodeButton.setText(countdown + " s");
                sendCodeButton.setBackground(getResources().getDrawable(R.drawable.login_button_clicked));
                countdown -= 1;
                countdownHandler.sendEmptyMessageDelayed(1, 1000);
            } else {
                sendCodeButton.setEnabled(true);
                sendCodeButton.setText("获取验证码");
                sendCodeButton.setBackground(getResources().getDrawable(R.drawable.login_button));
            }
        }
    };

    /**
     * Sends phone, code and password with the stored user id and login token; the fields are read
     * inside getParams, when Volley builds the request body, not when this method runs. A 200
     * reply shows step two, 401 sends the user to the login screen and closes this one, and any
     * other code or a parse failure returns to step one.
     */
    private void submitRegister() {
        lastRequest = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "getVerify.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // An empty body is only logged, so no toast appears and the visible step stays as
                // it was.
                if (s.equals("")) {
                    Log.e(logTag, "****************完成注册获取验证码 请求数据返回数据 null ");
                } else {
                    try {
                        // Every bare null is wrapped in quotes before parsing. JSON nulls
                        // therefore come back as the text "null", so the later toString() calls on
                        // msg or code do not fail on a null value.
                        JSONObject params = JSON.parseObject(ConvertUtil.quoteNulls(s));
                        // code is compared as text, so a numeric 200 and the string "200" both
                        // match; a reply without a code field throws here and ends in the catch
                        // below.
                        if (params.get("code").toString().equals("200")) {
//                            成功
                            toast.setText(params.get("msg").toString());
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 200);
                            toast.show();
                            stepOneLayout.setVisibility(View.GONE); // 隐藏发送验证码
                            stepTwoLayout.setVisibility(View.VISIBLE); // 显示填写验证码
                        } else if (params.get("code").toString().equals("401")) {
//                          提示用户登录失效
                            toast.setText(params.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();
//                            跳转登录界面
                            intent.setClass(RegisterDirectlyActivity.this, LoginActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left); //添加页面切换动画效果
                            finish();
                        } else {
//                            失败
                            toast.setText(params.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.show();
                            stepOneLayout.setVisibility(View.VISIBLE); // 显示发送验证码
                            stepTwoLayout.setVisibility(View.GONE); // 隐藏填写验证码

                        }
                    } catch (Exception e) {
                        Log.e(logTag, "****************完成注册获取验证码 数据格式或程序出错了");
                        toast.setText("注册失败");
                        toast.setGravity(Gravity.BOTTOM, 0, 200);
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.show();
                        stepOneLayout.setVisibility(View.VISIBLE); // 显示发送验证码
                        stepTwoLayout.setVisibility(View.GONE); // 隐藏填写验证码
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network and HTTP failures are only logged; the layouts and the toast are left as
                // they were.
                Log.e(logTag, "**************** 热门推荐 请求api失败 error = " + volleyError.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("user_id", userId);
                hashMap.put("login_token", loginToken);
                hashMap.put("user_phone", phoneEdit.getText().toString());
                hashMap.put("code", codeEdit.getText().toString());
                hashMap.put("password", passwordEdit.getText().toString());
                return hashMap;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                Response<String> stringResponse = super.parseNetworkResponse(response);
                String cookie = response.headers.get("Set-Cookie");
                SharedPreferences myCookies = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                SharedPreferences.Editor myCookieEditor = myCookies.edit();
                if (cookie != null) myCookieEditor.putString("my_Cookie", cookie);
                myCookieEditor.commit();
                return stringResponse;
            }
        };
        requestQueue.add(lastRequest);
    }

    /**
     * Asks getVerify.action to send a code to the entered phone, with type fixed at 3. On a 200
     * reply the 60-second countdown starts; this method never changes the step layouts, so step
     * two appears only after a 200 reply to submitRegister.
     */
    private void requestVerifyCode() {
        lastRequest = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "getVerify.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (s.equals("")) {
                    Log.e(logTag, "****************注册获取验证码 请求数据返回数据 null ");
                } else {
                    try {
                        JSONObject params = JSON.parseObject(ConvertUtil.quoteNulls(s));
                        if (params.get("code").toString().equals("200")) {
//                            成功
                            countdown = 60;
                            // sendEmptyMessage delivers the first tick immediately, so the button
                            // is disabled as soon as the reply arrives.
                            countdownHandler.sendEmptyMessage(1);
                            toast.setText(params.get("msg").toString());
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 200);
                        } else {
                            toast.setText(params.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_SHORT);
                        }
                        // Shown for both reply codes; only the gravity differs.
                        toast.show();
                    } catch (Exception e) {
                        // A malformed reply is only logged, so the button stays enabled and no
                        // toast appears.
                        Log.e(logTag, "****************注册获取验证码 数据格式或程序出错了");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(logTag, "**************** 获取验证码 请求api失败 error = " + volleyError.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("user_phone", phoneEdit.getText().toString());
                hashMap.put("type", "3");
                return hashMap;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                Response<String> stringResponse = super.parseNetworkResponse(response);
                String cookie = response.headers.get("Set-Cookie");
                SharedPreferences myCookies = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                SharedPreferences.Editor myCookieEditor = myCookies.edit();
                if (cookie != null) myCookieEditor.putString("my_Cookie", cookie);
                myCookieEditor.commit();
                return stringResponse;
            }
        };
        requestQueue.add(lastRequest);
    }


    /**
     * 初始化页面元素
     */
    private void initViews() {
        // Every findViewById here depends on the layout set in onCreate, so this must run after
        // setContentView.
        intent = new Intent(); //页面之间跳转
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        requestQueue = PaymentApplication.getInstance().getRequestQueue(); //获取全局请求队列
        backButton = findViewById(R.id.back); //返回按钮
        backButton.setOnClickListener(this);
        stepOneLayout = findViewById(R.id.layout_step_one);
        stepTwoLayout = findViewById(R.id.layout_step_two);
        // Step one visible and step two gone is the starting state, and submitRegister's failure
        // paths return to it.
        stepOneLayout.setVisibility(View.VISIBLE);
        stepTwoLayout.setVisibility(View.GONE);
        phoneEdit = findViewById(R.id.edit_phone);
        codeEdit = findViewById(R.id.edit_code);
        passwordEdit = findViewById(R.id.edit_password);
        sendCodeButton = findViewById(R.id.btn_send_code);
        sendCodeButton.setOnClickListener(this);
        registerButton = findViewById(R.id.btn_register);
        registerButton.setOnClickListener(this);
        helpButton = findViewById(R.id.btn_help);
        helpButton.setOnClickListener(this);
        skipButton = findViewById(R.id.btn_skip);
        skipButton.setOnClickListener(this);
    }

    /**
     * 显示底部弹出窗
     */
    private void showBottomSheet() {
        // A new dialog is built on every help tap and kept in sheetDialog so the close button's
        // listener dismisses the one currently shown.
        sheetDialog = new BottomSheetDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.register_bottom_sheet, null);
        ImageButton closeButton = view.findViewById(R.id.close_image); //关闭按钮
        LinearLayout option1Layout = view.findViewById(R.id.place_option_1);
        LinearLayout option2Layout = view.findViewById(R.id.place_option_2);
        LinearLayout option3Layout = view.findViewById(R.id.place_option_3);
        LinearLayout option4Layout = view.findViewById(R.id.place_option_4);
        // Only options one to three stay visible in the sheet.
        option4Layout.setVisibility(View.GONE);
        // 关闭
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sheetDialog.dismiss();
            }
        });
        option1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        option2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        option3Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        sheetDialog.setContentView(view);
        sheetDialog.show();
    }

    /**
     * 判断触摸点是否在输入框外，用于点击输入框外的地方隐藏键盘
     */

    public boolean isTouchOutsideEditText(View currentFocus, MotionEvent event) {
        // Returns true only when an EditText has focus and the touch falls outside its window
        // bounds; with no focus or a focused view of another type it returns false and the
        // keyboard is left alone. The bounds are strict, so a touch exactly on an edge counts as
        // outside. Example: a field at left 40, top 300, 600 wide and 120 tall counts as inside
        // only for 40 < x < 640 and 300 < y < 420.
        if (currentFocus != null && currentFocus instanceof EditText) {
            int[] locs = new int[2];
            currentFocus.getLocationInWindow(locs);
            int left = locs[0];
            int top = locs[1];
            int bsl = top + currentFocus.getHeight();
            int bsr = left + currentFocus.getWidth();
            if (event.getX() > left && event.getX() < bsr && event.getY() > top && event.getY() < bsl) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is checked, so the keyboard is hidden at most once per gesture, and the
        // event is still passed on so the tap reaches its target. Other actions follow the same
        // order as Activity's default dispatch: the window first, then onTouchEvent if nothing
        // consumed the event.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View currentFocus = getCurrentFocus();
            if (isTouchOutsideEditText(currentFocus, event)) {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    // currentFocus is non-null here because isTouchOutsideEditText returns true
                    // only for a focused EditText.
                    inputManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(event);
        }
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        return onTouchEvent(event);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left); //添加页面切换动画效果
                finish();
                break;
            case R.id.btn_skip: //跳过
                intent.setClass(this, MainPageActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left); //添加页面切换动画效果
                finish();
                break;
            case R.id.btn_send_code: //发送验证码
                // Only the length is checked, so any text of 11 or more characters, digits or not,
                // is sent.
                if (!phoneEdit.getText().toString().isEmpty() && phoneEdit.getText().toString().length() >= 11) {
                    requestVerifyCode();
                } else {
                    toast.setText("填写的手机号格式不正确");
                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.show();
                }
                break;
            case R.id.btn_register:
                // Checks run in the order user id, phone, code, password, and only the first one
                // that fails is reported; userId is empty when no user is stored, since onCreate
                // falls back to "".
                if (!userId.isEmpty()) {
                    if (!phoneEdit.getText().toString().isEmpty() && phoneEdit.getText().length() >= 11) {
                        if (!codeEdit.getText().toString().isEmpty()) {
                            // The password needs at least 6 characters, while the code only has to
                            // be non-empty.
                            if (!passwordEdit.getText().toString().isEmpty() && passwordEdit.getText().toString().length() >= 6) {
                                submitRegister();
                            } else {
                                toast.setText("请输入完整的密码");
                                toast.setGravity(Gravity.BOTTOM, 0, 200);
                                toast.setDuration(Toast.LENGTH_SHORT);
                                toast.show();
                            }
                        } else {
                            toast.setText("请输入验证码");
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    } else {
                        toast.setText("填写的手机号格式不正确");
                        toast.setGravity(Gravity.BOTTOM, 0, 200);
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.show();
                    }
                } else {
                    toast.setText("用户信息失效请重新登录");
                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.show();
                }
                break;
            case R.id.btn_help:
                showBottomSheet();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_directly);
//        设置状态栏样式
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
//      获取用户信息
        SharedPreferences store = getSharedPreferences("lorvador.User", Context.MODE_PRIVATE);
        userId = store.getString("user_id", "");
        loginToken = store.getString("login_token", "");

        initViews(); //初始化各个控件
    }
}
