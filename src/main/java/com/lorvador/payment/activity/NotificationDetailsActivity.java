/*
 * Displays one notification whose fields arrive as a JSON string in the "data" intent extra, and
 * reports it to the server as read when its status is unread. onCreate sets up the views and the
 * shared Volley queue. onStart then loads the user id and login token from preferences and calls
 * loadNotice, which fills the texts and, for an unread notice, posts those credentials, the notice
 * id and a stored cookie. The reply's code field decides the outcome: 200 does nothing, 401 sends
 * the user to login, and any other code shows the server message.
 */
package com.lorvador.payment.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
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

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import app.log.debug.util.DebugLog;

import java.util.HashMap;
import java.util.Map;

public class NotificationDetailsActivity extends AppCompatActivity implements View.OnClickListener {  //消息通知　详细　活动类
    private NotificationDetailsActivity selfActivity;
    private String userId;  //用户id
    private String loginToken;  //登录 token
    private ImageButton backButton;  //返回按钮
    private TextView titleText;  //标题
    private TextView timeText;  //时间
    private TextView contentText;  //内容
    private String dataJson;  //公告的数据
    private RequestQueue requestQueue;  //请求队列
    private StringRequest readStatusRequest; //标记已读请求 post用法
    private ConstraintLayout rootLayout;  //根布局

    /**
     * Runs from onStart, so the intent data is parsed again each time the activity starts. Because
     * the read flag comes from that data, an unread notice is posted again on each start.
     */
    private void loadNotice() {  //加载消息数据，未读时标记为已读
        JSONObject jsonObject = JSON.parseObject(dataJson);
        String noticeId = "" + jsonObject.get("notice_id");  //记录通知唯一id
        // notice_time is read as a long and formatted relative to now by PaymentApplication.
        timeText.setText("" + PaymentApplication.formatRelativeTime(jsonObject.getLong("notice_time")));
        titleText.setText("" + jsonObject.get("notice_title"));
        contentText.setText("" + jsonObject.get("notice_content"));

        // Any status other than 1 is treated as unread.
        if (jsonObject.getInteger("notice_status") == 1) {  //是否已读(1表示已读)
            //消息已读状态
            return;
        } else {
            // 标记消息为已读
            String setReadStatusUrl = PaymentApplication.baseUrl + "setReadStatus" + ".action";
            readStatusRequest = new StringRequest(Request.Method.POST, setReadStatusUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    String logText;
                    // Before parsing, logText is preset to the parse-error message. It is logged
                    // only if parsing throws, since every parsed branch returns first.
                    if (response.equals("")) {  // 没有数据返回则跳出
                        logText = "标记消息已读 数据返回失败 response = null";
                        DebugLog.log(logText);
                        return;
                    } else {
                        logText = "标记消息已读 数据格式或程序出错了";
                    }
                    try {
                        JSONObject jsonObject = JSON.parseObject(response);
                        String code = "" + jsonObject.get("code");
                        String msg = "" + jsonObject.get("msg");
                        // Matched by substring after string conversion, so a numeric 200 and a
                        // string "200" both count.
                        if (code.contains("200"))  // 请求成功
                        {
                            return;
                        } else if (code.contains("401"))  //登录过期
                        {
                            logText = "" + msg;
                            PaymentApplication.showToast(selfActivity, "" + logText);
                            // A 401 means the login expired: the message is shown, then the user
                            // is sent to the login screen.
                            PaymentApplication.goToLogin(selfActivity);
                            return;
                        } else  //后台错误
                        {
                            logText = "" + msg;
                            PaymentApplication.showToast(selfActivity, "" + logText);
                            return;
                        }
                    } catch (Exception e) {
                    }
                    DebugLog.log(logText);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    String logText = "标记消息已读 请求 api失败 error = " + error.getMessage();
                    DebugLog.log(logText);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    // The cookie saved under my_Cookie goes out with the request; if none was
                    // stored, an empty Cookie header is sent.
                    SharedPreferences cookies_prefs = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
                    String Cookie = cookies_prefs.getString("my_Cookie", "");
                    Map<String, String> map = new HashMap<>();
                    map.put("Cookie", Cookie);
                    return map;
                }

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> postParameter = new HashMap<>();  //提交发送请求验证数据
                    postParameter.put("user_id", userId);  //用户id
                    postParameter.put("login_token", loginToken);  //用户登录标识
                    postParameter.put("notice_id", noticeId);  //通知id
                    return postParameter;
                }
            };
            requestQueue.add(readStatusRequest);
        }
    }

    private void initView() {
        //状态栏设置
        QMUIStatusBarHelper.setStatusBarLightMode(this);// 设置状态栏浅色
        QMUIStatusBarHelper.translucent(this);
        //获取 数据
        Intent dataIntent = getIntent();
        dataJson = dataIntent.getStringExtra("data");  //获取 json 字符串

        requestQueue = PaymentApplication.getInstance().getRequestQueue();
        backButton = (ImageButton) findViewById(R.id.btnBack);
        TextView deleteText = (TextView) findViewById(R.id.tvDelete);
        rootLayout = (ConstraintLayout) findViewById(R.id.cl1);//根布局
        titleText = (TextView) findViewById(R.id.tvNoticeTitle);
        timeText = (TextView) findViewById(R.id.tvTime);
        contentText = (TextView) findViewById(R.id.tvIntroduction);
        //沉浸式状态栏启用时，状态栏高度
        int statusHeight = QMUIStatusBarHelper.getStatusbarHeight(this);
        // Padding by the status bar height keeps the content below the translucent status bar set
        // just above.
        rootLayout.setPadding(0, statusHeight, 0, 0);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes without the slide transition that onClick uses.
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.flBack) {
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_details);
        selfActivity = this;
        initView();  //初始化控件
    }

    @Override
    protected void onStart() {  // 活动窗口启动时
        super.onStart();
        //初始化 用户信息
        try {
            // Read on every start, before loadNotice uses them. Missing keys give empty strings,
            // and any exception also resets both to empty.
            SharedPreferences user_prefs = getSharedPreferences("lorvador.User", MODE_PRIVATE);
            userId = user_prefs.getString("user_id", "");  //用户id
            loginToken = user_prefs.getString("login_token", "");  //用户登录标识
        } catch (Exception e) {
            userId = "";  //用户id
            loginToken = "";  //用户登录标识
            String logText = "获取用户信息 数据格式或程序出错了";
            DebugLog.log(logText);
        }

        //加载通知数据
        loadNotice();
    }
}
