/*
 * Screen that shows an activity's content as a list, rendered by VideoAdapter inside a
 * RecyclerView that does not scroll by itself. onCreate reads activity_id from the intent. When it
 * is empty, the details extra is parsed as a JSON array and shown at once. Otherwise
 * loadActivityDetails posts the id to get_details.action and a loading dialog is shown. The
 * server's data array replaces the contents of dataArray, which the adapter shares. A delayed
 * message 1500 ms after the request refreshes the adapter, scrolls to the top and dismisses the
 * dialog, whether or not the response has arrived.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.lorvador.payment.adapter.VideoAdapter;
import com.lorvador.payment.custom.ConvertUtil;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.HashMap;
import java.util.Map;

public class ActivitiesDetailsActivity extends Activity implements View.OnClickListener {
    private String logTag = "ActivitiesDetailsActivity";

    private Toast toast;
    private StringRequest request;
    private RequestQueue requestQueue;
    private StaggeredGridLayoutManager layoutManager;
    /**
     * Static, so every instance of this screen shares it; each onCreate replaces it, and the
     * delayed handler dismisses whichever dialog is current when it fires.
     */
    public static Dialog loadingDialog;

    private JSONArray dataArray;
    private String activityId;
    /**
     * Holds the raw JSON array text from the details extra; it is only set when activity_id is
     * empty.
     */
    private String details;// 要显示的活动内容（String类型）

    // 标题栏
    private ConstraintLayout titleBar;
    private ImageButton backButton;

    // 底部固定按钮
    private Button bottomButton;

    private RecyclerView recyclerView;
    /*
    * 设置 RecyclerView 的适配器
    * */
    private VideoAdapter adapter;

    private void initViews() {
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

        requestQueue = PaymentApplication.getInstance().getRequestQueue();

        SharedPreferences sharedPreferences = getSharedPreferences("lorvador.User", Activity.MODE_PRIVATE);
        String userId = sharedPreferences.getString("user_id", "");
        String loginToken = sharedPreferences.getString("login_token", "");

        // 设置标题栏
        backButton = findViewById(R.id.title_back_button);
        titleBar = findViewById(R.id.title_bar);
        titleBar.setPadding(0, QMUIStatusBarHelper.getStatusbarHeight(this), 0, 0);
        backButton.setOnClickListener(this);

        recyclerView = findViewById(R.id.details_recycler_view);
        recyclerView.setVisibility(View.VISIBLE);

        // One-column vertical staggered grid; returning false from canScrollVertically stops the
        // RecyclerView from scrolling by itself.
        layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL){
            @Override
            public boolean canScrollVertically() {
                // 不让 RecyclerView 内部垂直滚动
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusable(false);

        dataArray = new JSONArray();
        adapter = new VideoAdapter(this, dataArray, "");
        recyclerView.setAdapter(adapter);

        bottomButton = findViewById(R.id.bottom_button);
        // bringToFront raises the button in its parent's drawing order so it stays above
        // overlapping content.
        bottomButton.bringToFront();
        bottomButton.setOnClickListener(this);
    }


    /*
    * 获取活动详情
    * */
    private void loadActivityDetails() {
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "get_details.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response.equals("")) {
                            Log.e(logTag, "**************** 获取活动详情 null ");
                        } else {
                            try {
                                JSONObject jsonObject = JSON.parseObject(ConvertUtil.quoteNulls(response));
                                // String concatenation turns a null code into "null", so a missing
                                // code goes to the else branch instead of throwing.
                                if (("" + jsonObject.get("code")).equals("200")) {
                                    dataArray.clear();
                                    // data is turned back into text and parsed again as an array;
                                    // if parsing throws, the error is caught below after dataArray
                                    // has already been cleared.
                                    JSONArray array = JSON.parseArray("" + jsonObject.get("data"));
                                    dataArray.addAll(array);
                                    adapter.notifyDataSetChanged();
                                    // 定位到顶部
                                    recyclerView.scrollToPosition(0);
                                } else {
                                    Log.e(logTag, "获取活动详情 msg = " + jsonObject.get("msg"));
                                    // Non-200 responses show the server message; a missing msg
                                    // prints as "null" through concatenation.
                                    toast.setText(jsonObject.get("msg") + "");
                                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                                    toast.setDuration(Toast.LENGTH_SHORT);
                                    toast.show();
                                }
                            } catch (Exception e) {
                                Log.e(logTag, "****************获取活动详情 数据格式或程序出错了");
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged; the delayed handler still dismisses the dialog.
                Log.e(logTag, "****************获取活动详情 请求 api 失败 error = " + error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                //这里设置请求头信息
                Map<String, String> headers = new HashMap<String, String>();
                SharedPreferences spCookie = getSharedPreferences("lorvador.cookies", Activity.MODE_PRIVATE);
                String my_Cookie = spCookie.getString("my_Cookie", "");
                headers.put("Cookie", my_Cookie);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> _params = new HashMap<String, String>();
                // activityId is non-empty here, since onCreate only calls this method in that
                // case.
                _params.put("activity_id", activityId);
                return _params;
            }
        };
        requestQueue.add(request);

        /*
         * 延时响应
         * */
        Handler delayHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                adapter.notifyDataSetChanged();
                // 定位到顶部
                recyclerView.scrollToPosition(0);
                loadingDialog.dismiss();
                recyclerView.setVisibility(View.VISIBLE);
                // Returning false lets the Handler's own handleMessage run after this callback,
                // which does nothing more here.
                return false;
            }
        });
        delayHandler.sendEmptyMessageDelayed(0, 1500);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_button:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activities_details);
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        // getStringExtra returns null when the extra is absent, so the isEmpty calls below require
        // callers to pass activity_id, even as an empty string.
        activityId = getIntent().getStringExtra("activity_id");
        initViews();
        if (activityId.isEmpty()) {
            // String 数据直接显示
            details = getIntent().getStringExtra("details");
            dataArray.clear();
            // The details extra must be JSON array text; it is parsed once here and shown without
            // a network call or loading dialog.
            dataArray.addAll(JSON.parseArray(details));
            adapter.notifyDataSetChanged();
        } else {
            // 获取活动详情
            loadActivityDetails();
        }

        // 设置加载进度条
        loadingDialog = new Dialog(this, R.style.CustomProgressDialog);
        loadingDialog.setContentView(R.layout.custom_progress_dialog);
        // Not cancelable, so the back key cannot close it; only the delayed handler does.
        loadingDialog.setCancelable(false);
        // A transparent window background leaves only the custom progress layout visible.
        loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        if (!activityId.isEmpty()) {
            loadingDialog.show();
        }
    }


}
