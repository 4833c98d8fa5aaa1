/*
 * Registration screen: the user enters a phone number, requests a verification code, fills in a
 * password and a referrer code, and submits, or scans a QR code to fill the referrer field. The
 * code request's response starts a 60-second countdown on the code button through timerHandler,
 * and its Set-Cookie header is saved to the "lorvador.cookies" preferences. submitRegister sends
 * that saved cookie back, so the server sees both calls in one session only when a code was
 * requested first. A successful registration stores user_id and login_token in "lorvador.User",
 * sets the push alias to the user id, opens MainPageActivity and closes this screen.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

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

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.HashMap;
import java.util.Map;

/*注册页面*/
public class RegisterActivity extends Activity implements View.OnClickListener {

    /**
     * Log tag used by every Log call in this activity.
     */
    private String tag = "RegisterActivity";

    private ImageButton backButton;
    private ImageButton passwordToggleButton;
    private ImageButton scanButton;

    private EditText phoneEdit;        //手机号码
    private EditText verifyEdit;       //验证码
    private EditText passwordEdit;     //密码
    private EditText referrerEdit;     //推荐码

    private TextView verifyButton;
    private TextView userProtocolText;
    private TextView privacyText;
    private TextView jpushProtocolText;
    private Button registerButton;
    private Button cancelButton;

    private CheckBox agreeCheckBox;

    private RequestQueue requestQueue;
    private StringRequest request;
    /**
     * One Intent instance is reused for every screen this activity opens; each click handler only
     * resets its target class before starting it.
     */
    private Intent intent;

    /**
     * Password visibility flag: 0 means the field is masked and 1 means it shows plain text; the
     * ibToggleShowPw click flips it.
     */
    private int passwordShown = 0;

    private void initViews() {

        intent = new Intent();
        // Both network calls go through the application's shared Volley queue rather than a queue
        // owned by this activity.
        requestQueue = PaymentApplication.getInstance().getRequestQueue();

        backButton = (ImageButton) findViewById(R.id.backButton);
        backButton.setOnClickListener(this);

        passwordToggleButton = (ImageButton) findViewById(R.id.ibToggleShowPw);
        passwordToggleButton.setOnClickListener(this);

        scanButton = (ImageButton) findViewById(R.id.ibScan);
        scanButton.setOnClickListener(this);

        phoneEdit =  (EditText)findViewById(R.id.user_phone);
        verifyEdit  = (EditText)findViewById(R.id.obtainInput);
        passwordEdit  = (EditText)findViewById(R.id.editeOne);
        referrerEdit  = (EditText)findViewById(R.id.user_envelopes);

        agreeCheckBox = (CheckBox)findViewById(R.id.checkbox);

        verifyButton = (TextView)findViewById(R.id.requestCodeBtn);
        verifyButton.setOnClickListener(this);
        userProtocolText  = (TextView)findViewById(R.id.registerProtocol);
        userProtocolText.setOnClickListener(this);

        privacyText  = (TextView)findViewById(R.id.privacyPolicy);
        privacyText.setOnClickListener(this);

        jpushProtocolText  = (TextView)findViewById(R.id.jpushPrivacyPolicy);
        jpushProtocolText.setOnClickListener(this);
        registerButton = (Button)findViewById(R.id.registerBtn);
        registerButton.setOnClickListener(this);
        cancelButton = (Button)findViewById(R.id.cancelBtn);
        cancelButton.setOnClickListener(this);

    }

    /**
     * Seconds left before another code may be requested; set to 60 by a successful code response
     * and decremented once per tick by timerHandler.
     */
    private int countdownSeconds;

