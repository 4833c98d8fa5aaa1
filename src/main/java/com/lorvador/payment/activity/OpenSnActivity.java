/*
 * Shows the binding records tied to one require_id and lets the user add a new one, typed in or
 * scanned. onCreate reads require_id from the starting intent, then initView wires the views and
 * starts a refresh, whose listener calls loadRecords to POST the query and refill the list shared
 * with the adapter. The add button opens showInputDialog. Its scan button launches
 * CaptureActivity, whose result returns through onActivityResult and reopens the dialog prefilled.
 * Confirming calls submitBinding, and its success triggers another refresh so the list reloads.
 */
package com.lorvador.payment.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.lorvador.payment.adapter.MerchantSnAdapter;
import com.lorvador.payment.model.OpenSnModel;
import com.google.gson.Gson;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import app.log.debug.util.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OpenSnActivity extends AppCompatActivity {

    /**
     * Holds this activity so the anonymous listeners below can pass it as a Context without
     * qualifying OpenSnActivity.this.
     */
    private OpenSnActivity activity;
    /**
     * The dialog most recently shown by showInputDialog; its buttons dismiss through this field,
     * so each new call replaces the one they act on.
     */
    private Dialog dialog;
    private SmartRefreshLayout refreshLayout;
    private ConstraintLayout rootLayout;
    private ImageButton backButton;
    private RecyclerView recyclerView;
    private MerchantSnAdapter adapter;
    /**
     * The same list instance is handed to the adapter in initView; loadRecords refills it in
     * place, so reassigning it would leave the adapter showing the old list.
     */
    private List<OpenSnModel.Data> records;
    private ConstraintLayout emptyView;
    private ImageButton scanButton;
    private RequestQueue requestQueue;
    /**
     * Shared by loadRecords and submitBinding; each call overwrites it with its own request before
     * queueing.
     */
    private StringRequest stringRequest;


    /**
     * Set once in onCreate and sent as the require_id form field by both requests.
     */
    private String requireId = "";

    /**
     * POSTs the query with the stored cookie and require_id, parses the JSON reply with Gson into
     * OpenSnModel, and replaces the list contents on a success code.
     */
    private void loadRecords() {
        stringRequest = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "querySftMerBindRecord.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Stops the refresh spinner first, so it ends even when the body is empty or the
                // code is not a success.
                refreshLayout.finishRefresh(true);
                if (response.isEmpty()) {
                    DebugLog.log("");
                } else {
                    OpenSnModel openSnModel = new Gson().fromJson(response, OpenSnModel.class);
                    // String concatenation turns a null code or message into the text "null", so
                    // the checks below do not throw on a missing field.
                    String resCode = "" + openSnModel.getCode();
                    String resMsg = "" + openSnModel.getMsg();
                    // The match is by substring, so a code of 200 or 2001 both count as success
                    // here.
                    if (resCode.contains("200")) {
                        // Clearing and refilling keeps the list object the adapter holds.
                        records.clear();
                        records.addAll(openSnModel.getData());
                        if (records.size() > 0) {
                            emptyView.setVisibility(View.GONE);
                            adapter.notifyDataSetChanged();
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        DebugLog.log("" + resMsg);
                        PaymentApplication.showToast(activity, resMsg);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Passing false marks the refresh as failed in the header instead of completed.
                refreshLayout.finishRefresh(false);
                DebugLog.log("" + error.getMessage());
                PaymentApplication.showToast(activity, error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Cookie", getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE).getString("my_Cookie", ""));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("require_id", "" + requireId);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Builds a non-cancelable dialog from a custom layout with the text field prefilled by input,
     * which is a scan result or empty for manual entry.
     */
    private void showInputDialog(String input) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View inputView = LayoutInflater.from(activity).inflate(R.layout.dialog_input_sn, null);
        TextView title = inputView.findViewById(R.id.title);
        EditText sn = inputView.findViewById(R.id.message);
        sn.setText(input);

        TextView cancel = inputView.findViewById(R.id.cancel);
        TextView ok = inputView.findViewById(R.id.ok);

        ImageButton scanButton = inputView.findViewById(R.id.scanButton);
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four permissions must be granted to open the scanner; request code 101 is
                // the one onActivityResult matches, and the dialog is dismissed because the scan
                // result opens a fresh one.
                PermissionX.init(activity).permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.WAKE_LOCK, Manifest.permission.VIBRATE).request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                        if (!allGranted) {
                            PaymentApplication.showToast(activity, "扫描需要开启相机权限");
                        } else {
                            Intent intent = new Intent(activity, CaptureActivity.class);
                            startActivityForResult(intent, 101);
                            dialog.dismiss();
                        }
                    }
                });
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String snString = "" + sn.getText();
                // Blank input only shows a toast and leaves the dialog open for another try.
                if (snString.isEmpty()) {
                    PaymentApplication.showToast(activity, "");
                } else {
                    submitBinding(snString);
                    dialog.dismiss();
                }
            }
        });

        dialog = builder.create();
        // With cancel disabled, only the cancel, ok and scan paths close the dialog.
        dialog.setCancelable(false);//表示点击AlertDialog周围的空白部分，dialog不会dismiss
        dialog.show();
        // The custom view is set after show() so it replaces the layout the AlertDialog installs
        // when shown.
        dialog.getWindow().setContentView(inputView);
        dialog.getWindow().setGravity(Gravity.CENTER);
        // Clearing these window flags lets the EditText take focus and raise the soft keyboard,
        // which the next line shows right away.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    /**
     * POSTs the entered serial with require_id; on a success code it shows the server message and
     * calls autoRefresh, whose listener runs loadRecords to reload the list.
     */
    private void submitBinding(String snString) {
        stringRequest = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "submitSftMerBindRecord.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.isEmpty()) {
                    DebugLog.log("");
                } else {
                    OpenSnModel openSnModel = new Gson().fromJson(response, OpenSnModel.class);
                    String resCode = "" + openSnModel.getCode();
                    String resMsg = "" + openSnModel.getMsg();
                    if (resCode.contains("200")) {
                        PaymentApplication.showToast(activity, resMsg);
                        refreshLayout.autoRefresh();
                    } else {
                        DebugLog.log("" + resMsg);
                        PaymentApplication.showToast(activity, resMsg);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                refreshLayout.finishRefresh(false);
                DebugLog.log("" + error.getMessage());
                PaymentApplication.showToast(activity, error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Cookie", getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE).getString("my_Cookie", ""));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("require_id", "" + requireId);
                map.put("", "" + snString);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    private void initView() {
        // The queue is fetched before the refresh started at the end of this method, since that
        // refresh runs loadRecords, which adds to it.
        requestQueue = PaymentApplication.getInstance().getRequestQueue();

        rootLayout = findViewById(R.id.rootLayout);
        backButton = findViewById(R.id.backButton);
        // The status bar is made translucent in onCreate, so the top padding of its height keeps
        // the content from sitting under it.
        rootLayout.setPadding(0, QMUIStatusBarHelper.getStatusbarHeight(activity), 0, 0);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.refreshLayout);
        emptyView = findViewById(R.id.emptyView);
        scanButton = findViewById(R.id.addButton);
        // Keeps the floating add button drawn above the refresh layout and list.
        scanButton.bringToFront();
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInputDialog("");
            }
        });
        records = new ArrayList<>();
        adapter = new MerchantSnAdapter(activity, records);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        refreshLayout.setEnableRefresh(true);
        // Load-more is off because each refresh fetches the whole record list at once.
        refreshLayout.setEnableLoadMore(false);
        ClassicsHeader header = new ClassicsHeader(activity);
        header.setEnableLastTime(true);
        refreshLayout.setRefreshHeader(header);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadRecords();
            }
        });
        // Starts the first load; the refresh listener set above calls loadRecords.
        refreshLayout.autoRefresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 101:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        // A missing "result" extra becomes the text "null" through concatenation.
                        String result = "" + data.getStringExtra("result");
                        DebugLog.log("" + result);
                        showInputDialog(result);
                    } else {
                        PaymentApplication.showToast(OpenSnActivity.this, "");
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.closable_recyclerview_layout);

        activity = this;
        QMUIStatusBarHelper.translucent(activity);
        QMUIStatusBarHelper.setStatusBarLightMode(activity);

        SharedPreferences userSharedPreferences = getSharedPreferences("lorvador.User", MODE_PRIVATE);
        String userId = userSharedPreferences.getString("user_id", "");
        String loginToken = userSharedPreferences.getString("login_token", "");
        // Assumes the intent carries extras; a missing require_id becomes the text "null".
        requireId = "" + getIntent().getExtras().getString("require_id");

        initView();
    }
}
