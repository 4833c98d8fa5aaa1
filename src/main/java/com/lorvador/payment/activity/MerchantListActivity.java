/*
 * Lists merchants of one type, loading them from the server page by page, with pull-to-refresh,
 * load-more, a local text search, and navigation to a machines or details screen. initView reads
 * the stored user id and token, and the title and type from the launching intent; every fetch
 * posts these with the current page number. The page and loadingMore fields link the refresh
 * listeners with the response callbacks. A refresh resets to page 1 and replaces the list. A
 * load-more moves to the next page and appends its rows, and a failed load-more moves the page
 * back. onStart triggers a refresh, so the list reloads each time the screen becomes visible.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.lorvador.payment.adapter.MerchantAdapter2;
import com.lorvador.payment.custom.ConvertUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.HashMap;
import java.util.Map;

public class MerchantListActivity extends Activity implements View.OnClickListener, MerchantAdapter2.OnActivateClickListener {


    /**
     * The activity's toString value, used as the log tag.
     */
    private String tag = this + "";
    /**
     * One Intent is reused for every navigation, so extras set on earlier item clicks stay on it.
     */
    private Intent intent;
    private Toast toast;
    private RequestQueue requestQueue;
    private StringRequest request;

    private String userId = "";
    private String loginToken = "";
    /**
     * The 1-based page number that getParams sends.
     */
    private int page = 1;

    /**
     * True while a load-more request is pending. The response uses it to choose between appending
     * and replacing, and each failure path uses it to undo the page increment.
     */
    private boolean loadingMore = false;
    private String title = "";
    private String type = "";

    private ImageButton backButton;
    private TextView titleView;
    private EditText searchEdit;
    private ImageButton clearButton;
    private TextView searchView;

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    /**
     * The same array instance the adapter displays. It is only changed in place (clear, addAll)
     * followed by notifyDataSetChanged; assigning a new array here would leave the adapter showing
     * the old one.
     */
    private JSONArray merchants;
    private MerchantAdapter2 adapter;
    /**
     * Holds the search matches. A non-empty array also tells clearButton that a filter is active.
     */
    private JSONArray filteredMerchants;


    private void initView() {
        SharedPreferences sp = getSharedPreferences("lorvador.User", Context.MODE_PRIVATE);
        userId = sp.getString("user_id", "");
        loginToken = sp.getString("login_token", "");

        // These are null if the launcher gave no such extras. type is then sent as a request
        // parameter.
        title = getIntent().getStringExtra("title");
        type = getIntent().getStringExtra("type");

        intent = new Intent();
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        requestQueue = PaymentApplication.getInstance().getRequestQueue();

        backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(this);
        titleView = findViewById(R.id.titleView);
        titleView.setText(title);
        searchEdit = findViewById(R.id.searchEdit);
        clearButton = findViewById(R.id.clearButton);
        clearButton.setOnClickListener(this);
        searchView = findViewById(R.id.searchView);
        searchView.setOnClickListener(this);

        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        merchants = new JSONArray();
        adapter = new MerchantAdapter2(this, merchants);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);

        filteredMerchants = new JSONArray();

        refreshLayout.setEnableRefresh(true);
        ClassicsHeader header = new ClassicsHeader(this);
        header.setEnableLastTime(true);
        refreshLayout.setRefreshHeader(header);
        refreshLayout.setEnableLoadMore(true);
        com.scwang.smartrefresh.layout.internal.InternalClassics<com.scwang.smartrefresh.layout.footer.ClassicsFooter> footer = new com.scwang.smartrefresh.layout.footer.ClassicsFooter(this);
        footer.setSpinnerStyle(com.scwang.smartrefresh.layout.constant.SpinnerStyle.Scale);
        // The footer is cast to RefreshFooter before it is set on the layout.
        refreshLayout.setRefreshFooter((RefreshFooter) footer);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Clearing loadingMore makes the response replace the list instead of appending to
                // it.
                page = 1;
                loadingMore = false;
                loadMerchants();
            }
        });

        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The page is raised before the request is queued, and getParams reads the field,
                // so the new value is sent. For example, page 2 becomes 3 and, if the load fails,
                // goes back to 2.
                page += 1;
                loadingMore = true;
                loadMerchants();
            }
        });
    }


    /**
     * Posts one page request to the merchant list endpoint. The callbacks stop the refresh or
     * load-more spinner, then update merchants and the adapter, or redirect to login.
     */
    private void loadMerchants() {
        StringRequest merchantRequest = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "merchantManageListNew.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // An empty body counts as a failure: both spinners end as failed and a pending
                // load-more gives back its page.
                if (response.equals("")) {
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadMore(false);
                    if (loadingMore) { page -= 1; loadingMore = false; }
                    Log.e(tag, "");
                    return;
                }

                // Both finish calls are made because the same callback serves refresh and
                // load-more.
                refreshLayout.finishRefresh(true);
                refreshLayout.finishLoadMore(true);

                try {
                    JSONObject responseObject = JSON.parseObject(ConvertUtil.quoteNulls(response));
                    String code = responseObject.get("code").toString();
                    if (code.equals("200")) {
                        // Only a refresh clears the old rows; a load-more appends the new page
                        // after the existing ones.
                        if (!loadingMore) {
                            merchants.clear();
                            page = 1;
                        }
                        loadingMore = false;
                        // The data value is turned back into text and parsed again as an array.
                        JSONArray currentPageMerchants = JSON.parseArray(responseObject.get("data") + "");
                        merchants.addAll(currentPageMerchants);
                        adapter.notifyDataSetChanged();

                    } else if (code.equals("401")) {
                        toast.setText(responseObject.get("msg").toString());
                        toast.setGravity(Gravity.BOTTOM, 0, 200);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.show();
                        intent.setClass(MerchantListActivity.this, LoginActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_to_left, R.anim.anim_from_right);
                        finish();
                    } else {
                        toast.setText(responseObject.get("msg").toString());
                        toast.setGravity(Gravity.BOTTOM, 0, 200);
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.show();
                        // Any other code shows the message briefly and undoes a pending page
                        // increment.
                        if (loadingMore) { page -= 1; loadingMore = false; }
                    }
                } catch (Exception e) {
                    // Catches parse errors or a missing code or msg key. The spinners were already
                    // finished as successful above, so here only the page is rolled back.
                    if (loadingMore) { page -= 1; loadingMore = false; }
                    Log.e(tag, "****************" + "\u5546\u6237\u5217\u8868 \u6570\u636e\u683c\u5f0f\u6216\u7a0b\u5e8f\u51fa\u9519\u4e86");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP errors end both spinners as failed and roll back a load-more
                // page.
                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(false);
                if (loadingMore) { page -= 1; loadingMore = false; }
                Log.e(tag, error + "");
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                SharedPreferences sp = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                String my_Cookie = sp.getString("my_Cookie", "");
                headers.put("Cookie", my_Cookie);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                params.put("login_token", loginToken);
                params.put("type", type);
                // The page size is fixed at 15 rows.
                params.put("rows", "15");
                params.put("page", "" + page);
                return params;
            }
        };

        request = merchantRequest;
        requestQueue.add(request);
    }


    @Override
    public void onItemClick(int position, JSONArray datas) {
        // datas is the array the adapter passes in, and the row is parsed from its text form. Type
        // 0 opens the machines screen, passing activate_status under the "type" extra; every other
        // type opens the details screen.
        JSONObject merchant = JSON.parseObject("" + datas.get(position));
        if (merchant.getInteger("type") == 0) {
            intent.setClass(this, MerchantMachinesActivity.class);
            intent.putExtra("", "" + merchant.get(""));
            intent.putExtra("type", "" + merchant.get("activate_status"));
        } else {
            intent.setClass(this, MerchantDetailsActivity.class);
            intent.putExtra("", "" + merchant.get(""));
        }
        startActivity(intent);
        overridePendingTransition(R.anim.anim_to_left, R.anim.anim_from_right);
    }


    /**
     * The same bounds test as in the other activities: strict inequalities, and false for a null
     * view or one that is not an EditText.
     */
    public boolean isTouchOutside(View view, MotionEvent event) {
        if (view != null && view instanceof EditText) {
            int[] leftTop = {0, 0};

            view.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            return !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);
        } else {
            return false;
        }
    }


    /**
     * 点击edit以外的地方 隐藏输入法
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // A true result implies v is a non-null EditText, so getWindowToken is called only on
            // a focused field.
            if (isTouchOutside(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backButton:
                overridePendingTransition(R.anim.anim_to_left, R.anim.anim_from_right);
                finish();
                break;
            case R.id.clearButton:
                // Acts only when text was typed or a filter is active. autoRefresh then fires
                // onRefresh, which reloads page 1 and restores the full list.
                if (searchEdit.getText().length() > 0 || filteredMerchants.size() > 0) {
                    filteredMerchants.clear();
                    searchEdit.setText("");
                    refreshLayout.autoRefresh();
                }
                break;
            case R.id.searchView:
                filteredMerchants.clear();
                // Case-sensitive substring match over the rows loaded now. An empty query matches
                // every row, because contains("") is true.
                String matchContent = searchEdit.getText().toString();
                for (int i = 0; i < merchants.size(); i++) {
                    JSONObject merchant = JSON.parseObject("" + merchants.get(i));
                    if (merchant.getString("merchant_name").contains(matchContent) ||
                            merchant.getString("merchant_code").contains(matchContent) ||
                            merchant.getString("").contains(matchContent)) {
                        filteredMerchants.add(merchants.get(i));
                    }
                }
                // The matches replace merchants in place, so a later search narrows only the
                // filtered rows until a refresh reloads the full list.
                merchants.clear();
                merchants.addAll(filteredMerchants);
                adapter.notifyDataSetChanged();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_list);
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        //刷新数据信息
        refreshLayout.autoRefresh();
    }
}
