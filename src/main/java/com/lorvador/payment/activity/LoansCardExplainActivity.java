/*
 * Shows a titled list of explanation items fetched from the server: the intent extra "url" is
 * appended to the application's base URL, and the extra "name" becomes the header title. initViews
 * builds the views and an empty list bound to a VideoAdapter. Each onStart sends a GET request
 * that carries the stored login cookie. A successful reply refills that same list and refreshes
 * the adapter. A reply with a non-200 code shows the server message in a toast, and parse errors
 * or network failures are only logged.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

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

public class LoansCardExplainActivity extends Activity {

    private String logTag = "LoansCardExplainActivity";

    private ImageButton backButton;
    private TextView titleText;
    /**
     * Holds the rows shown by the list; the adapter is built with this same JSONArray instance, so
     * it is refilled in place rather than replaced.
     */
    private JSONArray dataList;
    private StringRequest request;
    private RequestQueue requestQueue;
    private VideoAdapter adapter;
    private Toast toast;
    private RecyclerView recyclerView;
    private StaggeredGridLayoutManager layoutManager;
    private String title;
    private String url;

    private void initViews() {

        // One toast is kept and only its text is changed, so repeated server messages reuse a
        // single toast instead of stacking new ones.
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        requestQueue = PaymentApplication.getInstance().getRequestQueue();

        backButton = (ImageButton) findViewById(R.id.id_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoansCardExplainActivity.this.overridePendingTransition(R.anim.act_close_enter, R.anim.act_close_exit);
                LoansCardExplainActivity.this.finish();
            }
        });

        titleText = (TextView) findViewById(R.id.id_loans_card_explain_title);
        titleText.setText(title);

        recyclerView = (RecyclerView) findViewById(R.id.id_rv);
        // A single-column vertical staggered grid, so it lays the items out as a plain vertical
        // list.
        layoutManager = new StaggeredGridLayoutManager(
                1, StaggeredGridLayoutManager.VERTICAL) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusable(false);
        dataList = new JSONArray();
        adapter = new VideoAdapter(LoansCardExplainActivity.this, dataList, "");
        recyclerView.setAdapter(adapter);

    }

    /**
     * Response handling runs on the main thread through Volley's listeners, so touching dataList,
     * the adapter and the toast there needs no extra thread handoff.
     */
    private void loadExplainData() {

        request = new StringRequest(Request.Method.GET,
                PaymentApplication.baseUrl + url, new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // An empty body is logged and leaves the current list untouched.
                if (response.equals("")) {
                    Log.e(logTag, "**************** 办卡贷款说明 null ");
                } else {
                    try {
                        String str1 = ConvertUtil.quoteNulls(response);
                        JSONObject json = JSON.parseObject(str1);

                        // Appending "" turns the code into text whether the server sends it as the
                        // number 200 or the string "200"; a missing code becomes "null" and falls
                        // to the message branch.
                        String codes = json.get("code") + "";

                        if (codes.equals("200")) {

                            // Clearing before adding keeps repeated loads from onStart from
                            // duplicating rows, e.g. two visits with 3 items each still show 3
                            // rows, not 6.
                            dataList.clear();
                            dataList.addAll(json.getJSONArray("data"));
                            adapter.notifyDataSetChanged();

                        } else {
                            toast.setText(json.get("msg") + "");
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    } catch (Exception e) {
                        // Any failure while parsing or reading "data" lands here and is only
                        // logged, so the list keeps whatever it showed before.
                        Log.e(logTag, "****************获取办卡贷款说明 数据格式或程序出错了");
                    }
                }
            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(logTag, "****************办卡贷款说明 请求 api 失败 error = " + error.getMessage());
            }
        }) {
            // Rebuilt for each send, so it picks up the cookie most recently saved under
            // lorvador.cookies; with no saved cookie the header value is the empty string.
            @Override
            public Map<String, String> getHeaders() {
                SharedPreferences sp = getSharedPreferences("lorvador.cookies", Activity.MODE_PRIVATE);
                String my_Cookie = sp.getString("my_Cookie", "");
                Map<String, String> map = new HashMap<>();
                map.put("Cookie", my_Cookie);
                return map;
            }
        };

        // 把创建好的 Request 添加到请求队列
        requestQueue.add(request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loans_card_explain);
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        // Both extras are read before initViews because initViews puts the title into the header
        // text right away.
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("name");
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every return to the foreground, so the list is fetched again each time the
        // screen becomes visible.
        loadExplainData();
    }
}
