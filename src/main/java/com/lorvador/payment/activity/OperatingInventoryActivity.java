/*
 * Shows a paged list of items fetched from getTransferList.action and lets the user tick items,
 * then either submit them to OperatingContactsActivity or remove them through
 * updateTransferStatus.action. Pull-to-refresh reloads page 1 and replaces the list. Load-more
 * asks for the next page and appends it. The fields page and loadingMore are shared between the
 * refresh listeners, the request parameters and the response handlers, so a failed load-more can
 * undo its page step. Selection lives in each item's checked flag, mirrored by checkedPositions,
 * the count label and the select-all box, and edit mode decides which of the submit or remove
 * buttons is visible.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.lorvador.payment.adapter.PaymentCheckAdapter;
import com.lorvador.payment.custom.ConvertUtil;
import com.lorvador.payment.model.OperatingInventoryModel;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OperatingInventoryActivity extends Activity implements View.OnClickListener, PaymentCheckAdapter.CheckItemListener {
    /**
     * Concatenating this uses the activity's default toString, so the tag carries the class name
     * and an instance hash.
     */
    private String logTag = this + " Log 输出";
    private String userId = "";
    private String loginToken = "";
    private String operId = "";
    private Toast toast;
    private Intent intent;
    /**
     * One-based page number sent with each list request; it is read when the request builds its
     * parameters, not when the request object is created.
     */
    private int page = 1;
    /**
     * True while a load-more request is in flight, so the response handler appends instead of
     * replacing and steps page back by one if the load fails.
     */
    private boolean loadingMore = false;
    private ImageButton backButton;
    private TextView manageView;
    private CheckBox selectAllCheckBox;
    private TextView selectedCountView;
    private Button submitButton, removeButton;
    private SmartRefreshLayout refreshLayout;
    /**
     * Comma-joined item ids built by the submit or remove click and read by the
     * updateTransferStatus request parameters, so it must be filled before that request is queued.
     */
    private String selectedIds = "";
    private RecyclerView recyclerView;
    private ImageView emptyView;
    private List<OperatingInventoryModel.Data> items;

    private PaymentCheckAdapter adapter;
    /**
     * Indices of checked items stored as strings; it is rebuilt from the items' checked flags on
     * each row click or select-all click.
     */
    private List<String> checkedPositions = new ArrayList<>();
    private boolean editMode = false;
    /**
     * Holds only the most recently created request; each new call overwrites it.
     */
    private StringRequest request;
    private RequestQueue requestQueue;
    private String type = "";

    /**
     * Both branches uncheck every item and reset the count and select-all box, so switching modes
     * never carries a selection across. Edit mode (label 完成) shows the remove button. Normal mode
     * (label 管理) shows the submit button. INVISIBLE keeps the hidden button's layout space.
     */
    private void toggleEditMode() {
        if (editMode) {
            editMode = false;
            manageView.setText("管理");

            // 将所有项目的选中状态置为 false
            for (int i = 0; i < items.size(); i++) {
                items.get(i).setChecked(false);
            }

            adapter.notifyDataSetChanged();
            selectAllCheckBox.setChecked(false);
            selectedCountView.setText("0台");
            submitButton.setVisibility(View.VISIBLE);
            removeButton.setVisibility(View.INVISIBLE);
        } else {
            editMode = true;
            manageView.setText("完成");

            // 将所有项目的选中状态置为 false
            for (int i = 0; i < items.size(); i++) {
                items.get(i).setChecked(false);
            }

            adapter.notifyDataSetChanged();
            selectAllCheckBox.setChecked(false);
            selectedCountView.setText("0台");
            submitButton.setVisibility(View.INVISIBLE);
            removeButton.setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {
        // Credentials are read once here; a missing key gives an empty string, which is then sent
        // as is with every request.
        SharedPreferences sharedPreferences = getSharedPreferences("lorvador.User", Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("user_id", "");
        loginToken = sharedPreferences.getString("login_token", "");
        operId = sharedPreferences.getString("oper_id", "");
        // Appending "" turns an absent extra into the four-letter text "null" rather than a Java
        // null, and that text is passed on again on submit.
        type = getIntent().getStringExtra("typeE") + "";

        // One Intent object is reused for each navigation, and setClass retargets it each time.
        intent = new Intent();
        // A single Toast is reused, so each new message replaces the text of the one showing
        // instead of queueing another.
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        requestQueue = PaymentApplication.getInstance().getRequestQueue();

        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(this);

        manageView = findViewById(R.id.manageView);
        manageView.setOnClickListener(this);

        recyclerView = findViewById(R.id.order_rec);
        refreshLayout = findViewById(R.id.order_smg2);

        selectAllCheckBox = findViewById(R.id.select_all_check);
        selectAllCheckBox.setOnClickListener(this);

        selectedCountView = findViewById(R.id.selected_count);

        submitButton = findViewById(R.id.submit_but);
        submitButton.setOnClickListener(this);

        removeButton = findViewById(R.id.remove_but);
        removeButton.setOnClickListener(this);

        emptyView = findViewById(R.id.empty_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        items = new ArrayList<>();
        // items is handed to the adapter here, and every later change mutates this same list in
        // place and is followed by a notify call rather than replacing the list.
        adapter = new PaymentCheckAdapter(this, items);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);

        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        ClassicsHeader header = new ClassicsHeader(this);
        header.setEnableLastTime(true);
        refreshLayout.setRefreshHeader(header);
        // The classic footer is held through its InternalClassics type to set the Scale spinner
        // style, then cast to RefreshFooter for the layout.
        com.scwang.smartrefresh.layout.internal.InternalClassics<com.scwang.smartrefresh.layout.footer.ClassicsFooter> footer = new com.scwang.smartrefresh.layout.footer.ClassicsFooter(this);
        footer.setSpinnerStyle(com.scwang.smartrefresh.layout.constant.SpinnerStyle.Scale);
        refreshLayout.setRefreshFooter((RefreshFooter) footer);
        refreshLayout.setEnableOverScrollBounce(false);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                // A refresh always restarts at page 1 and clears loadingMore, so the response
                // replaces the list instead of appending to it.
                page = 1;
                loadingMore = false;
                loadTransferList();
            }
        });

        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                // The page is advanced before the request is sent. For example, if the list is on
                // page 2 the request asks for page 3, and if that fails the handlers step back to
                // 2 so the next load-more asks for 3 again.
                page += 1;
                loadingMore = true;
                loadTransferList();
            }
        });
    }

    private void loadTransferList() {

        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "getTransferList.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty body is treated as a failure: both the refresh and load-more indicators
                // stop with a failed state and any load-more page step is undone.
                if (response.equals("")) {
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadMore(false);
                    if (loadingMore) { page -= 1; loadingMore = false; }
                    Log.e(logTag, "****************运营中心划拨清单 请求数据返回数据 response = null");
                } else {
                    // Both finish calls are made whichever gesture started the request, since only
                    // one of them is running at a time.
                    refreshLayout.finishRefresh(true);
                    refreshLayout.finishLoadMore(true);
                    try {
                        // Every bare null is quoted so that the code and msg lookups
                        // below can call toString without hitting a JSON null. Gson still parses
                        // the unmodified response, not this rewritten text.
                        JSONObject jsonGet = JSON.parseObject(ConvertUtil.quoteNulls(response));
                        if (jsonGet.get("code").toString().equals("200")) {
                            // On a refresh the old rows are dropped and page is pinned back to 1;
                            // on a load-more the new page is appended after the existing rows.
                            if (!loadingMore) {
                                items.clear();
                                page = 1;
                            }
                            loadingMore = false;
                            Gson gson = new Gson();
                            // The model is built by Gson from the original response; its getData
                            // result is added straight into items.
                            OperatingInventoryModel item = gson.fromJson(response, OperatingInventoryModel.class);
                            items.addAll(item.getData());
                            adapter.notifyDataSetChanged();

                            // The empty image is shown only when the merged list has no rows,
                            // including after a refresh that returns none.
                            if (items.size() > 0) {
                                emptyView.setVisibility(View.GONE);
                            } else {
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        } else if (jsonGet.get("code").toString().equals("401")) {
                            toast.setText(jsonGet.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();
                            intent.setClass(OperatingInventoryActivity.this, LoginActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_activity_in, R.anim.slide_activity_out);
                            finish();
                        } else {
                            toast.setText(jsonGet.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.show();
                            // Any other code shows the message and undoes a pending load-more page
                            // step, leaving the current rows in place.
                            if (loadingMore) { page -= 1; loadingMore = false; }
                        }
                    } catch (Exception e) {
                        // Reached when the body does not parse or a field such as code is absent,
                        // since calling toString on the missing value throws; the page step is
                        // undone as on other failures.
                        if (loadingMore) { page -= 1; loadingMore = false; }
                        Log.e(logTag, "****************运营中心划拨清单 数据格式或程序出错了");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(false);
                // A transport failure stops both indicators and undoes any load-more page step,
                // the same way an empty body does.
                if (loadingMore) { page -= 1; loadingMore = false; }
                Log.e(logTag, "****************运营中心划拨清单 请求api失败 error = " + error);
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                // The stored cookie string is sent as the Cookie header; with nothing stored, the
                // header is sent empty.
                HashMap<String, String> headers = new HashMap<String, String>();
                SharedPreferences preferences = getSharedPreferences("lorvador.cookies",
                        MODE_PRIVATE);
                String sharedCookies = preferences.getString("my_Cookie", "");
                headers.put("Cookie", sharedCookies);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();

                params.put("user_id", userId);
                params.put("login_token", loginToken);
                params.put("oper_id", operId);
                // Pages are 25 rows long; page is converted to text at send time, so it reflects
                // any increment or rollback done before the request went out.
                params.put("rows", "25");
                params.put("page", page + "");
                return params;
            }
        };
        requestQueue.add(request);
    }


    /**
     * Sends the ids in selectedIds for removal. On code 200, if the last recorded selection
     * covered fewer rows than the list holds, the list reloads through autoRefresh and the screen
     * stays open. If every row was selected, the screen closes. A 401 opens LoginActivity and also
     * closes this screen. Other codes only show the message, and a transport failure is only
     * logged.
     */
    private void updateTransferStatus() {

        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "updateTransferStatus.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.equals("")) {
                    Log.e(logTag, "****************运营中心搜索机具 请求数据返回数据 response = null");
                } else {
                    try {
                        // Unlike the list request, the rewritten text with quoted nulls is what
                        // gets parsed here.
                        response = ConvertUtil.quoteNulls(response);
                        JSONObject jsonGet = JSON.parseObject(response);
                        if (jsonGet.get("code").toString().equals("200")) {
                            toast.setText(jsonGet.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();

                            // For example, removing 2 of 5 rows gives 2 != 5, so the list is
                            // refreshed. Removing all 5 falls through to the transition and the
                            // finish call below.
                            if (checkedPositions.size() != items.size()) {
                                refreshLayout.autoRefresh();
                                return;
                            } else {
                                overridePendingTransition(R.anim.slide_activity_in, R.anim.slide_activity_out);
                            }
                        } else if (jsonGet.get("code").toString().equals("401")) {
                            toast.setText(jsonGet.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();
                            intent.setClass(OperatingInventoryActivity.this, LoginActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_activity_in, R.anim.slide_activity_out);
                        } else {
                            toast.setText(jsonGet.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.show();
                            return;
                        }
                        // Reached only on a 200 where all rows were selected, and on a 401; every
                        // other path returns or throws first.
                        finish();
                    } catch (Exception e) {
                        Log.e(logTag, "运营中心搜索机具 数据格式或程序出错了");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(logTag, "运营中心搜索机具 请求api失败");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                SharedPreferences preferences = getSharedPreferences("lorvador.cookies",
                        MODE_PRIVATE);
                String sharedCookies = preferences.getString("my_Cookie", "");
                headers.put("Cookie", sharedCookies);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                params.put("login_token", loginToken);
                params.put("oper_id", operId);
                params.put("id", selectedIds);
                return params;
            }
        };
        requestQueue.add(request);
    }

    @Override
    public void onItemClick(int position) {
        // The tapped row's checked flag is flipped and only that row is redrawn, then the
        // selection is rebuilt by scanning the whole list.
        if (items.get(position).isChecked()) {
            items.get(position).setChecked(false);
        } else {
            items.get(position).setChecked(true);
        }
        adapter.notifyItemChanged(position);

        // Rebuilding from the flags keeps checkedPositions in ascending index order without
        // duplicates. For example, with 3 rows and rows 0 and 2 checked it becomes "0","2", the
        // label reads 2台, and select-all stays unticked because 2 < 3.
        checkedPositions.clear();
        for (int j = 0; j < items.size(); j++) {
            if (items.get(j).isChecked()) {
                checkedPositions.add(j + "");
            }
        }

        selectedCountView.setText(checkedPositions.size() + "台");

        // The select-all box is ticked only once every row is checked, so unticking any single row
        // clears it.
        if (checkedPositions.size() < items.size()) {
            selectAllCheckBox.setChecked(false);
        } else {
            selectAllCheckBox.setChecked(true);
        }

    }


    @Override
    public void onClick(View v) {
        // Dispatches on the id of the clicked view, which is one of the five views registered with
        // this listener in initViews.
        switch (v.getId()) {
            case R.id.back_button:

                overridePendingTransition(R.anim.slide_activity_in, R.anim.slide_activity_out);
                finish();
                break;

            case R.id.manageView:
                toggleEditMode();
                break;

            case R.id.select_all_check:
                // The checkbox has already toggled by the time the click arrives, so isChecked
                // gives the new state. Ticking marks every row and records every index, while
                // unticking clears every row and leaves checkedPositions empty.
                checkedPositions.clear();
                if (selectAllCheckBox.isChecked()) {
                    for (int i = 0; i < items.size(); i++) {
                        items.get(i).setChecked(true);
                        checkedPositions.add(i + "");
                    }
                    adapter.notifyDataSetChanged();
                    selectedCountView.setText(items.size() + "台");
                } else {
                    for (int i = 0; i < items.size(); i++) {
                        items.get(i).setChecked(false);
                    }
                    adapter.notifyDataSetChanged();
                    selectedCountView.setText("0台");
                }
                break;

            case R.id.submit_but:
                // Joins the ids of checked rows in list order without a trailing comma. For
                // example, checked ids 12 and 15 give "12,15", and a single checked id 7 gives
                // "7".
                selectedIds = "";
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).isChecked()) {
                        selectedIds = selectedIds.isEmpty() ?
                                "" + items.get(i).getId() :
                                selectedIds + "," + items.get(i).getId();
                    }
                }
                // With nothing checked the user is asked to pick items and nothing is sent.
                if (selectedIds.isEmpty()) {
                    toast.setText("请选择您要提交的机具");
                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.show();
                    return;
                }
                // The joined ids travel as details_id and the screen type is passed on as typeE,
                // then this screen closes.
                intent.setClass(OperatingInventoryActivity.this, OperatingContactsActivity.class);
                intent.putExtra("details_id", selectedIds);
                intent.putExtra("typeE", type + "");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_activity_in, R.anim.slide_activity_out);
                finish();
                break;

            case R.id.remove_but:
                // Uses the same join as submit, but the ids go to the removal request instead of
                // another screen.
                selectedIds = "";
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).isChecked()) {
                        selectedIds = selectedIds.isEmpty() ?
                                "" + items.get(i).getId() :
                                selectedIds + "," + items.get(i).getId();
                    }
                }
                if (selectedIds.isEmpty()) {
                    toast.setText("请选择您要移除的机具");
                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.show();
                    return;
                }
                updateTransferStatus();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because initViews looks up every view by id.
        setContentView(R.layout.activity_operating_inventory);
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        initViews();
        // Runs after initViews has attached the listeners, so the programmatic refresh fires
        // onRefresh and loads page 1 when the screen opens.
        refreshLayout.autoRefresh();
    }

}