    private void requestVerifyCode(){

        // POSTs the phone number to getVerify.action; getParams runs when Volley builds the body,
        // so it reads the phone field at send time, not when the request is created.
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "getVerify.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String jsonStr) {

                        // An empty body is only logged: no toast is shown and the countdown does
                        // not start.
                        if (jsonStr.equals("") ) {

                            Log.v(tag, "**************** 验证码获取 服务器返回数据空");
                        } else {
                            // Wraps each bare null outside strings in quotes, so null values parse
                            // as the text "null" instead of a JSON null.
                            jsonStr = ConvertUtil.quoteNulls(jsonStr);
                            JSONObject jsonObject = JSON.parseObject(jsonStr);

                            try
                            {
                                // A response without a "code" key makes toString throw, and the
                                // catch below only logs it.
                                String code = jsonObject.get("code").toString();

                                if (code.equals("200"))
                                {
                                    // Starting at 60, each tick shows the count, decrements it and
                                    // reposts itself one second later, so the button stays
                                    // disabled for about 60 seconds before the handler re-enables
                                    // it.
                                    countdownSeconds = 60;
                                    timerHandler.sendEmptyMessage(1);
                                    PaymentApplication.showToast(RegisterActivity.this, "" + jsonObject.get("msg"));
                                }
                                else
                                {
                                    PaymentApplication.showToast(RegisterActivity.this, "" + jsonObject.get("msg"));
                                }
                            } catch (Exception e )
                            {
                                Log.e(tag, "****************验证码获取 数据格式或程序出错了");
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        PaymentApplication.getInstance().handleRequestError(RegisterActivity.this, error);
                        Log.e(tag, "**************** 验证码获取 请求api失败 error = " + error.getMessage());
                    }
                })
        {
            //请求参数
            @Override
            protected Map<String,String> getParams(){

                Map<String, String> paramMap = new HashMap<String, String>();
                paramMap.put("user_phone", phoneEdit.getText().toString());
                // Sent as a fixed value on every code request.
                paramMap.put("type", "2");
                return paramMap;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {

                // The body is decoded by the default string parsing first; the override only adds
                // cookie capture on top.
                Response<String> stringResponse = super.parseNetworkResponse(response);

                // This runs on Volley's network thread, so commit writes the cookie synchronously
                // before the listener above receives the body; a response without Set-Cookie
                // stores null, which SharedPreferences treats as removing the key.
                String cookie = response.headers.get("Set-Cookie");
                SharedPreferences mSharedPreferences = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = mSharedPreferences.edit();
                editor.putString("my_Cookie", cookie);
                editor.commit();

                return stringResponse;
            }
        };

        // Add the request to the RequestQueue.
        // 请求超时设置并添加请求
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(request);


    } // 请求验证码 End

    private void submitRegister(){

        // POSTs the four form fields to regist.action; onClick calls this only after all of its
        // field and checkbox checks pass.
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "regist.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String jsonStr) {

                        if (jsonStr.equals("") ) {

                            Log.v(tag, "**************** 注册提交 服务器返回数据空");
                        } else {
                            jsonStr = ConvertUtil.quoteNulls(jsonStr);
                            JSONObject jsonObject = JSON.parseObject(jsonStr);

                            try
                            {
                                String code = jsonObject.get("code").toString();

                                if (code.equals("200"))
                                {
                                    PaymentApplication.showToast(RegisterActivity.this, "" + jsonObject.get("msg"));

                                    // Appending "" turns a missing user_id or login_token into the
                                    // text "null" instead of throwing; a missing "data" object
                                    // makes get throw, and the exception is caught and logged
                                    // below.
                                    JSONObject userJson = jsonObject.getJSONObject("data");
                                    SharedPreferences preferences = getSharedPreferences("lorvador.User", Activity.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = preferences.edit();
                                    //存入数据
                                    String user_id = userJson.get("user_id") + "";
                                    String login_token  = userJson.get("login_token")  + "";
                                    editor.putString("user_id", user_id  + "");
                                    editor.putString("login_token", login_token + "");

                                    editor.commit();

                                    // The push alias is the new user id, so pushes addressed to
                                    // that id reach this device; push is then resumed in case it
                                    // was stopped.
                                    JPushInterface.setAlias(RegisterActivity.this, 0, user_id);
                                    JPushInterface.resumePush(getApplicationContext());

                                    intent.setClass(RegisterActivity.this, MainPageActivity.class);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_left_out);
                                    // Finishing here keeps the back button from returning to the
                                    // registration form after a successful registration.
                                    finish();

                                }
                                else
                                {
                                    PaymentApplication.showToast(RegisterActivity.this, "" + jsonObject.get("msg"));
                                }
                            } catch (Exception e )
                            {
                                Log.e(tag, "****************注册提交 数据格式或程序出错了");
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        PaymentApplication.getInstance().handleRequestError(RegisterActivity.this, error);
                        Log.e(tag, "**************** 注册提交 请求api失败 error = " + error.getMessage());
                    }
                })
        {
            //将参数封装到Map中
            @Override
            protected Map<String,String> getParams(){

                Map<String, String> paramMap = new HashMap<String, String>();
                paramMap.put("user_phone", phoneEdit.getText().toString());
                paramMap.put("password", passwordEdit.getText().toString());
                paramMap.put("referrer_phone", referrerEdit.getText().toString());
                paramMap.put("verify", verifyEdit.getText().toString());

                return paramMap;
            }

            /**重写getHeaders() 携带cookie信息*/
            @Override
            public Map<String, String> getHeaders() {
                // Sends the cookie saved by the code request; if none was saved, the default "" is
                // sent as an empty Cookie header.
                HashMap<String, String> headers = new HashMap<String, String>();
                SharedPreferences sp = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                String cookie = sp.getString("my_Cookie", "");
                headers.put("Cookie",cookie);
                return headers;
            }
        };

