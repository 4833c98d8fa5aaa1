/*
 * Shows the progress of the user's current grading request and lets the user abandon it after
 * confirming and entering a payment password. onCreate reads the user id and login token from the
 * "lorvador.User" preferences, wires the buttons, then posts fourSchedule.action. That response
 * fills the text views and stores supportId. The pay button opens a confirmation dialog and then a
 * KeyboardDialog, whose completed password goes to abandonGrading; that request posts
 * abandonGrading.action with the stored supportId and closes the page on code 200 or 401. Both
 * requests go through the application-wide Volley queue and carry the saved cookie.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.xyzlf.custom.keyboardlib.IKeyboardListener;
import com.xyzlf.custom.keyboardlib.KeyboardDialog;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import app.log.debug.util.DebugLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 评级进度页面，可放弃评级
 */

public class SupportFourActivity extends Activity {
    /**
     * Same object as this, kept so anonymous listeners can pass it where a Context is needed.
     */
    private SupportFourActivity context;

    /**
     * One Intent is reused for every navigation from this page, and each use calls setClass first;
     * the supportType extra added by the list button stays on it for later launches.
     */
    private Intent intent;

    private String userId;

    private String loginToken;

    /**
     * Read from preferences with an empty default; the pay button compares it with "1" to choose
     * the password flow or the set-password page.
     */
    private String payPwdStatus;

    private RequestQueue requestQueue;

    /**
     * Holds whichever request was built last; both loaders overwrite it before adding it to the
     * queue.
     */
    private StringRequest request;

    private ImageButton backButton;

    private TextView numsText, fourLevelText, userLevelText, startTimeText, finishTimeText,
            endTimeText, updateTimeText, validText;

    private ImageButton listButton;

    private Button payButton;

    /**
     * Confirmation dialog, kept as a field so its own button listeners can dismiss it.
     */
    private Dialog dialog;

    /**
     * Password keypad, kept as a field so the listener attached to it can dismiss it.
     */
    private KeyboardDialog keyboardDialog;

