/*
 * Lets the user pick one downline member to receive a transfer of devices, then submits that
 * transfer to the server. Each onStart triggers a pull-to-refresh that posts the stored user id
 * and login token to underling.action and fills the users list shown by the adapter. Search
 * narrows that list in place, and selecting a row records the receiver's id, name and phone. The
 * confirm button needs a selected receiver and asks for confirmation before posting the order,
 * detail, serial and receiver ids to submitTransferInfo.action. A 200 reply shows a success dialog
 * that closes the screen, and a 401 reply from either request sends the user to login.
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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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
import com.lorvador.payment.adapter.TransferChooseAdapter;
import com.lorvador.payment.custom.ConvertUtil;
import com.lorvador.payment.custom.MyDialog;
import com.lorvador.payment.model.TransferChooseModel;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener for the back, clear, search and confirm buttons and as the
 * adapter's selection listener, so all user input arrives through onClick and onItemSelected.
 */
public class TransferChooseActivity extends Activity implements View.OnClickListener, TransferChooseAdapter.TransferSelectListener {
    /**
     * Built from the activity's toString, so each instance logs under its own tag.
     */
    private String logTag = this + " Log 输出";
    private String userId = "";
    private String loginToken = "";
    private ImageButton backButton;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Reused only to build the redirect to LoginActivity after a 401 reply.
     */
    private Intent intent;
    private Button confirmButton;
    /**
     * One toast created in initViews and reused; each use resets text, gravity and duration before
     * showing it.
     */
    private Toast toast;
    private RequestQueue requestQueue;
    private StringRequest request;
    /**
     * Holds either the last list loaded from the server or the result of the last search.
     */
    private List<TransferChooseModel.Data> users;
    /**
     * Scratch list for search: it is filled with the matches, which are then copied into users.
     */
    private List<TransferChooseModel.Data> filteredUsers;
    private TransferChooseAdapter adapter;
    private String orderId = "";
    private String detailsId = "";
    private String serialNumber = "";
    /**
     * Stays empty until a row is selected; the confirm button checks it before the confirm dialog
     * can open.
     */
    private String receiverId = "";
    private String receiverName = "";
    private String receiverPhone = "";
    private EditText searchInput;
    private ImageButton clearButton;
    private TextView searchButton;
    /**
     * Device count from the launching intent, used only in dialog text; it is not sent with the
     * transfer.
     */
    private String quantity;

