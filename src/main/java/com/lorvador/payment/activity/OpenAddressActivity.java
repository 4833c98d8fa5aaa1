/*
 * Lets the user pick a province, then a city, then optionally a third-level area, and returns the
 * picks to the caller as an Activity result. onCreate reads the launch extras, builds the list in
 * initViews and starts a pull-to-refresh, whose listener posts one form request for the whole area
 * tree. parseAreas turns one level of that tree into dataArray, the single list the adapter shows.
 * Each tap fills the next of province, city and country and reloads dataArray with that item's
 * children, until the final level ends the screen.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.lorvador.payment.adapter.ShopNameAdapter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import app.log.debug.util.DebugLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class OpenAddressActivity extends Activity {
    /**
     * Set to this in onCreate before initViews, which passes it to the adapter, the refresh header
     * and toasts.
     */
    private OpenAddressActivity activity;
    private ConstraintLayout layout;
    private ImageButton backButton;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private ShopNameAdapter areaAdapter;
    /**
     * Items of the level now on screen, each a JSON object with at least NAME and the child map
     * for the next level; shared by reference with the adapter, so it is cleared and refilled in
     * place, never replaced.
     */
    private JSONArray dataArray;
    /**
     * Read from the "require_id" extra and used only to build requestNo.
     */
    private String requireId = "";
    /**
     * Read from the "type" extra with + "" appended, so a missing extra becomes the text "null",
     * which is not blank and so ends the pick at city level.
     */
    private String type = "";

    private RequestQueue requestQueue;
    private StringRequest request;
    /**
     * Picked names stay empty until chosen; which of province, city and country is still empty
     * decides what the next tap does, so together they act as the screen's step counter.
     */
    private String province = "";
    private String city = "";
    private String country = "";

    private void initViews() {
        new Intent();
        requestQueue = PaymentApplication.getInstance().getRequestQueue();

        layout = findViewById(R.id.open_category);
        backButton = findViewById(R.id.back_button);
        layout.setPadding(0, QMUIStatusBarHelper.getStatusbarHeight((Context) this), 0, 0);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView = findViewById(R.id.recycler_view);
        refreshLayout = findViewById(R.id.smart_refresh_layout);

        dataArray = new JSONArray();
        areaAdapter = new ShopNameAdapter(activity, dataArray);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(areaAdapter);

        // Only pull-to-refresh is enabled; load-more is off because the whole tree arrives in one
        // response.
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
        ClassicsHeader header = new ClassicsHeader(activity);
        header.setEnableLastTime(true);
        refreshLayout.setRefreshHeader(header);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A request is sent only while dataArray is empty; once a level is shown, pulling
                // again does not reload.
                if (dataArray.size() > 0) {
                    return;
                }
                // 加载地区列表
                requestAreas();
            }
        });

        areaAdapter.setOnNameClickListener(new ShopNameAdapter.OnNameClickListener() {
            @Override
            public void onNameClick(int position) {
                // position indexes dataArray, so it refers to the level currently shown.
                com.alibaba.fastjson.JSONObject object =
                        dataArray.getJSONObject(position);
                String areas = "";
                // Example trace: a first tap on NAME "A" sets province "A" and loads its "citys";
                // a second tap on "B" sets city "B". With type "" the "countys" level then loads
                // and a third tap on "C" returns A, B and C; with any other type the second tap
                // already returns A and B with an empty country.
                if (province.isEmpty()) {
                    province = "" + object.get("NAME");
                    // "" + get turns the child value into JSON text for parseAreas; a missing key
                    // gives the text "null".
                    areas = "" + object.get("citys");
                } else if (city.isEmpty()) {
                    city = "" + object.get("NAME");
                    // OpenIntoStoreActivity, the only caller, sends a blank type and needs the county too
                    if (type.equals("")) {
                        areas = "" + object.get("countys");
                    } else {
                        // Returns the two picked levels; country is still "" here because only a
                        // third tap sets it.
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("province", province);
                        bundle.putString("city", city);
                        bundle.putString("country", country);
                        intent.putExtras(bundle);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                        return;
                    }
                } else {
                    country = "" + object.get("NAME");
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("province", province);
                    bundle.putString("city", city);
                    bundle.putString("country", country);
                    intent.putExtras(bundle);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    return;
                }
                // Replaces the list with the children of the tapped item, so the next tap reads
                // from that new level.
                parseAreas(areas);
            }
        });
    }

    /**
     * Expects a JSON object whose values are area objects; the keys are ignored and each value
     * becomes one list item. Gson parses the text, then each value is re-parsed with fastjson so
     * dataArray holds the fastjson objects the tap handler reads with get. Text that is not a JSON
     * object makes getAsJsonObject throw.
     */
    private void parseAreas(String areas) {
        JsonParser parser = new JsonParser();
        JsonObject object = parser.parse(areas).getAsJsonObject();
        Set<Map.Entry<String, JsonElement>> entrySet = object.entrySet();
        // Clearing first keeps only one level in the list; the adapter is notified once after all
        // items are added.
        dataArray.clear();
        for (Map.Entry<String, JsonElement> item : entrySet) {
            JSONObject object1 = com.alibaba.fastjson.JSON.parseObject(item.getValue() + "");
            dataArray.add(object1);
        }
        areaAdapter.notifyDataSetChanged();
    }

    private void requestAreas() {
        // requestNo joins requireId, "date" and the current millis, e.g. "R1date1234" for
        // requireId "R1" at 1234 ms, so repeated requests carry different numbers.
        String mers = System.currentTimeMillis() + "";
        String date = requireId + "date" + mers;
        final HashMap<String, String> params = new HashMap();
        params.put("merchantNo", "");
        params.put("requestNo", date + "");
        request = new StringRequest(Request.Method.POST, "https://bapi.shengpay.com/statement/rest/v1/merchant/getAreaJson",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        refreshLayout.finishRefresh(true);
                        // finishRefresh runs before any check so the header stops even when the
                        // body is empty and ignored.
                        if (response.isEmpty()) {
                            DebugLog.log("");
                            return;
                        }
                        JSONObject object =
                                JSON.parseObject(response);
                        // A body with no "code" key counts as the area tree: get returns null and
                        // "" + null gives "null". A body that has a code is ignored. On success
                        // the whole body is the top level, a map of provinces.
                        String result = object.get("code") + "";
                        if (result.equals("null")) {
                            String areas = object.toJSONString() + "";
                            parseAreas(areas);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error or timeout the header shows a failed refresh and
                        // Volley's message is logged and toasted; dataArray stays empty, so the
                        // next pull requests again.
                        refreshLayout.finishRefresh(false);
                        String msg = error.getMessage() + "";
                        DebugLog.log(msg);
                        PaymentApplication.showToast(activity, error.getMessage());
                    }
                }) {
            @Override
            public String getBodyContentType() {
                // With form encoding, Volley encodes getParams() as the request body.
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap();
                headers.put("Accept", "application/json; charset=UTF-8");
                headers.put("Content-Type",
                        "application/x-www-form-urlencoded; charset=UTF-8");
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // A 10000 ms timeout, 0 retries and a backoff of 1.0 give a single attempt that fails
        // after ten seconds without an answer.
        request.setRetryPolicy(new DefaultRetryPolicy(10000,
                0, 1.0f));
        requestQueue.add(request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_address);
        activity = this;

        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        SharedPreferences sp = getSharedPreferences("lorvador.User", Activity.MODE_PRIVATE);
        String userId = sp.getString("user_id", ""), userToken = sp.getString("login_token", "");
        // getExtras() must be non-null, so the launching intent has to carry extras; + "" turns a
        // missing key into "null".
        requireId = getIntent().getExtras().getString("require_id") + "";
        type = getIntent().getExtras().getString("type") + "";

        // initViews must run first because it assigns refreshLayout, and autoRefresh fires the
        // listener that sends the first request.
        initViews();
        refreshLayout.autoRefresh();
    }
}
