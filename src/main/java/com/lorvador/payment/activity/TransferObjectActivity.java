/*
 * Finds a team member by a phone number of at least 11 characters and hands that member back as
 * the chosen transfer receiver. The confirm button checks the typed number, then searchUser posts
 * it with the stored credentials to getTeamUserInfo.action. A 200 reply stores the member's id,
 * level and name and opens a dialog showing their picture, name and phone. Confirming that dialog
 * sets the id, level and name as a RESULT_OK result and closes the screen. A tap outside the
 * focused input hides the soft keyboard.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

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
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.itheima.roundedimageview.RoundedImageView;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.HashMap;
import java.util.Map;

public class TransferObjectActivity extends Activity implements View.OnClickListener {
    /**
     * Built from the activity's toString, so each instance logs under its own tag.
     */
    private String logTag = this + " Log 输出";
    private String userId = "";
    private String loginToken = "";
    /**
     * Replaced with a new Toast before each use in onClick, searchUser and the dialog, rather than
     * reused.
     */
    private Toast toast;
    private RequestQueue requestQueue;
    private StringRequest request;
    private ImageButton backButton;
    private Button confirmButton;
    private EditText phoneInput;
    /**
     * Holds this activity for the anonymous listeners, where this would mean the listener instead.
     */
    private TransferObjectActivity self;
    /**
     * These three are set only by a 200 reply in searchUser and read when the user confirms the
     * dialog; all three must be non-empty for a result to be returned.
     */
    private String receiveId = "";
    private String receiveLevel = "";
    private String receiveName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transferobject);
        self = this;
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        // Credentials are read once here and sent with every search.
        SharedPreferences sp = getSharedPreferences("lorvador.User", Context.MODE_PRIVATE);
        userId = sp.getString("user_id", "");
        loginToken = sp.getString("login_token", "");
        initViews();
    }

    /**
     * Creates the toast and gets the shared request queue, then wires the back and confirm buttons
     * and keeps the phone input for later reads.
     */
    private void initViews() {
        // The views fetched here are local and not used again after this method.
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        requestQueue = PaymentApplication.getInstance().getRequestQueue();
        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        TextView title = findViewById(R.id.title_name);
        ConstraintLayout content = findViewById(R.id.content);
        confirmButton = findViewById(R.id.confirm_button);
        confirmButton.setOnClickListener(this);
        phoneInput = findViewById(R.id.phone_input);
        TextView tips = findViewById(R.id.help_tips);
        ConstraintLayout help = findViewById(R.id.help);
    }

    /**
     * Asks the user to confirm the member found by searchUser, which sets the receive fields
     * before calling this, so the dialog only reads them.
     */
    private void showUserDialog(String userImg, String userName, String userPhone) {
        Dialog dialog = new AlertDialog.Builder(self).create();
        View view = LayoutInflater.from(self).inflate(R.layout.dialog_userinfo, null);
        RoundedImageView img = view.findViewById(R.id.dialog_user_img);
        TextView name = view.findViewById(R.id.dialog_user_name);
        TextView phone = view.findViewById(R.id.dialog_user_phone);
        Button confirm = view.findViewById(R.id.button_confirm);
        // Loads the avatar with center crop, no animation and full disk caching, showing the
        // header icon while it loads.
        RequestOptions options = new RequestOptions().centerCrop().dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.icon_header);
        Glide.with(this).load(userImg).apply(options).into(img);
        name.setText(userName);
        phone.setText(userPhone);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // If any receiver field is empty, a toast is shown and the screen stays open;
                // otherwise the member becomes the result.
                if (receiveId.isEmpty() || receiveLevel.isEmpty() || receiveName.isEmpty()) {
                    toast = Toast.makeText(self, "", Toast.LENGTH_SHORT);
                    toast.setText("盟友账号失效");
                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.show();
                } else {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("receive_id", receiveId);
                    bundle.putString("receive_level", receiveLevel);
                    bundle.putString("receive_name", receiveName);
                    intent.putExtras(bundle);
                    // The result extras carry the member under receive_id, receive_level and
                    // receive_name.
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });
        // Cancelable, so back or an outside tap closes it without setting a result. The view is
        // set after show() so that the AlertDialog's own layout, created on show, does not replace
        // it.
        dialog.setCancelable(true);
        dialog.show();
        dialog.getWindow().setContentView(view);
        dialog.getWindow().setGravity(Gravity.CENTER);
    }

    // 搜索该团队用户信息
    private void searchUser() {
        // Handles the reply by code: 200 stores the member and opens the dialog, 401 shows the
        // message and leaves through PaymentApplication.goToLogin, and other codes show the
        // message. Empty bodies, parse errors and network errors are only logged.
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "getTeamUserInfo.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.equals("")) {
                    Log.e(logTag, "****************搜索团队该用户信息 请求数据返回数据 response = null");
                } else {
                    try {
                        // 先把返回中的 null 替换成字符串再解析
                        JSONObject jsonObject = JSON.parseObject(ConvertUtil.quoteNulls(response));
                        if (jsonObject.get("code").toString().equals("200")) {
                            JSONObject userInfo = JSON.parseObject("" + jsonObject.get("data"));
                            // Concatenation with "" turns each value into text, so a key missing
                            // from data gives the text "null".
                            receiveId = "" + userInfo.get("user_id");
                            receiveLevel = "" + userInfo.get("user_level");
                            receiveName = "" + userInfo.get("user_name");
                            String userImg = "" + userInfo.get("user_img");
                            String userPhone = "" + userInfo.get("user_phone");
                            showUserDialog(userImg, receiveName, userPhone);
                        } else if (jsonObject.get("code").toString().equals("401")) {
                            toast.setText(jsonObject.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();
                            PaymentApplication.goToLogin(TransferObjectActivity.this);
                        } else {
                            toast.setText(jsonObject.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    } catch (Exception e) {
                        Log.e(logTag, "****************搜索团队该用户信息 数据格式或程序出错了");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(logTag, "****************搜索团队该用户信息 请求api失败");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                params.put("login_token", loginToken);
                // The phone is read from the input when Volley builds the request body, so the
                // text sent is the text at that moment.
                params.put("user_phone", "" + phoneInput.getText().toString());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> header = new HashMap<>();
                SharedPreferences sp = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
                String cookie = sp.getString("my_Cookie", "");
                header.put("Cookie", cookie);
                return header;
            }
        };
        requestQueue.add(request);
    }

    /**
     * 判断触摸点是否落在当前获得焦点的输入框之外
     **/
    public boolean isTouchOutsideEditText(View v, MotionEvent event) {
        // Only an EditText is tested; a null or any other focused view returns false, so the
        // keyboard is left alone.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The bounds are strict, so a touch exactly on an edge counts as outside: with left 40
            // and width 600, right is 640, and x = 640 returns true. Event coordinates are
            // compared with the view's position in the window.
            return !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only a press starts the check. After the keyboard is hidden, the event is still
        // dispatched normally, so the tapped view receives it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, event)) {
                InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (manager != null)
                    manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
            return super.dispatchTouchEvent(event);
        } else {
            // Other actions go to the window first and fall back to onTouchEvent if nothing
            // consumed them. These are the default Activity dispatch steps, minus the
            // user-interaction callback, which runs only on a press.
            if (getWindow().superDispatchTouchEvent(event)) {
                return true;
            }
            return onTouchEvent(event);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                overridePendingTransition(R.anim.transfer_back_enter, R.anim.transfer_back_exit);
                finish();
                break;
            case R.id.confirm_button:
                toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
                String phone = "" + phoneInput.getText().toString();
                // Requires at least 11 characters: a 10-character entry is rejected with a toast
                // and no request is sent, while longer entries are sent as typed.
                if (phone.isEmpty() || phone.length() < 11) {
                    toast.setText("请输入完整的盟友账号");
                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.show();
                } else {
                    searchUser();
                }
                break;
            default:
                break;
        }
    }
}