    /**
     * Shown after a 200 reply from submitTransfer. The dialog cannot be cancelled, so its button
     * is the only way out, and that button closes this screen with the back animation.
     */
    private void showSuccessDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_success, null);
        MyDialog dialog = new MyDialog(this, 0, 0, view, R.style.DialogTheme);
        TextView tips = view.findViewById(R.id.dialog_tips_text);
        Button submit = view.findViewById(R.id.dialog_success_submit_button);
        tips.setText("您已划拨" +
                quantity +
                "台机具到您的盟友" +
                receiverName +
                "  " +
                receiverPhone +
                "名下，请注意通知您的盟友接收机具");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                overridePendingTransition(R.anim.transfer_back_enter, R.anim.transfer_back_exit);
                finish();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.transfer_choose_back_button:
                overridePendingTransition(R.anim.transfer_back_enter, R.anim.transfer_back_exit);
                finish();
                break;
            // Clearing the text alone would leave the filtered list on screen, so the refresh
            // reloads the full list from the server.
            case R.id.transfer_choose_clear_button:
                searchInput.setText("");
                refreshLayout.autoRefresh();
                break;
            // Filters the list currently shown rather than the server list, so a second search
            // only narrows the previous result until clear or onStart reloads it. Matching is a
            // case-sensitive substring test on name or phone, with null fields treated as empty,
            // so an empty keyword keeps every row.
            case R.id.transfer_choose_search_button:
                filteredUsers.clear();
                String searchKeyword = searchInput.getText().toString();
                for (int i = 0; i < users.size(); i++) {
                    String name = users.get(i).getUser_name() != null ? users.get(i).getUser_name() : "";
                    String phone = users.get(i).getUser_phone() != null ? users.get(i).getUser_phone() : "";
                    if (name.contains(searchKeyword) || phone.contains(searchKeyword)) {
                        filteredUsers.add(users.get(i));
                    }
                }
                users.clear();
                users.addAll(filteredUsers);
                adapter.notifyDataSetChanged();
                break;
            // A receiver must have been picked through onItemSelected; otherwise a long toast is
            // shown and nothing is sent.
            case R.id.button_confirm:
                if (receiverId.isEmpty()) {
                    toast.setText("请选择一个盟友");
                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.show();
                } else {
                    showConfirmDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Second step before sending: the transfer is submitted only from this dialog's confirm
     * button, and cancel just dismisses it.
     */
    private void showConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_confirm_tips, null);
        Dialog confirmDialog = builder.create();
        // The custom view is set on the window after show(), because an AlertDialog builds its own
        // content when first shown and would replace a view set earlier.
        confirmDialog.show();
        confirmDialog.getWindow().setContentView(view);
        confirmDialog.getWindow().setGravity(Gravity.CENTER);
        TextView tips = view.findViewById(R.id.dialog_tips_text);
        Button cancel = view.findViewById(R.id.dialog_confirm_tips_cancel_button);
        // Looked up inside the dialog's view, so this is a different button from the activity's
        // confirm button even though the id is the same.
        Button confirm = view.findViewById(R.id.button_confirm);
        tips.setText("确定将这" + quantity + "台机具划拨到您的盟友\n" + receiverName + receiverPhone + "名下？");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the request goes out; the reply is handled later
                // in submitTransfer's listeners.
                confirmDialog.dismiss();
                submitTransfer();
            }
        });
    }

    /**
     * Only sets up the layout, the status bar and the views; the first load happens in onStart.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transferchoose);
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        initViews();
    }

    /**
     * Reads the stored credentials, and the order id, detail id, serial number and quantity from
     * the launching intent; a missing extra leaves its field null. Then it wires the buttons, the
     * list and the refresh header.
     */
    private void initViews() {
        SharedPreferences sp = getSharedPreferences("lorvador.User", Context.MODE_PRIVATE);
        userId = sp.getString("user_id", "");
        loginToken = sp.getString("login_token", "");
        orderId = getIntent().getStringExtra("orderId");
        detailsId = getIntent().getStringExtra("detailsId");
        serialNumber = getIntent().getStringExtra("sn");
        quantity = getIntent().getStringExtra("quantity");
        intent = new Intent();
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        requestQueue = PaymentApplication.getInstance().getRequestQueue();
        backButton = findViewById(R.id.transfer_choose_back_button);
        backButton.setOnClickListener(this);
        refreshLayout = findViewById(R.id.transfer_choose_refresh_layout);
        recyclerView = findViewById(R.id.transfer_choose_recycler_view);
        confirmButton = findViewById(R.id.button_confirm);
        confirmButton.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        users = new ArrayList<>();
        filteredUsers = new ArrayList<>();
        // The adapter is given the users list object itself, so later changes are made with clear
        // and addAll on that list, each followed by notifyDataSetChanged.
        adapter = new TransferChooseAdapter(this, users);
        recyclerView.setAdapter(adapter);
        adapter.setOnSelectListener(this);
        searchInput = findViewById(R.id.transfer_choose_search_input);
        clearButton = findViewById(R.id.transfer_choose_clear_button);
        clearButton.setOnClickListener(this);
        searchButton = findViewById(R.id.transfer_choose_search_button);
        searchButton.setOnClickListener(this);
        ClassicsHeader header = new ClassicsHeader(this);
        header.setEnableLastTime(true);
        refreshLayout.setRefreshHeader(header);
        // Only pull-down refresh is used; loadSubordinates sends no paging fields and fetches the
        // whole list in one request.
        refreshLayout.setEnableLoadMore(false);
        // Every refresh, whether pulled by the user or started by autoRefresh, reloads the list
        // through loadSubordinates.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                loadSubordinates();
            }
        });
    }

    /**
     * Runs on every return to the foreground, so the shown list is replaced by a fresh full list
     * even if a search term is still in the box.
     */
    @Override
    protected void onStart() {
        super.onStart();
        refreshLayout.autoRefresh();
    }

    /**
     * Posts the credentials to underling.action and, on a 200 code, replaces users with the
     * returned data. The refresh indicator is stopped on every path: marked failed for an empty
     * body or a network error, and marked successful for any non-empty body, even when the code is
     * an error.
     */
    private void loadSubordinates() {
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "underling.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.equals("")) {
                    refreshLayout.finishRefresh(false);
                    Log.e(logTag, "****************获取下级列表 请求数据返回数据 null ");
                } else {
                    refreshLayout.finishRefresh(true);
                    try {
                        // 先把返回中的 null 替换成字符串再解析
                        JSONObject jsonObject = JSON.parseObject(ConvertUtil.quoteNulls(response));
                        // A missing code or msg, or a body that is not JSON, throws and ends in
                        // the catch, which only logs.
                        if (jsonObject.get("code").toString().equals("200")) {
                            Gson gson = new Gson();
                            // Gson reads the raw response, not the null-quoted copy, so JSON nulls
                            // stay null in the model; the search step therefore guards name and
                            // phone against null.
                            TransferChooseModel result = gson.fromJson(response, TransferChooseModel.class);
                            users.clear();
                            users.addAll(result.getData());
                            adapter.notifyDataSetChanged();
                        } else if (jsonObject.get("code").toString().equals("401")) {
                            // A 401 is treated as an ended login: the message is shown,
                            // LoginActivity is started and this screen is closed.
                            toast.setText(jsonObject.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();
                            intent.setClass(TransferChooseActivity.this, LoginActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.transfer_back_enter, R.anim.transfer_back_exit);
                            finish();
                        } else {
                            toast.setText(jsonObject.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    } catch (Exception e) {
                        Log.e(logTag, "****************未激活机具列表 数据格式或程序出错了");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                refreshLayout.finishRefresh(false);
                Log.e(logTag, "****************未激活机具列表 请求api失败 error = " + error.getMessage());
            }
        }) {
            // Sent as form fields in the POST body.
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                params.put("login_token", loginToken);
                return params;
            }

            // Attaches the cookie string saved under my_Cookie in lorvador.cookies, reading it
            // again for each request; if nothing is stored, an empty string is sent.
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
     * Posts the transfer of the order and device taken from the intent to the receiver picked in
     * the list. Only a 200 code shows the success dialog. Other codes show the server message, and
     * 401 also goes to login. Network errors are only logged, so the user stays on this screen.
     */
    private void submitTransfer() {
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "submitTransferInfo.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.equals("")) {
                    Log.e(logTag, "****************确定划拨 请求数据返回数据 null ");
                } else {
                    try {
                        // 先把返回中的 null 替换成字符串再解析
                        JSONObject jsonObject = JSON.parseObject(ConvertUtil.quoteNulls(response));
                        if (jsonObject.get("code").toString().equals("200")) {
                            showSuccessDialog();
                        } else if (jsonObject.get("code").toString().equals("401")) {
                            toast.setText(jsonObject.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();
                            intent.setClass(TransferChooseActivity.this, LoginActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.transfer_back_enter, R.anim.transfer_back_exit);
                            finish();
                        } else {
                            toast.setText(jsonObject.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    } catch (Exception e) {
                        Log.e(logTag, "****************确定划拨 数据格式或程序出错了");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(logTag, "****************确定划拨 请求api失败 error = " + error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                params.put("login_token", loginToken);
                params.put("order_id", orderId);
                params.put("g_details_id", detailsId);
                params.put("sn", serialNumber);
                params.put("receiver_id", receiverId);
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
     * Keeps a single selection. The receiver is read from users at the given position, and the
     * data argument is not used. Concatenation with "" turns a null id, name or phone into the
     * text "null". Tapping a row that is already checked only rewrites the receiver fields.
     */
    @Override
    public void onItemSelected(int position, List<TransferChooseModel.Data> data) {
        receiverId = "" + users.get(position).getUser_id();
        receiverName = "" + users.get(position).getUser_name();
        receiverPhone = "" + users.get(position).getUser_phone();
        if (users.get(position).isChecked()) {
        } else {
            // Example: selecting row 2 while row 0 is checked sets row 2 to true and row 0 to
            // false, then redraws the list once.
            for (int i = 0; i < users.size(); i++) {
                TransferChooseModel.Data item = users.get(i);
                if (i == position) {
                    item.setChecked(true);
                } else {
                    item.setChecked(false);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }
}
