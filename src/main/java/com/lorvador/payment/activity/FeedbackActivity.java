/*
 * Lets the user type feedback, shows a running character count and posts the text to the server.
 * initViews reads the stored user id and login token and wires the back button, the count watcher
 * and the submit button. Submit posts only non-empty text. The response handler closes the screen
 * on success, opens LoginActivity and closes on code 401, and otherwise stays open with a message.
 * dispatchTouchEvent hides the soft keyboard when a press lands outside the focused EditText.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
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
 * @describe 意见反馈页，用户对当前APP的反馈页
 */
public class FeedbackActivity extends Activity implements View.OnClickListener {
    private String logTag = "FeedbackActivity";
    private Intent intent;
    private Toast toast;
    private RequestQueue requestQueue;
    private StringRequest request;
    private String userId;
    private String loginToken;

    private ImageButton backButton;
    private EditText contentEdit;
    private TextView countView;
    private Button submitButton;

    private void initViews() {
        intent = new Intent();
        toast = Toast.makeText(FeedbackActivity.this, "", Toast.LENGTH_SHORT);
        requestQueue = PaymentApplication.getInstance().getRequestQueue();
        // These values are read once here; a value saved later is not seen until the activity is
        // created again.
        SharedPreferences sharedPreferences = getSharedPreferences("lorvador.User", Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("user_id", "");
        loginToken = sharedPreferences.getString("login_token", "");
        backButton = findViewById(R.id.top_back_image);
        backButton.setOnClickListener(this);
        contentEdit = findViewById(R.id.fb_edit);
        // The watcher uses countView, which is assigned a few lines below; this works because
        // afterTextChanged only runs on later edits, after initViews has returned.
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the current length against 100, for example "37/100" after 37 characters.
                countView.setText(editable.length() + "/100");
            }
        });
        countView = findViewById(R.id.suggest_count);
        submitButton = findViewById(R.id.fb_submit_button);
        submitButton.setOnClickListener(this);
    }

    //提交意见反馈
    private void submitFeedback() {
        request = new StringRequest(
                Request.Method.POST,
                PaymentApplication.baseUrl + "addSuggestion.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // An empty body is only logged, and the screen stays open with the text
                        // intact.
                        if (response.equals("")) {
                            Log.e(logTag, "**************** 提交意见反馈 response = null ");
                            return;
                        }
                        try {
                            // Bare null values outside strings are wrapped in quotes before
                            // parsing.
                            JSONObject resObj = JSON.parseObject(ConvertUtil.quoteNulls(response));
                            // Concatenation maps numeric and string codes to the same text, and a
                            // missing code to "null", which falls to the last branch.
                            String code = resObj.get("code") + "";
                            if (code.equals("200")) {//成功
                                toast.setText(resObj.get("msg") + "");
                                toast.setGravity(Gravity.BOTTOM, 0, 200);
                                toast.setDuration(Toast.LENGTH_SHORT);
                                toast.show();
                                overridePendingTransition(R.anim.left_in, R.anim.right_out);
                            } else if (code.equals("401")) {//token过期
                                toast.setText(resObj.get("msg") + "");
                                toast.setGravity(Gravity.BOTTOM, 0, 200);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.show();
                                // LoginActivity is started before the finish call below, so it
                                // replaces this screen.
                                intent.setClass(FeedbackActivity.this, LoginActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.left_in, R.anim.right_out);
                            } else {//其他情况
                                Log.e(logTag, "提交意见反馈 msg = " + resObj.get("msg"));
                                toast.setText(resObj.getString("msg"));
                                toast.setGravity(Gravity.BOTTOM, 0, 200);
                                toast.setDuration(Toast.LENGTH_SHORT);
                                toast.show();
                                // Returning here keeps the screen and the typed text, so the user
                                // can send again.
                                return;
                            }
                            // Only the 200 and 401 branches reach this line, because the last
                            // branch returns.
                            finish();
                        } catch (Exception e) {
                            // Parse errors are only logged, and the user sees no message.
                            Log.e(logTag, "****************提交意见反馈 数据格式或程序出错了");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures are only logged; no toast is shown and the screen stays
                        // open.
                        Log.e(logTag, "**************** 提交意见反馈 请求api失败 error = " + error.getMessage());
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                SharedPreferences sharedPreferences = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                String cookieStr = sharedPreferences.getString("my_Cookie", "");
                headers.put("Cookie", cookieStr);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", userId);
                params.put("login_token", loginToken);
                // The text is read when Volley builds the body, not at the moment submit was
                // tapped.
                params.put("suggest_content", contentEdit.getText().toString());
                return params;
            }
        };
        // No retry policy is set, so Volley's default timeout and retry apply.
        requestQueue.add(request);
    }

    /**
     * Returns true only when the view is an EditText and the press lies outside its rectangle in
     * the window; a null or non-EditText view gives false. The bounds are strict, so a press
     * exactly on an edge counts as outside. For example, a field at (40, 300) sized 600 by 120
     * spans x 40 to 640 and y 300 to 420, so a press at (100, 500) returns true and one at (100,
     * 350) returns false.
     */
    public boolean isTouchOutsideEditText(View view, MotionEvent event) {
        if (view != null && (view instanceof EditText)) {
            int[] loc = {0, 0};
            view.getLocationInWindow(loc);
            int x = loc[0], y = loc[1];
            int bottom = y + view.getHeight(), right = x + view.getWidth();
            if (event.getX() > x && event.getX() < right && event.getY() > y && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    //如果当前的 getCurrentFocus() 不为空的时候,调用InputMethodManager的 hideSoftInputFromWindow 方法,传入当前点击事件的Activity的 windowToken,强制隐藏键盘。
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // v is null when nothing has focus; isTouchOutsideEditText then returns false, so
            // v.getWindowToken() is only reached with a non-null view.
            if (isTouchOutsideEditText(v, ev)) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            // The press is still passed on after the keyboard is hidden, so a tap on the submit
            // button both closes the keyboard and triggers the click.
            return super.dispatchTouchEvent(ev);
        }

        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        // Other actions follow the standard path: the window's views get the event first, then
        // onTouchEvent if none of them consumes it.
        return onTouchEvent(ev);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_back_image:
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
                finish();
                break;
            case R.id.fb_submit_button:
                // Only an empty string is refused; text made only of spaces passes and is sent.
                if (contentEdit.getText().toString().isEmpty()) {
                    toast.setText("请填写您的意见和您的反馈信息");
                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    submitFeedback();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        initViews();
    }
}
