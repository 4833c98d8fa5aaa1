/*
 * Shows a server-fetched list of WiFi entries with paging, text search and per-entry dialogs.
 * onCreate stores the activity in context and calls initView, which builds the three lists and the
 * adapter and then starts a refresh; the refresh listener calls requestWiFiList, whose response
 * fills allList and copies the first 22 entries into displayList. Load-more appends further
 * 22-entry slices while the paged view is showing, while the all view and the search box replace
 * displayList with every match in allList. Tapping an entry opens an operation dialog that leads
 * to a QR-code dialog, two other screens, or a delete confirmation ending in deleteWiFi. The
 * dialog field holds whichever dialog is open, and the static loading flag makes onStart refresh
 * again.
 */
package com.lorvador.payment.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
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
import com.lorvador.payment.adapter.WiFiAdapter;
import com.lorvador.payment.custom.ImageConverterUtil;
import com.lorvador.payment.model.WiFiModel;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import app.log.debug.util.DebugLog;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;
import com.bumptech.glide.Glide;

public class WiFiActivity extends AppCompatActivity {
    /**
     * 当前Activity的实例对象
     */
    private WiFiActivity context;
    /**
     * Read from the launching intent in initView; "1" shows the add button and the detail, change
     * and delete actions, and any other value hides them.
     */
    private String wifiType = "";
    /**
     * 为true时在onStart中自动刷新列表
     */
    public static boolean loading = false;
    /**
     * 意图对象
     */
    private Intent intent;
    private String userId, loginToken;
    /**
     * One-based page index for paginate; it is reset to 1 on every pull-to-refresh and when
     * returning to the paged view, and raised by load-more.
     */
    private int page = 1;

    private ImageButton backButton;
    private TextView titleView, earningsView, pagedTab;
    private EditText searchInput;
    private ImageView addImage;
    private ConstraintLayout pagedLayout, allLayout, pagedTabLayout;
    /**
     * 列表控件
     */
    private RecyclerView recyclerView;
    /**
     * 下拉刷新、上拉加载更多
     */
    private SmartRefreshLayout refreshLayout;
    /**
     * 数据集合
     */
    private List<WiFiModel.Data> allList, displayList, filteredList;
    /**
     * 适配器
     */
    private WiFiAdapter adapter;
    /**
     * WiFi网络请求
     */
    private StringRequest request;
    private RequestQueue requestQueue;
    /**
     * 对话框
     */
    private Dialog dialog;

    /**
     * Returns a new list holding slice number currentPage of size countNumber from originList; a
     * null or empty list gives an empty result.
     */
    private List<WiFiModel.Data> paginate(List<WiFiModel.Data> originList, Integer currentPage, Integer countNumber) {
        List<WiFiModel.Data> members = new ArrayList<>();
        if (originList != null && originList.size() > 0) {
            int fromIndex = 0;
            // Pages 1 and below both start at index 0; with page 3 and size 22 the slice starts at
            // index 44.
            if (currentPage > 1) {
                fromIndex = (currentPage - 1) * countNumber;
            }
            // Stops at countNumber items or at the end of the list. With 50 entries, page 3 copies
            // indexes 44 to 49 (six items); page 4 gives fromIndex 66 and a negative bound, so
            // nothing is added.
            for (int i = 0; i < countNumber && i < originList.size() - fromIndex; i++) {
                members.add(originList.get(fromIndex + i));
            }
        }
        return members;
    }