    /**
     * Filled only by a successful schedule response; until then it stays empty, and abandonGrading
     * would send the empty value.
     */
    private String supportId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support_four);
        context = this;
        // Makes the status bar translucent and switches it to dark icons for a light page
        // background.
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        SharedPreferences preferencesUser = getSharedPreferences("lorvador.User", Context.MODE_PRIVATE);
        userId = preferencesUser.getString("user_id", "");
        loginToken = preferencesUser.getString("login_token", "");
        payPwdStatus = preferencesUser.getString("", "");
        // initViews must run first, because the schedule response writes into the text views that
        // initViews looks up.
        initViews();
        loadFourSchedule();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        intent = new Intent();
        // Uses the application's shared Volley queue rather than creating one per page.
        requestQueue = PaymentApplication.getInstance().getRequestQueue();
        backButton = (ImageButton) findViewById(R.id.back_button);
        RelativeLayout contentLayout = (RelativeLayout) findViewById(R.id.content_layout);
        numsText = (TextView) findViewById(R.id.nums_text);
        fourLevelText = (TextView) findViewById(R.id.four_level_text);
        userLevelText = (TextView) findViewById(R.id.user_level_text);
        startTimeText = (TextView) findViewById(R.id.start_time_text);
        finishTimeText = (TextView) findViewById(R.id.finish_time_text);
        endTimeText = (TextView) findViewById(R.id.end_time_text);
        updateTimeText = (TextView) findViewById(R.id.update_time_text);
        validText = (TextView) findViewById(R.id.valid_text);
        listButton = (ImageButton) findViewById(R.id.list_button);
        payButton = (Button) findViewById(R.id.pay_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slides this page out to the right as it closes.
                SupportFourActivity.this.overridePendingTransition(R.anim.enter_from_left, R.anim.exit_out_to_right);
                SupportFourActivity.this.finish();
            }
        });
        listButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setClass(context, SupportListActivity.class);
                intent.putExtra("supportType", "1");
                startActivity(intent);
            }
        });
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the exact value "1" opens the password flow; any other value, including the
                // empty default, shows a toast and opens SetPaymentPwdActivity so a password can
                // be set first.
                if (payPwdStatus.equals("1")) {
                    showPasswordDialog();
                } else {
                    PaymentApplication.showToast(context, "");
                    intent.setClass(context, SetPaymentPwdActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 加载评级进度
     */
    private void loadFourSchedule() {
        // Posts user_id with type "0"; the listener expects a JSON body with code, msg and data
        // fields.
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "fourSchedule.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // An empty body is only logged, and the views keep their layout defaults.
                        if (response.equals("")) {
                            DebugLog.log("");
                        } else {
                            try {
                                JSONObject jsonObject = JSON.parseObject(response);
                                if (jsonObject.get("code").toString().equals("200")) {
                                    // data is re-parsed from its string form, and each field is
                                    // written as "" + value, so a missing key shows the text
                                    // "null" rather than throwing.
                                    JSONObject data = JSON.parseObject("" + jsonObject.get("data"));
                                    // Keeps the id that abandonGrading later sends to the server.
                                    supportId = "" + data.get("");
                                    numsText.setText("" + data.get("nums"));
                                    fourLevelText.setText("" + data.get("four_level"));
                                    userLevelText.setText("" + data.get("user_level"));
                                    startTimeText.setText("" + data.get("start_time"));
                                    finishTimeText.setText("" + data.get("finish_time"));
                                    endTimeText.setText("" + data.get("end_time"));
                                    updateTimeText.setText("" + data.get("update_time"));
                                    // is_valid is compared as text: "0" takes the first branch,
                                    // and any other value, including a missing one rendered as
                                    // "null", takes the second.
                                    if (("" + data.get("is_valid")).equals("0")) {
                                        validText.setText("");
                                    } else {
                                        validText.setText("");
                                    }
                                } else if (jsonObject.get("code").toString().equals("401")) {
                                    PaymentApplication.showToast(context, "" + jsonObject.get("msg"));
                                    intent.setClass(context, LoginActivity.class);
                                    startActivity(intent);
                                    SupportFourActivity.this.finish();
                                } else {
                                    DebugLog.log("" + jsonObject.get("msg"));
                                    PaymentApplication.showToast(context, "" + jsonObject.get("msg"));
                                }
                            } catch (Exception e) {
                                DebugLog.log("");
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures are only logged; no retry or message is shown.
                DebugLog.log("" + error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // Attaches the cookie saved under "lorvador.cookies"; if none is saved, the header
                // is sent with an empty value.
                SharedPreferences preferences = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                String cookie = preferences.getString("my_Cookie", "");
                headers.put("Cookie", cookie);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("user_id", userId);
                map.put("type", "0");
                return map;
            }
        };
        requestQueue.add(request);
    }

    /**
     * 放弃评级
     * @param payPassword 支付密码
     */
    private void abandonGrading(final String payPassword) {
        // Sends the user id, login token, stored supportId and entered password; the outcome is
        // decided by the code field of the JSON reply.
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "abandonGrading.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response.equals("")) {
                            DebugLog.log("");
                        } else {
                            try {
                                // Unlike the schedule response, this body passes through
                                // ConvertUtil.quoteNulls before parsing.
                                JSONObject jsonObject = JSON.parseObject(ConvertUtil.quoteNulls(response));
                                // Codes 200 and 401 both fall through to finish() below; any other
                                // code returns early, so the page stays open and the user can try
                                // again.
                                if (jsonObject.get("code").toString().equals("200")) {
                                    PaymentApplication.showToast(context, "" + jsonObject.get("msg"));
                                } else if (jsonObject.get("code").toString().equals("401")) {
                                    PaymentApplication.showToast(context, "" + jsonObject.get("msg"));
                                    // LoginActivity is started, and the finish() after this chain
                                    // closes this page as well.
                                    intent.setClass(context, LoginActivity.class);
                                    startActivity(intent);
                                } else {
                                    DebugLog.log("" + jsonObject.get("msg"));
                                    PaymentApplication.showToast(context, "" + jsonObject.get("msg"));
                                    return;
                                }
                                finish();
                            } catch (Exception e) {
                                DebugLog.log("");
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DebugLog.log("" + error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                SharedPreferences preferences = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                String cookie = preferences.getString("my_Cookie", "");
                headers.put("Cookie", cookie);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("user_id", userId);
                map.put("login_token", loginToken);
                map.put("", supportId);
                map.put("", payPassword);
                return map;
            }
        };
        requestQueue.add(request);
    }

    /**
     * 显示确认对话框，确认后输入支付密码
     */
    private void showPasswordDialog() {
        // Two steps: this confirmation dialog, then the password keypad opened by its confirm
        // button.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_two_button, null);
        TextView titleText = (TextView) dialogView.findViewById(R.id.title_text);
        // Marquee scrolling of a long title needs a single line, a selected state and focusability
        // together.
        titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        titleText.setSingleLine(true);
        titleText.setSelected(true);
        titleText.setFocusable(true);
        titleText.setFocusableInTouchMode(true);
        TextView messageText = (TextView) dialogView.findViewById(R.id.message_text);
        // Lets a long message scroll inside its TextView.
        messageText.setMovementMethod(ScrollingMovementMethod.getInstance());
        TextView cancelText = (TextView) dialogView.findViewById(R.id.cancel_text);
        TextView confirmText = (TextView) dialogView.findViewById(R.id.confirm_text);
        titleText.setText("");
        messageText.setText("");
        cancelText.setText("");
        confirmText.setText("");
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation is dismissed before the keypad opens, so only one dialog is on
                // screen.
                dialog.dismiss();
                keyboardDialog = new KeyboardDialog(context);
                keyboardDialog.setKeyboardLintener(new IKeyboardListener() {
                    // Individual key presses are ignored; only the completed password is acted on.
                    @Override
                    public void onPasswordChange(String password) {
                    }

                    @Override
                    public void onPasswordComplete(String password) {
                        // The keypad closes first, then the password is sent; the server reply
                        // decides whether the page closes.
                        keyboardDialog.dismiss();
                        abandonGrading(password);
                    }

                    @Override
                    public void onForgetPwd() {
                        // Forgotten passwords lead to ResetPaymentPwdActivity, and this page stays
                        // open underneath.
                        keyboardDialog.dismiss();
                        intent.setClass(context, ResetPaymentPwdActivity.class);
                        startActivity(intent);
                    }
                });
                keyboardDialog.show();
            }
        });
        dialog = builder.create();
        // Not cancelable: the back key or an outside tap cannot close it, only the two buttons
        // can.
        dialog.setCancelable(false);
        dialog.show();
        // Set after show(), because showing the AlertDialog installs its own layout in the window
        // and would replace a view set earlier.
        dialog.getWindow().setContentView(dialogView);
        dialog.getWindow().setGravity(Gravity.CENTER);
    }
}