        // Add the request to the RequestQueue.
        // 请求超时设置并添加请求
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(request);


    } // 注册提交 End


    /**
     * Created on the UI thread with the default constructor, so messages run on the main looper
     * and may update the button directly.
     */
    Handler timerHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            TextView codeButton = verifyButton;
            // Only message 1 with time left continues the countdown; when countdownSeconds reaches
            // 0, the else branch restores the clickable orange button.
            if(msg.what == 1 && countdownSeconds > 0){
                codeButton.setEnabled(false);
                codeButton.setText(countdownSeconds + " s");
                codeButton.setBackground(getResources().getDrawable(R.drawable.btn_style_green_normal));
                countdownSeconds--;
                timerHandler.sendEmptyMessageDelayed(1, 1000);
            }else{
                codeButton.setEnabled(true);
                codeButton.setText("获取验证码");
                codeButton.setBackground(getResources().getDrawable(R.drawable.btn_back_orange_round));
            }
        }
    };



    /**
     * Returns true only when the view is an EditText and the touch falls outside it. Both the
     * event coordinates and getLocationInWindow are in window space, and the strict comparisons
     * count a touch on the edge as outside. Example: a field at left 40, top 300, 600 wide and 120
     * high accepts 40<x<640 and 300<y<420, so a touch at (100, 500) returns true. A null or
     * non-EditText view returns false.
     */
    public  boolean isTouchOutsideView(View view,MotionEvent motionEvent){
        if(view != null && view instanceof EditText){
            int[] leftTop = { 0, 0 };
            //获取输入框当前的location位置
            view.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            if (motionEvent.getX() > left && motionEvent.getX() < right
                    && motionEvent.getY() > top && motionEvent.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            }else{
                return true;
            }
        }else{
            return false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each finger-down, the keyboard is hidden when the focused EditText was not touched;
        // the event is still passed on normally afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideView(v,ev)) {
                InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (im != null) {
                    // v is non-null here because isTouchOutsideView returns false for null.
                    im.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    // 扫描回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // 101 matches the request code used when the scan button launches CaptureActivity.
        if (requestCode == 101 ) {
            // 处理扫描结果（在界面上显示）
            if (resultCode == RESULT_OK) {
                if (null != data)
                {
                    String jsonStr = data.getStringExtra("result");
                    Log.e(tag, "***************  扫描二维码返回 : " + jsonStr);

                    // Only results containing one of the two registration path markers are
                    // accepted; each marker is longer than 11 characters, so the substring below
                    // cannot run out of range.
                    if (jsonStr.indexOf("registUI.action") != -1 || jsonStr.indexOf("168Sign/html/register.html") != -1) {

                        int len = jsonStr.length();
                        // The last 11 characters of the scanned text become the referrer code; for
                        // a 40-character result that is characters 29 to 39.
                        String v = jsonStr.substring(len-11);
                        referrerEdit.setText(v + "");
                    } else {
                        PaymentApplication.showToast(RegisterActivity.this, "请扫描正确的168联盟邀请码!");
                    }

                }
            }
        }
    } // end   onActivityResult



    @Override
    public void onClick(View v) {

        switch(v.getId())
        {
            case R.id.backButton:  // 返回按钮
            case R.id.cancelBtn:   // 取消按钮

                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_left_out);
                finish();

                break;

            case R.id.requestCodeBtn:   // 获取验证码

                String user_phone = phoneEdit.getText() + "";
                // The only phone check is a minimum of 11 characters: 10 characters are rejected,
                // while 12 or more still pass.
                if (user_phone.isEmpty() || user_phone.length() < 11)
                {
                    PaymentApplication.showToast(RegisterActivity.this, "输入的手机号码格式不正确!");
                } else {

                    requestVerifyCode();
                }



                break;

            case R.id.registerBtn:  // 注册提交


                String userPhone = phoneEdit.getText() + "";
                String code  = verifyEdit.getText() + "";
                String password = passwordEdit.getText() + "";
                String referrer = referrerEdit.getText() + "";

                // Checks run in this order and only the first failing one shows a toast: phone
                // length, non-empty code, password of at least 6 characters, non-empty referrer,
                // then the agreement checkbox.
                if (userPhone.isEmpty() || userPhone.length() < 11)
                {
                    PaymentApplication.showToast(RegisterActivity.this, "输入的手机号码格式不正确!");
                } else if (code.isEmpty()) {

                    PaymentApplication.showToast(RegisterActivity.this, "请填写验证码!");
                } else if (password.isEmpty() || password.length() < 6) {

                    PaymentApplication.showToast(RegisterActivity.this, "输入的密码格式不正确!");
                } else if (referrer.isEmpty()) {

                    PaymentApplication.showToast(RegisterActivity.this, "输入的推荐码格式不正确!");
                } else if (agreeCheckBox.isChecked() == false) {

                    PaymentApplication.showToast(RegisterActivity.this, "未同意下方用户注册及隐私协议!");
                } else {

                    submitRegister();
                }

                break;

            case R.id.ibToggleShowPw:   // 密码明密文切换
            {
                // Switching the transformation method changes only how the text is drawn; the
                // field contents stay the same.
                if (passwordShown == 0)
                {
                    passwordShown = 1;
                    passwordToggleButton.setImageResource(R.drawable.password_on_icon);
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }    else {
                    passwordShown = 0;
                    passwordToggleButton.setImageResource(R.drawable.password_off_icon);
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }

                // Changing the transformation method moves the cursor, so it is put back at the
                // end of the text.
                passwordEdit.setSelection(passwordEdit.getText().toString().length());
            }
            break;

            case R.id.ibScan:  // 扫描按钮

                 intent.setClass(RegisterActivity.this, CaptureActivity.class);
                 // The result comes back to onActivityResult under request code 101.
                 startActivityForResult(intent, 101);
                 overridePendingTransition(R.anim.slide_in_right, R.anim.slide_left_out);

                break;

            case R.id.registerProtocol:   // 用户协议

                intent.setClass(RegisterActivity.this, RegisterProtocolActivity.class);
                // Extras tell RegisterProtocolActivity which text to show and what title to use.
                intent.putExtra("type", "1");
                intent.putExtra("titles", "用户协议");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_left_out);

                break;

            case R.id.privacyPolicy: // 隐私政策

                intent.setClass(RegisterActivity.this, PrivacyTxtActivity.class);
                startActivity(intent);
                break;

            case R.id.jpushPrivacyPolicy: // 极光隐私政策
                intent.setClass(RegisterActivity.this, JPushProtocolActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_left_out);


                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        // The status bar is made translucent with dark icons after the layout is set.
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        // Must follow setContentView, because initViews looks up every widget in the inflated
        // layout.
        initViews();

    }

}