    /**
     * 查询WiFi列表
     */
    private void requestWiFiList() {
        // Posts user_id, login_token and type to the list endpoint; the response listener replaces
        // both lists, and both callbacks stop the refresh header and clear loading.
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "wiFiDirectOrIndirectList.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                refreshLayout.finishRefresh(true);
                loading = false;
                // An empty body is only logged, so the list keeps its previous content.
                if (response.equals("")) {
                    DebugLog.log("");
                } else {
                    try {
                        Gson gson = new Gson();
                        WiFiModel model = gson.fromJson(response, WiFiModel.class);
                        // Concatenating with "" turns a null code or message into the text "null"
                        // instead of throwing.
                        String code = model.getCode() + "";
                        String msg = model.getMsg() + "";
                        /**
                         * 200：请求成功
                         */
                        if (code.contains("200")) {
                            allList.clear();
                            displayList.clear();
                            allList.addAll(model.getData());
                            // Uses the current page, which the refresh listener has just reset to
                            // 1, so a reload always shows the first 22 entries even if the search
                            // or all view is showing.
                            displayList.addAll(paginate(allList, page, 22));
                            adapter.notifyDataSetChanged();
                        } else {
                            DebugLog.log(msg);
                            PaymentApplication.showToast(context, msg);
                        }
                    } catch (Exception e) {
                        // A parse failure, or a null data field passed to addAll, ends here and
                        // leaves the lists as they were, or only partly rebuilt if allList was
                        // already cleared.
                        DebugLog.log("");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                refreshLayout.finishRefresh(false);
                loading = false;
                PaymentApplication.showToast(context, "");
                PaymentApplication.getInstance().handleRequestError(context, error);
                DebugLog.log("" + error);
            }
        }) {
            protected Map<String, String> getParams() {
                /**
                 * 利用Map传递参数
                 */
                Map<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                params.put("login_token", loginToken);
                params.put("type", wifiType);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap();
                // Sends the cookie string kept in the "lorvador.cookies" preferences; when none is
                // stored, an empty Cookie header is sent.
                SharedPreferences preferences = context.getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                String my_Cookie = preferences.getString("my_Cookie", "");
                headers.put("Cookie", my_Cookie);
                return headers;
            }
        };
        requestQueue.add(request);
    }

    /**
     * 删除WiFi
     */
    private void deleteWiFi(int num, String wifiId) {
        // num is the position in displayList, and wifiId is the same entry's id, read by the
        // delete dialog just before this call.
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "delWiFi.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.equals("")) {
                    DebugLog.log("");
                } else {
                    try {
                        JSONObject object = JSON.parseObject(response);
                        /**
                         * 获取返回结果200：成功
                         */
                        String code = object.get("code") + "";
                        /**
                         * 获取返回结果
                         */
                        String msg = object.get("msg") + "";
                        // On success the entry is removed from displayList by position and the
                        // same object from allList, so a later paging or filter pass does not
                        // bring it back; filteredList is not touched.
                        if (code.contains("200")) {
                            PaymentApplication.showToast(context, "");
                            // List.remove(int) returns the removed element, which is then removed
                            // from allList by equals, at most one occurrence.
                            WiFiModel.Data removed = displayList.remove(num);
                            allList.remove(removed);
                            adapter.notifyDataSetChanged();
                        } else {
                            DebugLog.log(msg);
                            PaymentApplication.showToast(context, msg);
                        }
                    } catch (Exception e) {
                        DebugLog.log("");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                PaymentApplication.showToast(context, "");
                PaymentApplication.getInstance().handleRequestError(context, error);
                DebugLog.log("" + error);
            }
        }) {
            protected Map<String, String> getParams() {
                /**
                 * 利用Map传递参数
                 */
                Map<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                params.put("login_token", loginToken);
                params.put("wifi_id", wifiId);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap();
                SharedPreferences preferences = context.getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                String my_Cookie = preferences.getString("my_Cookie", "");
                headers.put("Cookie", my_Cookie);
                return headers;
            }
        };
        requestQueue.add(request);
    }

    /**
     * 申请存储权限
     */
    private void saveScreenshot(ConstraintLayout constraintLayout) {
        // Asks for external storage read and write permission through PermissionX; only when both
        // are granted does the callback render the QR layout into a bitmap and write it out.
        PermissionX.init(context).permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).request(new RequestCallback() {
            @Override
            public void onResult(boolean success, List<String> grantPermissions, List<String> deniedPermissions) {
                if (success) {
                    Bitmap bitmap = ImageConverterUtil.createBitmapFromView(constraintLayout);
                    // The current time in milliseconds is passed as the file name, so each save
                    // gets a different name.
                    String temp = System.currentTimeMillis() + "";
                    ImageConverterUtil.bitmapToFile(context, bitmap, temp + "");
                    // The QR dialog is the one held in dialog at this point, so a successful save
                    // also closes it.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                } else {
                    PaymentApplication.showToast(context, "");
                }
            }
        });
    }

    /**
     * 搜索-筛选集合
     */
    private void filterList(String filterStr) {
        // Rebuilds displayList from allList alone, so the matches are never paged: every matching
        // entry is shown.
        filteredList.clear();
        String nameStr, contactNameStr;
        for (int i = 0; i < allList.size(); i++) {
            nameStr = allList.get(i).getMer_name() + "";
            contactNameStr = allList.get(i).getWifi_name() + "";
            // The test is case-sensitive; an empty filter matches every entry, and a null name is
            // compared as the text "null".
            if (nameStr.contains(filterStr) || contactNameStr.contains(filterStr)) {
                filteredList.add(allList.get(i));
            }
        }
        displayList.clear();
        displayList.addAll(filteredList);
        adapter.notifyDataSetChanged();
    }

    /**
     * 二维码对话框
     */
    private void showQrCodeDialog(String title, String url) {
        // Builds a dialog showing the merchant name and an image loaded from url, with a button
        // that saves a screenshot of the layout.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.view_com_qr_dialog, null);
        TextView titleView = view.findViewById(R.id.titleView);
        ConstraintLayout constraintLayout = view.findViewById(R.id.constraintLayout);
        TextView merchantName = view.findViewById(R.id.merchantName);
        TextView info = view.findViewById(R.id.info);
        TextView saveButton = view.findViewById(R.id.saveButton);
        TextView closeButton = view.findViewById(R.id.closeButton);
        ImageView iconView = view.findViewById(R.id.iconView);
        titleView.setText("");
        merchantName.setText(title);
        info.setText("");
        BaseRequestOptions<RequestOptions> options = new RequestOptions();
        // Center-cropped, without a fade animation, cached on disk for both source and transformed
        // images, with the app icon shown until the load completes.
        options.centerCrop().dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.app);
        Glide.with(context).load(url).apply(options).into(iconView);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveScreenshot(constraintLayout);
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog = builder.create();
        dialog.setCancelable(true);
        // The custom view is set on the window after show(), because the AlertDialog installs its
        // own layout when first shown and would replace a view set before that.
        dialog.show();
        dialog.getWindow().setContentView(view);
        dialog.getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * 操作对话框
     */
    private void showOperationDialog(int num) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.view_wifi_operation_dialog, null);
        TextView titleView = view.findViewById(R.id.titleView);
        ConstraintLayout detailConstraint = view.findViewById(R.id.detailConstraint);
        ConstraintLayout dataConstraint = view.findViewById(R.id.dataConstraint);
        ConstraintLayout changeConstraint = view.findViewById(R.id.changeConstraint);
        ConstraintLayout deleteConstraint = view.findViewById(R.id.deleteConstraint);
        ConstraintLayout cancelConstraint = view.findViewById(R.id.cancelConstraint);
        titleView.setText("");

        // For any type other than "1" only the data and cancel rows stay visible.
        if (!wifiType.equals("1")) {
            detailConstraint.setVisibility(View.GONE);
            changeConstraint.setVisibility(View.GONE);
            deleteConstraint.setVisibility(View.GONE);
        }

        detailConstraint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each action dismisses the operation dialog first because the next dialog it
                // opens will take over the shared dialog field.
                dialog.dismiss();
                String title = displayList.get(num).getMer_name() + "";
                String url = displayList.get(num).getWifi_img() + "";
                showQrCodeDialog(title, url);
            }
        });
        dataConstraint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Passes only the entry id to WiFiDataActivity under the key wifi_id.
                String wifiId = displayList.get(num).getWifi_id() + "";
                intent = new Intent();
                intent.setClass(context, WiFiDataActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("wifi_id", wifiId);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        changeConstraint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                String merName = displayList.get(num).getMer_name() + "";
                String wifiId = displayList.get(num).getWifi_id() + "";
                String wifiName = displayList.get(num).getWifi_name() + "";
                String wifiPassword = displayList.get(num).getWifi_password() + "";
                intent = new Intent();
                intent.setClass(context, WiFiChangeActivity.class);
                Bundle bundle = new Bundle();
                // type "change" together with the entry's id, name and password opens
                // WiFiChangeActivity in edit mode; the add button sends type "add" with empty
                // values.
                bundle.putString("type", "change");
                bundle.putString("", merName);
                bundle.putString("wifi_id", wifiId);
                bundle.putString("wifi_name", wifiName);
                bundle.putString("wifi_password", wifiPassword);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        deleteConstraint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                showDeleteDialog(num);
            }
        });
        cancelConstraint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog = builder.create();
        dialog.setCancelable(true);
        dialog.show();
        dialog.getWindow().setContentView(view);
        dialog.getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * 删除提示对话框
     */
    private void showDeleteDialog(int num) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.view_dialog, null);
        TextView titleView = view.findViewById(R.id.dialogTitle);
        TextView feeView = view.findViewById(R.id.info);
        TextView cancel = view.findViewById(R.id.cancel);
        TextView confirm = view.findViewById(R.id.confirm);
        titleView.setText("");
        feeView.setText("");
        feeView.setGravity(Gravity.CENTER);
        cancel.setText("");
        confirm.setText("");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The id is read when the user confirms, from whatever entry is then at position
                // num.
                String wifiId = displayList.get(num).getWifi_id() + "";
                deleteWiFi(num, wifiId);
            }
        });
        dialog = builder.create();
        dialog.setCancelable(true);
        dialog.show();
        dialog.getWindow().setContentView(view);
        dialog.getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * 初始化组件
     */
    private void initView() {
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarDarkMode(this);
        // Credentials come from the "lorvador.User" preferences; missing values become empty
        // strings and are posted as they are.
        SharedPreferences preferences = getSharedPreferences("lorvador.User", MODE_PRIVATE);
        userId = preferences.getString("user_id", "");
        loginToken = preferences.getString("login_token", "");
        // The type defaults to "2" when the extra is absent, which gives the reduced mode without
        // the add button.
        wifiType = getIntent().getExtras().getString("wifi_type", "2");
        intent = new Intent();
        requestQueue = PaymentApplication.getInstance().getRequestQueue();

        addImage = findViewById(R.id.addView);
        addImage.bringToFront();
        backButton = findViewById(R.id.backButton);
        titleView = findViewById(R.id.pageTitle);
        earningsView = findViewById(R.id.earningsView);

        pagedLayout = findViewById(R.id.pagedLayout);
        pagedTab = findViewById(R.id.closeButton);
        searchInput = findViewById(R.id.searchInput);
        allLayout = findViewById(R.id.allLayout);
        pagedTabLayout = findViewById(R.id.pagedTabLayout);

        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.refreshLayout);

        if (wifiType.equals("1")) {
            titleView.setText("");
        } else {
            titleView.setText("");
            addImage.setVisibility(View.GONE);
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        earningsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent();
                intent.setClass(context, WiFiEarningsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("start_date", "");
                bundle.putString("end_date", "");
                bundle.putString("wifiType", wifiType);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent();
                intent.setClass(context, WiFiChangeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", "add");
                bundle.putString("", "");
                bundle.putString("wifi_id", "");
                bundle.putString("wifi_name", "");
                bundle.putString("wifi_password", "");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // Switches to the all view: both paged controls are hidden and displayList is rebuilt from
        // every entry matching the current search text.
        pagedTabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                allLayout.setVisibility(View.VISIBLE);
                pagedLayout.setVisibility(View.GONE);
                pagedTabLayout.setVisibility(View.GONE);

                filterList(searchInput.getText() + "");
            }
        });
        // Switches back to the paged view and restarts at page 1, showing the first 22 entries of
        // allList.
        pagedTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                allLayout.setVisibility(View.GONE);
                pagedLayout.setVisibility(View.VISIBLE);
                pagedTabLayout.setVisibility(View.VISIBLE);

                page = 1;
                displayList.clear();
                displayList.addAll(paginate(allList, page, 22));
                adapter.notifyDataSetChanged();
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                String filterStr = searchInput.getText() + "";
                filterList(filterStr);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The lists are created before the adapter because the adapter is given displayList and
        // keeps drawing from it.
        displayList = new ArrayList<>();
        allList = new ArrayList<>();
        filteredList = new ArrayList<>();
        adapter = new WiFiAdapter(context, displayList);
        recyclerView.setAdapter(adapter);

        adapter.setOnWiFiClickListener(new WiFiAdapter.OnWiFiClickListener() {
            @Override
            public void onWiFiClick(int position) {
                showOperationDialog(position);
            }
        });
        adapter.setOnWiFiDetailClickListener(new WiFiAdapter.OnWiFiDetailClickListener() {
            @Override
            public void onWiFiDetailClick(int position) {
                String merName = displayList.get(position).getMer_name() + "";
                String wifiId = displayList.get(position).getWifi_id() + "";
                String wifiName = displayList.get(position).getWifi_name() + "";
                String wifiPwd = displayList.get(position).getWifi_password() + "";
                intent = new Intent();
                intent.setClass(context, WiFiChangeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", "change");
                bundle.putString("", merName);
                bundle.putString("wifi_id", wifiId);
                bundle.putString("wifi_name", wifiName);
                bundle.putString("wifi_password", wifiPwd);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        /**
         * 设置下拉刷新控件的某些属性
         */
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        com.scwang.smartrefresh.layout.header.ClassicsHeader header = new com.scwang.smartrefresh.layout.header.ClassicsHeader(context);
        header.setEnableLastTime(true);
        refreshLayout.setRefreshHeader(header);
        //样式为缩放效果
        com.scwang.smartrefresh.layout.internal.InternalClassics<com.scwang.smartrefresh.layout.footer.ClassicsFooter> footer = new com.scwang.smartrefresh.layout.footer.ClassicsFooter(context);
        // The footer scales instead of sliding as it is pulled.
        footer.setSpinnerStyle(com.scwang.smartrefresh.layout.constant.SpinnerStyle.Scale);
        refreshLayout.setRefreshFooter((RefreshFooter) footer);
        refreshLayout.setEnableOverScrollBounce(false);

        //（监听刷新事件）
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                // Reset before the request so that the response builds displayList from the first
                // page.
                page = 1;
                requestWiFiList();
            }
        });
        //（监听加载事件）
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                if (pagedLayout.getVisibility() == View.VISIBLE) { // the search view already lists every match
                    // Advances to the next slice and appends it; once fromIndex passes the end of
                    // allList nothing more is added.
                    page++;
                    displayList.addAll(paginate(allList, page, 22));
                    adapter.notifyDataSetChanged();
                }
                // Called on both paths so that the footer always stops its loading animation.
                refreshLayout.finishLoadMore(true);
            }
        });
        // Runs last, after the adapter and listeners exist, and fires the refresh listener to make
        // the first request.
        refreshLayout.autoRefresh();
    }

    /**
     * 用于多种情况下的点击非EditText区域键盘消失
     */
    public boolean shouldHideKeyboard(View view, MotionEvent motionEvent) {
        if (view instanceof EditText) {
            int[] locations = new int[]{0, 0};
            view.getLocationInWindow(locations);
            int left = locations[0], top = locations[1];
            // Right and bottom come from the window position plus the view's size, so the
            // rectangle is in the same window coordinates as the event.
            int bottom = top + view.getHeight(), right = left + view.getWidth();
            // The inequalities are strict, so a touch exactly on an edge counts as outside and
            // hides the keyboard.
            return motionEvent.getX() > left && motionEvent.getX() < right && motionEvent.getY() > top && motionEvent.getY() < bottom ? false : true;
        }
        return false;
    }

    /**
     * 用于多种情况下的点击非EditText区域键盘消失
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only a finger-down is checked: if the focused view is an EditText and the touch falls
        // outside it, the keyboard is hidden before normal dispatch continues.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View focusView = getCurrentFocus();
            if (shouldHideKeyboard(focusView, event)) {
                InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (manager != null) {
                    manager.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(event);
        }
        // Other actions go straight to the window, falling back to the activity's own onTouchEvent
        // when no view handles them.
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        return onTouchEvent(event);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi);
        context = this;
        // Runs after setContentView so that the findViewById calls in initView can find the views.
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // refreshLayout already exists here because onCreate runs before onStart; on the first
        // start initView has already started a refresh.
        if (loading) {
            refreshLayout.autoRefresh();
        }
    }
}
