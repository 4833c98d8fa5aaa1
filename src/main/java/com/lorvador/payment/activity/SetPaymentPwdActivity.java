/*
 * Lets the user set a six-digit payment password; in the subclass the user also requests and
 * enters an SMS code. The protected id fields choose the layout and views. onCreate looks up the
 * code field and the code button only when codeId is non-zero, and the rest of the class treats a
 * null codeEdit as having no code step. Submit checks the inputs locally before posting them. A
 * successful code request starts a one-second Handler countdown that keeps the code button
 * disabled. On a 200 save, the user preferences are marked and the screen closes.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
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
 * 设置支付密码: a six-digit payment password typed twice, stored by setPayPwd.action.
 * ResetPaymentPwdActivity first sends an SMS code to the user's phone (getVerify.action, type "3",
 * as ForgetPasswordActivity does) and posts it with the new password as "verify".
 */
public class SetPaymentPwdActivity extends Activity implements View.OnClickListener {
    // ResetPaymentPwdActivity sets its own layout and views (codeId/getCodeId only there)
    protected int layoutId = R.layout.activity_set_payment_pwd, backId = R.id.set_pay_pwd_back,
            editId = R.id.set_pay_pwd_edit, confirmId = R.id.set_pay_pwd_confirm, submitId = R.id.set_pay_pwd_submit,
            codeId = 0, getCodeId = 0;

    private ImageButton backButton;
    private EditText passwordEdit, confirmEdit, codeEdit;
    private Button submitButton, getCodeButton;
    /**
     * Seconds left before the code button works again. A successful code request sets it to 60,
     * and countdownHandler lowers it.
     */
    private int countdownSeconds;

    @Override
    public void onClick(View v) {
        if (v.getId() == backId) {
            finish();
        } else if (v.getId() == getCodeId) {
            requestVerifyCode();
        } else if (v.getId() == submitId) {
            // The checks run in order (code, format, match), so only the first failure shows a
            // toast.
            String password = passwordEdit.getText().toString();
            // Checked only when the code field exists; the base screen has none.
            if (codeEdit != null && codeEdit.getText().toString().isEmpty()) {
                PaymentApplication.showToast(this, "验证码不能为空");
            } else if (!password.matches("\\d{6}")) {
                PaymentApplication.showToast(this, "请输入6位数字支付密码");
            } else if (!password.equals(confirmEdit.getText().toString())) {
                PaymentApplication.showToast(this, "两次输入的密码不匹配");
            } else {
                submitPayPassword(password);
            }
        }
    }

    /**
     * 保存支付密码: 200 → toast msg, the user now has a pay password ("" = "1" in lorvador.User, as
     * MainPageActivity stores it), finish. 401 → LoginActivity. else toast msg.
     */
    private void submitPayPassword(final String password) {
        // The same preferences object is read for the params when the request is sent and written
        // on success.
        final SharedPreferences sp = getSharedPreferences("lorvador.User", MODE_PRIVATE);
        StringRequest request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "setPayPwd.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject result = JSON.parseObject(ConvertUtil.quoteNulls(response));
                        String code = result.get("code") + "";
                        // The server message is shown for every response code, before the code is
                        // checked.
                        PaymentApplication.showToast(SetPaymentPwdActivity.this, result.get("msg") + "");
                        if (code.equals("200")) {
                            // Writes "1" under two keys. commit writes synchronously, so the
                            // values are stored before finish closes the screen.
                            sp.edit().putString("", "1").putString("pay_pwd", "1").commit();
                            finish();
                        } else if (code.equals("401")) {
                            // A 401 opens LoginActivity directly and closes this screen.
                            startActivity(new Intent(SetPaymentPwdActivity.this, LoginActivity.class));
                            finish();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure only shows a toast. The screen stays open, so the user
                        // can submit again.
                        PaymentApplication.showToast(SetPaymentPwdActivity.this, "提交失败, 请重试!");
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("user_id", sp.getString("user_id", ""));
                map.put("login_token", sp.getString("login_token", ""));
                map.put("pay_password", password);
                // The code is sent as verify only when the code field exists, so the base screen
                // sends only id, token and password.
                if (codeEdit != null) {
                    map.put("verify", codeEdit.getText().toString());
                }
                return map;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("Cookie", getSharedPreferences("lorvador.cookies", MODE_PRIVATE).getString("my_Cookie", ""));
                return map;
            }
        };
        PaymentApplication.getInstance().getRequestQueue().add(request);
    }

    /** 获取验证码: sent to the signed-in user's phone; 200 → 60 s countdown, toast msg. */
    private void requestVerifyCode() {
        // The phone number is read once, when the code button is tapped.
        final String phone = getSharedPreferences("lorvador.User", MODE_PRIVATE).getString("user_phone", "");
        StringRequest request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "getVerify.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject result = JSON.parseObject(ConvertUtil.quoteNulls(response));
                        if ((result.get("code") + "").equals("200")) {
                            // The countdown starts only on a 200 response. On any other code the
                            // button stays enabled and only the message is shown.
                            countdownSeconds = 60;
                            countdownHandler.sendEmptyMessage(1);
                        }
                        PaymentApplication.showToast(SetPaymentPwdActivity.this, result.get("msg") + "");
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("user_phone", phone);
                map.put("type", "3");
                return map;
            }

            @Override
            public Map<String, String> getHeaders() {
                // signed in: the session cookie goes along, as ChangeMobileActivity sends it
                Map<String, String> map = new HashMap<String, String>();
                map.put("Cookie", getSharedPreferences("lorvador.cookies", MODE_PRIVATE).getString("my_Cookie", ""));
                return map;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // A Set-Cookie header on this response replaces the stored cookie, so later
                // requests carry the new session. This runs on Volley's worker thread, so the
                // synchronous commit does not block the UI.
                String cookie = response.headers.get("Set-Cookie");
                if (cookie != null) {
                    getSharedPreferences("lorvador.cookies", MODE_PRIVATE).edit()
                            .putString("my_Cookie", cookie).commit();
                }
                return super.parseNetworkResponse(response);
            }
        };
        PaymentApplication.getInstance().getRequestQueue().add(request);
    }

    /**
     * Created on the main thread when the activity is constructed, so its messages run there and
     * may touch the button. Trace: at 60 it shows "60 s" and drops to 59, then repeats every 1000
     * ms. After "1 s" the count is 0, so the next message re-enables the button, about 60 s in
     * all.
     */
    Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A count of 0, or any other message, goes to the branch that re-enables the button.
            if (msg.what == 1 && countdownSeconds > 0) {
                getCodeButton.setEnabled(false);
                getCodeButton.setText(countdownSeconds + " s");
                countdownSeconds--;
                countdownHandler.sendEmptyMessageDelayed(1, 1000);
            } else {
                getCodeButton.setEnabled(true);
                getCodeButton.setText("获取验证码");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // layoutId and the view ids are read here, after the subclass's instance initializer ran
        // during construction, so the subclass's values take effect.
        setContentView(layoutId);
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        backButton = findViewById(backId);
        backButton.setOnClickListener(this);
        passwordEdit = findViewById(editId);
        confirmEdit = findViewById(confirmId);
        submitButton = findViewById(submitId);
        submitButton.setOnClickListener(this);
        // Only the subclass sets codeId. In the base screen the code views stay null, and the
        // submit logic relies on that.
        if (codeId != 0) {
            codeEdit = findViewById(codeId);
            getCodeButton = findViewById(getCodeId);
            getCodeButton.setOnClickListener(this);
        }
    }
}
