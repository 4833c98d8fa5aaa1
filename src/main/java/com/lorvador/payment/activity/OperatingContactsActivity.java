/*
 * Lets an operator pick a receiver by phone number, load the goods list for the transfer named by
 * the incoming details_id, and submit that transfer, finishing with a follow-up confirmation
 * dialog. The "typeE" extra picks the mode: when it is empty or "null" the user path runs
 * (searchUser, submitTransfer); otherwise the employee path runs (searchEmployee,
 * submitEmployeeTransfer), which also shows the two cut switches. The steps run in a fixed order:
 * a search fills the receiver fields and opens the receiver dialog; its button calls
 * loadTransferList, which fills dataList, the totals and goodsIds; the transfer button flattens
 * those rows into joined strings and submits them. Every request is a Volley POST on the shared
 * application queue. Each sends the stored cookie and form params read from the instance fields.
 * Every response is parsed with fastjson: code "200" moves on, "401" opens LoginActivity, and any
 * other code toasts the server's msg.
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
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
import com.lorvador.payment.adapter.GoodsAdapter3;
import com.lorvador.payment.custom.ConvertUtil;
import com.lorvador.payment.custom.MyDialog;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.itheima.roundedimageview.RoundedImageView;

import com.bumptech.glide.request.RequestOptions;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import com.bumptech.glide.Glide;

public class OperatingContactsActivity extends Activity implements View.OnClickListener, GoodsAdapter3.OnGoodsClickListener {
    /**
     * Built from this.toString(), so each instance's log lines carry that instance's own identity
     * string.
     */
    private String logTag = this + " Log 输出";
    private Toast toast;
    /**
     * Set to this in onCreate before initView runs; showReceiverDialog uses it as the dialog and
     * inflater context.
     */
    private OperatingContactsActivity activity;
    private RequestQueue requestQueue;
    /**
     * Each request method overwrites this with its newest request, so only the latest one is
     * referenced.
     */
    private StringRequest currentRequest;
    /**
     * One Intent reused for every navigation; setClass changes the target each time, but extras
     * added by onItemClick stay on it for later startActivity calls.
     */
    private Intent intent;
    private ImageButton backButton;
    private EditText phoneInput;
    private Button searchButton;
    private ConstraintLayout searchLayout, resultLayout;
    private TextView receiverText;
    private RecyclerView recyclerView;
    private TextView totalMoneyText, totalNumText, hintText;
    private Button transferButton;
    /**
     * The same JSONArray instance is handed to the adapter in initView; loadTransferList clears
     * and refills it in place and then notifies the adapter, so the adapter always reads the
     * current rows.
     */
    private JSONArray dataList;
    private GoodsAdapter3 adapter;
    private LinearLayout employeeLayout;
    private Switch firstCutSwitch, secondCutSwitch;

    private String userId = "";
    private String loginToken = "";
    private String operId = "";
    private String detailsId = "";
    private String receiverId = "";
    private String receiverName = "";
    private String receiverPhone = "";
    private String type = "";
    private String subOrderId = "";
    private String subGDetailsId = "";
    private String subSn = "";
    /**
     * num, sum and price, like subOrderId, subGDetailsId and subSn, hold one value per row joined
     * by "-"; onClick rebuilds them just before a submit.
     */
    private String num = "";
    private String sum = "";
    private String price = "";
    /**
     * totalNum and totalMoney are copied from the list response; totalMoney is also reused in the
     * user-mode confirmation text.
     */
    private String totalNum = "";
    private String totalMoney = "";
    private String goodsId = "";
    /**
     * "0" means neither switch is on, "1" the first and "2" the second; only
     * submitEmployeeTransfer sends it.
     */
    private String cut = "0";
    /**
     * One goods_id per loaded row, in dataList order, so index i matches row i; onClick rejects
     * empty entries and joins the rest. Being public static, it outlives this instance and is
     * reachable from other classes.
     */
    public static ArrayList<String> goodsIds = new ArrayList<>();
    /**
     * Set by onItemClick to the tapped row's goods_id just before OperatingSNActivity opens;
     * public static, so other classes can read it.
     */
    public static String selectedGoodsId = "";

    /**
     * Reads the stored login identity, works out the mode, binds the views and click handlers,
     * wires the two mutually exclusive cut switches and attaches the adapter to the shared
     * dataList.
     */
    private void initView() {
        SharedPreferences sp_user = getSharedPreferences("lorvador.User", Context.MODE_PRIVATE);
        userId = sp_user.getString("user_id", "");
        loginToken = sp_user.getString("login_token", "");
        operId = sp_user.getString("oper_id", "");
        // getStringExtra returns null when the extra is absent, and concatenating "" turns that
        // into the text "null". That is why every mode check tests both "" and "null".
        type = getIntent().getStringExtra("typeE") + "";
        intent = new Intent();
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        requestQueue = PaymentApplication.getInstance().getRequestQueue();
        backButton = findViewById(R.id.ib_back);
        backButton.setOnClickListener(this);
        phoneInput = findViewById(R.id.et_phone);
        searchButton = findViewById(R.id.bt_search);
        searchButton.setOnClickListener(this);
        searchLayout = findViewById(R.id.cl_search);
        receiverText = findViewById(R.id.tv_receiver);
        recyclerView = findViewById(R.id.rv_goods);
        totalMoneyText = findViewById(R.id.tv_total_money);
        totalNumText = findViewById(R.id.tv_total_num);
        transferButton = findViewById(R.id.bt_transfer);
        transferButton.setOnClickListener(this);
        resultLayout = findViewById(R.id.cl_result);
        hintText = findViewById(R.id.tv_hint);
        employeeLayout = findViewById(R.id.ll_employee);
        firstCutSwitch = findViewById(R.id.switch_first_cut);
        secondCutSwitch = findViewById(R.id.switch_second_cut);
        // In user mode the hint asks for a user account and the cut switches are hidden; in
        // employee mode the hint asks for an employee account and the switches are shown.
        if (type.isEmpty() || type.equals("null")) {
            hintText.setText("请输入用户账号");
            employeeLayout.setVisibility(View.GONE);
        } else {
            hintText.setText("请输入员工账号");
            employeeLayout.setVisibility(View.VISIBLE);
        }

        firstCutSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking the other switch comes before setting cut. If the other switch was
                // on, its listener fires with false and sets cut to "0", and the assignment after
                // it then wins with "1". Reversing the two lines would leave cut at "0".
                if (isChecked) {
                    secondCutSwitch.setChecked(false);
                    cut = "1";
                } else {
                    cut = "0";
                }
            }
        });
        secondCutSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Mirror of the first switch. Checking this one clears the first, whose listener
                // resets cut to "0" before this line sets "2". If the first switch was already
                // off, setChecked(false) causes no callback.
                if (isChecked) {
                    firstCutSwitch.setChecked(false);
                    cut = "2";
                } else {
                    cut = "0";
                }
            }
        });
        // canScrollVertically returns false, so the RecyclerView never scrolls vertically by
        // itself.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(linearLayoutManager);
        dataList = new JSONArray();
        adapter = new GoodsAdapter3(this, dataList);
        // Row taps come back to onItemClick on this activity.
        adapter.setClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Posts the given transfer id with a fixed status of "2". Only the cancel button of
     * showConfirmDialog calls it. The activity finishes after a "200", and after a "401" once the
     * login screen has opened. Any other code, an empty body or a parse error leaves the screen
     * open.
     */
    private void confirmTransfer(String id) {
        //确认或取消划拨
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        currentRequest = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "confirmTransferOrWithdrawal.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty body is only logged; the user gets no feedback.
                if (response.equals("")) {
                    Log.e(logTag, "****************运营划拨确认和撤回 请求数据返回数据 response = null");
                } else {
                    try {
                        // Unlike the two submit methods, this passes the raw body through
                        // ConvertUtil.quoteNulls before parsing.
                        JSONObject jsonObject = JSON.parseObject(ConvertUtil.quoteNulls(response));
                        if (jsonObject.get("code").toString().equals("200")) {
                            toast.setText(jsonObject.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();
                            // No return here, so control falls through to finish() below after the
                            // success toast.
                            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                        } else if (jsonObject.get("code").toString().equals("401")) {
                            toast.setText(jsonObject.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();
                            intent.setClass(OperatingContactsActivity.this, LoginActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                        } else {
                            toast.setText(jsonObject.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.show();
                            // Returning skips finish(), so the screen stays open after a failure
                            // code and the user can choose again.
                            return;
                        }
                        // Reached only from the "200" and "401" branches.
                        finish();
                    } catch (Exception e) {
                        Log.e(logTag, "****************运营划拨确认和撤回 数据格式或程序出错了");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(logTag, "****************运营划拨确认和撤回 请求api失败");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headerMap = new HashMap<String, String>();
                // The cookie comes from the "lorvador.cookies" preferences; when nothing is
                // stored, an empty Cookie header is sent. Every request in this class builds its
                // headers the same way.
                SharedPreferences sharedPreferences = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
                String cookie = sharedPreferences.getString("my_Cookie", "");
                headerMap.put("Cookie", cookie);
                return headerMap;
            }

            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("user_id", userId);//用户id
                map.put("login_token", loginToken);//token
                map.put("oper_id", operId);//运营id
                map.put("id", id);
                // The status value is fixed; the only thing that varies per call is the id.
                map.put("status", "2");
                return map;
            }
        };
        requestQueue.add(currentRequest);
    }

    /**
     * Shows a non-cancelable dialog with the given text in its tv_total_money view. bt_confirm
     * opens OperatingRecordActivity and closes this screen, while bt_cancel posts confirmTransfer
     * for the id the submit returned. setCancelable(false) forces the user to pick one of the two
     * buttons.
     */
    private void showConfirmDialog(String info, final String id) {
        final String idd = id;
        View customDialog = LayoutInflater.from(OperatingContactsActivity.this).inflate(R.layout.activity_transfer_dialog, null);
        // The dialog wraps the inflated custom view and uses the MyDialogStyle style.
        final MyDialog dialog = new MyDialog(OperatingContactsActivity.this, 0, 0, customDialog, R.style.MyDialogStyle);
        TextView infoText = customDialog.findViewById(R.id.tv_total_money);
        Button confirmButton = customDialog.findViewById(R.id.bt_confirm);
        Button cancelButton = customDialog.findViewById(R.id.bt_cancel);
        infoText.setText(info + "");
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Reuses the shared intent, so any extras set earlier by onItemClick are still
                // attached when OperatingRecordActivity starts.
                intent.setClass(OperatingContactsActivity.this, OperatingRecordActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                finish();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog is dismissed first, then the id captured when the dialog was built is
                // sent.
                confirmTransfer(idd);
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Shows the found receiver's image, name and phone in a non-cancelable dialog. Its one button,
     * the bt_cancel view, moves the flow on to loadTransferList.
     */
    private void showReceiverDialog(String path, String name, String phone) {
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        View customDialog = LayoutInflater.from(activity).inflate(R.layout.dialog_transfer_confirm, null);
        RoundedImageView image = customDialog.findViewById(R.id.riv_icon);
        TextView nameText = customDialog.findViewById(R.id.tv_name);
        TextView phoneText = customDialog.findViewById(R.id.tv_phone);
        Button confirmButton = customDialog.findViewById(R.id.bt_cancel);
        RequestOptions options = new RequestOptions();
        // Center-cropped, no fade animation, both original and transformed images cached on disk,
        // and image_empty shown while the image loads.
        options.centerCrop().dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.image_empty);
        Glide.with(this).load(path).apply(options).into(image);
        nameText.setText(name);
        phoneText.setText(phone);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // receiverId is read when the button is tapped, not when the dialog is built. An
                // empty id stops the flow with the "ally account invalid" toast; otherwise the
                // transfer list is requested.
                if (receiverId.isEmpty()) {
                    toast = Toast.makeText(OperatingContactsActivity.this, "", Toast.LENGTH_SHORT);
                    toast.setText("盟友账号失效");
                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.show();
                } else {
                    // name and phone are passed along only for the result label; the list request
                    // itself is keyed by detailsId.
                    loadTransferList(name, phone);
                }
            }
        });
        dialog.setCancelable(false);
        dialog.show();
        // The custom view is set on the window after show(). AlertDialog installs its own content
        // when it is first shown, and that would replace a view set before.
        dialog.getWindow().setContentView(customDialog);
        dialog.getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * Looks up a user by the typed phone number. It sends only user_phone, without the login
     * fields that searchEmployee adds. On "200" it stores the receiver's id, name and phone and
     * opens showReceiverDialog with the returned image path.
     */
    private void searchUser() {
        //运营搜索用户账号
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        currentRequest = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "inPhoneGetUserInfo.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.equals("")) {
                    Log.e(logTag, "****************运营搜索用户账号 请求数据返回数据 response = null");
                } else {
                    try {
                        JSONObject jsonObject = JSON.parseObject(ConvertUtil.quoteNulls(response));
                        if (jsonObject.get("code").toString().equals("200")) {
                            // The data value is turned back into a string and parsed again to get
                            // a JSONObject.
                            JSONObject data = JSON.parseObject(jsonObject.get("data") + "");
                            // Appending "" turns a missing key into the text "null" rather than a
                            // null reference.
                            receiverId = data.get("user_id") + "";
                            receiverName = data.get("user_name") + "";
                            receiverPhone = data.get("user_phone") + "";
                            showReceiverDialog(data.get("user_img") + "", receiverName, receiverPhone);
                        } else if (jsonObject.get("code").toString().equals("401")) {
                            toast.setText(jsonObject.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();
                            intent.setClass(OperatingContactsActivity.this, LoginActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                            // After a "401" the activity opens the login screen and then closes
                            // itself.
                            finish();
                        } else {
                            toast.setText(jsonObject.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    } catch (Exception e) {
                        Log.e(logTag, "****************运营搜索用户账号 数据格式或程序出错了");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(logTag, "运营搜索用户账号 请求api失败");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headerMap = new HashMap<String, String>();
                SharedPreferences sharedPreferences = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
                String cookie = sharedPreferences.getString("my_Cookie", "");
                headerMap.put("Cookie", cookie);
                return headerMap;
            }

            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("user_phone", phoneInput.getText().toString() + "");
                return map;
            }
        };
        requestQueue.add(currentRequest);
    }

    /**
     * Requests the goods rows for detailsId. On "200" it swaps the search panel for the result
     * panel, shows the receiver label and the totals, and refreshes both goodsIds and dataList
     * from data_list. On a failure code the toast is shown and the search panel stays visible.
     */
    private void loadTransferList(String name, String phone) {
        //运营中心确认划拨信息
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        currentRequest = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "transferListSubmission.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.equals("")) {
                    Log.e(logTag, "****************运营中心确认划拨信息 请求数据返回数据 response = null");
                } else {
                    try {
                        JSONObject jsonObject = JSON.parseObject(ConvertUtil.quoteNulls(response));
                        if (jsonObject.get("code").toString().equals("200")) {
                            JSONObject data = JSON.parseObject(jsonObject.get("data") + "");
                            searchLayout.setVisibility(View.GONE);
                            resultLayout.setVisibility(View.VISIBLE);
                            // For example, a name "Li" and phone "123" show as "划拨到盟友：Li  123",
                            // with two spaces between them.
                            receiverText.setText("划拨到盟友：" + name + "  " + phone);
                            totalNum = data.get("total_num") + "";
                            totalMoney = data.get("total_money") + "";
                            totalMoneyText.setText("¥ " + totalMoney);
                            // For example, a total_num of 3 is shown as "3台".
                            totalNumText.setText(totalNum + "台");
                            JSONArray list = JSON.parseArray(data.get("data_list") + "");
                            // Clearing first keeps goodsIds the same length as the new list.
                            // onClick relies on index i of goodsIds matching row i of dataList.
                            goodsIds.clear();
                            for (int i = 0; i < list.size(); i++) {
                                // data_list is parsed again on every pass to read row i. A row
                                // whose goods_id is an empty string keeps an empty entry, which
                                // onClick later reports as an unselected package.
                                JSONObject list_object = JSON.parseObject(JSON.parseArray(data.get("data_list") + "").get(i) + "");
                                goodsIds.add(list_object.get("goods_id") + "");
                            }
                            // The list is refilled in place rather than replaced, because the
                            // adapter holds this same array.
                            dataList.clear();
                            dataList.addAll(list);
                            adapter.notifyDataSetChanged();
                        } else if (jsonObject.get("code").toString().equals("401")) {
                            toast.setText(jsonObject.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();
                            intent.setClass(OperatingContactsActivity.this, LoginActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                            finish();
                        } else {
                            toast.setText(jsonObject.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.show();
                            return;
                        }
                    } catch (Exception e) {
                        Log.e(logTag, "****************运营中心确认划拨信息 数据格式或程序出错了");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(logTag, "运营中心确认划拨信息 请求api失败");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headerMap = new HashMap<String, String>();
                SharedPreferences sharedPreferences = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
                String cookie = sharedPreferences.getString("my_Cookie", "");
                headerMap.put("Cookie", cookie);
                return headerMap;
            }

            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("user_id", userId);//用户id
                map.put("login_token", loginToken);//token
                map.put("oper_id", operId);//运营id
                map.put("id", detailsId);//详情id
                return map;
            }
        };
        requestQueue.add(currentRequest);
    }

    /**
     * Employee-mode counterpart of searchUser. It calls a different endpoint and also sends
     * user_id and login_token. Its response handling is the same: store the receiver fields and
     * show the receiver dialog. Its log lines reuse the user-search text.
     */
    private void searchEmployee() {
        //运营搜索员工账号
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        currentRequest = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "inPhoneGetEmployeeInfo.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.equals("")) {
                    Log.e(logTag, "****************运营搜索用户账号 请求数据返回数据 response = null");
                } else {
                    try {
                        JSONObject jsonObject = JSON.parseObject(ConvertUtil.quoteNulls(response));
                        if (jsonObject.get("code").toString().equals("200")) {
                            JSONObject data = JSON.parseObject(jsonObject.get("data") + "");
                            receiverId = data.get("user_id") + "";
                            receiverName = data.get("user_name") + "";
                            receiverPhone = data.get("user_phone") + "";
                            showReceiverDialog(data.get("user_img") + "", receiverName, receiverPhone);
                        } else if (jsonObject.get("code").toString().equals("401")) {
                            toast.setText(jsonObject.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();
                            intent.setClass(OperatingContactsActivity.this, LoginActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                            finish();
                        } else {
                            toast.setText(jsonObject.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    } catch (Exception e) {
                        Log.e(logTag, "****************运营搜索用户账号 数据格式或程序出错了");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(logTag, "运营搜索用户账号 请求api失败");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headerMap = new HashMap<String, String>();
                SharedPreferences sharedPreferences = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
                String cookie = sharedPreferences.getString("my_Cookie", "");
                headerMap.put("Cookie", cookie);
                return headerMap;
            }

            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("user_phone", phoneInput.getText().toString() + "");
                map.put("user_id", userId);//用户id
                map.put("login_token", loginToken);//token
                return map;
            }
        };
        requestQueue.add(currentRequest);
    }

    /**
     * Submits a user-mode transfer with every aggregated field built in onClick. On "200" it opens
     * showConfirmDialog with the record id the server returns. This response is parsed directly,
     * without ConvertUtil.quoteNulls.
     */
    private void submitTransfer() {
        //运营点击确认划拨
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        currentRequest = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "submitTheTransfer.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.equals("")) {
                    Log.e(logTag, "****************提交划拨数据 请求数据返回数据 response = null");
                } else {
                    try {
                        JSONObject jsonObject = JSON.parseObject(response);
                        if (jsonObject.get("code").toString().equals("200")) {
                            JSONObject data = JSON.parseObject(jsonObject.get("data") + "");
                            // For example, a totalMoney of "1200" produces "是否收到机具款1200元？", which
                            // asks whether the 1200 payment for the machines was received.
                            showConfirmDialog("是否收到机具款" + totalMoney + "元？", data.get("id") + "");
                        } else if (jsonObject.get("code").toString().equals("401")) {
                            toast.setText(jsonObject.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();
                            intent.setClass(OperatingContactsActivity.this, LoginActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                            finish();
                        } else {
                            toast.setText(jsonObject.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    } catch (Exception e) {
                        Log.e(logTag, "****************提交划拨数据 数据格式或程序出错了");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(logTag, "****************提交划拨数据 请求api失败");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headerMap = new HashMap<String, String>();
                SharedPreferences sharedPreferences = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
                String cookie = sharedPreferences.getString("my_Cookie", "");
                headerMap.put("Cookie", cookie);
                return headerMap;
            }

            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("user_id", userId);//用户id
                map.put("login_token", loginToken);//token
                map.put("oper_id", operId);//运营id
                map.put("id", detailsId);//详情id
                // receiverId is whatever the last successful search stored.
                map.put("receiver_id", receiverId);//接收方id
                map.put("sub_order_id", subOrderId);//订单子id
                map.put("sub_g_details_id", subGDetailsId);//产品详情子id
                // Serial numbers are joined with "," within a row and with "-" between rows.
                map.put("sub_sn", subSn);//sn号
                map.put("num", num);//数量
                map.put("sum", sum);//总价
                map.put("price", price);//单价
                map.put("total_num", totalNum);//总台数
                map.put("total_money", totalMoney);//总金额
                // goodsId is the "-"-joined goodsIds, built in onClick after the empty-entry
                // check.
                map.put("goods_id", goodsId);//产品id
                return map;
            }
        };
        requestQueue.add(currentRequest);
    }

    /**
     * Same endpoint and parameters as submitTransfer, plus cut from the two switches. On "200" it
     * asks whether to issue the machines to the employee instead of asking about payment.
     */
    private void submitEmployeeTransfer() {
        //运营点击确认划拨给员工
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        currentRequest = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "submitTheTransfer.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.equals("")) {
                    Log.e(logTag, "****************提交员工划拨数据 请求数据返回数据 response = null");
                } else {
                    try {
                        JSONObject jsonObject = JSON.parseObject(response);
                        if (jsonObject.get("code").toString().equals("200")) {
                            JSONObject data = JSON.parseObject(jsonObject.get("data") + "");
                            showConfirmDialog("是否确定发放机具给员工", data.get("id") + "");
                        } else if (jsonObject.get("code").toString().equals("401")) {
                            toast.setText(jsonObject.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();
                            intent.setClass(OperatingContactsActivity.this, LoginActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                            finish();
                        } else {
                            toast.setText(jsonObject.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    } catch (Exception e) {
                        Log.e(logTag, "****************提交员工划拨数据 数据格式或程序出错了");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(logTag, "****************提交员工划拨数据 请求api失败");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headerMap = new HashMap<String, String>();
                SharedPreferences sharedPreferences = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
                String cookie = sharedPreferences.getString("my_Cookie", "");
                headerMap.put("Cookie", cookie);
                return headerMap;
            }

            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("user_id", userId);//用户id
                map.put("login_token", loginToken);//token
                map.put("oper_id", operId);//运营id
                map.put("id", detailsId);//详情id
                map.put("receiver_id", receiverId);//接收方id
                map.put("sub_order_id", subOrderId);//订单子id
                map.put("sub_g_details_id", subGDetailsId);//产品详情子id
                map.put("sub_sn", subSn);//sn号
                map.put("num", num);//数量
                map.put("sum", sum);//总价
                map.put("price", price);//单价
                map.put("total_num", totalNum);//总台数
                map.put("total_money", totalMoney);//总金额
                map.put("goods_id", goodsId);//产品id
                // This is the value left by the switch listeners at the moment of submit.
                map.put("cut", cut);
                return map;
            }
        };
        requestQueue.add(currentRequest);
    }

    /**
     * Sets up the layout and the status bar, keeps the details id from the launching intent, then
     * builds the view state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operating_contact);
        // Must come before initView: the dialogs built later use this reference.
        activity = this;
        // Makes the status bar translucent and switches it to light mode, which gives dark status
        // icons.
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        // This value is not concatenated with "" the way typeE is, so it stays null when the extra
        // is absent.
        detailsId = getIntent().getStringExtra("details_id");
        initView();
    }

    /**
     * Routes the back, search and transfer buttons by view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                finish();
                break;
            case R.id.bt_search:
                toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
                String phone = phoneInput.getText().toString() + "";
                // The entry must be at least 11 characters long; for example, a 10-character entry
                // is rejected with a toast and no request is sent. The isEmpty test is already
                // covered by the length test.
                if (phone.isEmpty() || phone.length() < 11) {
                    toast.setText("请输入完整的盟友账号");
                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.show();
                } else {
                    // The same mode test as in initView picks the user or the employee lookup.
                    if (type.isEmpty() || type.equals("null")) {
                        searchUser();
                    } else {
                        searchEmployee();
                    }
                }
                break;
            case R.id.bt_transfer:
                toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
                // The aggregates are reset so that a second tap rebuilds them instead of appending
                // to the previous submission's strings.
                subOrderId = "";
                subGDetailsId = "";
                subSn = "";
                num = "";
                sum = "";
                price = "";
                String snList = "";
                // Flattens every row into parallel strings. For example, row 0 with num 2 and SNs
                // A,B plus row 1 with num 1 and SN C give num "2-1" and subSn "A,B-C". If dataList
                // is empty, every field stays "".
                for (int i = 0; i < dataList.size(); i++) {
                    JSONObject object = JSON.parseObject(dataList.get(i) + "");
                    // The first row starts each string without a leading "-"; later rows append
                    // "-" and their value.
                    if (i == 0) {
                        subOrderId = object.get("sub_order_id") + "";
                        subGDetailsId = object.get("sub_g_details_id") + "";
                        num = object.get("num") + "";
                        sum = object.get("sum") + "";
                        price = object.get("price") + "";
                        JSONArray snJarr = JSON.parseArray(object.get("sn_list") + "");
                        snList = "";
                        for (int g = 0; g < snJarr.size(); g++) {
                            JSONObject obj = JSON.parseObject(snJarr.get(g) + "");
                            if (snList.isEmpty()) {
                                snList = obj.get("sn") + "";
                            } else {
                                snList = snList + "," + obj.get("sn");
                            }
                        }
                        subSn = snList;
                    } else {
                        // snList is cleared for each later row, so each "-" group of subSn holds
                        // only that row's serials.
                        snList = "";
                        subOrderId = subOrderId + "-" + object.get("sub_order_id");
                        subGDetailsId = subGDetailsId + "-" + object.get("sub_g_details_id");
                        num = num + "-" + object.get("num");
                        sum = sum + "-" + object.get("sum");
                        price = price + "-" + object.get("price");
                        JSONArray snJarr = JSON.parseArray(object.get("sn_list") + "");
                        for (int g = 0; g < snJarr.size(); g++) {
                            JSONObject obj = JSON.parseObject(snJarr.get(g) + "");
                            if (snList.isEmpty()) {
                                snList = obj.get("sn") + "";
                            } else {
                                snList = snList + "," + obj.get("sn");
                            }
                        }
                        subSn = subSn + "-" + snList;
                    }
                }
                // goodsIds is scanned in row order, and the first empty entry aborts the submit.
                // Its index is used to look up the row's goods_name in dataList, which assumes the
                // two lists line up.
                for (int i = 0; i < goodsIds.size(); i++) {
                    if (goodsIds.get(i).isEmpty()) {
                        JSONObject object = JSON.parseObject(dataList.get(i) + "");
                        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
                        toast.setText(object.get("goods_name") + "的套餐未选择");
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.show();
                        return;
                    }
                }
                // Joins the ids with "-"; for example, ["7","9"] gives "7-9". If goodsIds is
                // empty, the loop never runs and goodsId keeps its previous value.
                for (int i = 0; i < goodsIds.size(); i++) {
                    if (i == 0) {
                        goodsId = "" + goodsIds.get(i);
                    } else {
                        goodsId = goodsId + "-" + goodsIds.get(i);
                    }
                }
                // The mode picks which submit runs; only the employee submit sends cut.
                if (type.isEmpty() || type.equals("null")) {
                    submitTransfer();
                } else {
                    submitEmployeeTransfer();
                }
                break;
        }
    }

    /**
     * Opens OperatingSNActivity for the tapped row. It first records the row's goods_id in the
     * static selectedGoodsId, then passes the receiver's name and phone, the row's JSON text and
     * the position as a String. The extras are added to the shared intent, so they accumulate
     * across taps.
     */
    @Override
    public void onItemClick(int position) {
        intent.setClass(this, OperatingSNActivity.class);
        selectedGoodsId = JSON.parseObject(dataList.get(position) + "").get("goods_id") + "";
        intent.putExtra("transfer_name", receiverName);
        intent.putExtra("transfer_phone", receiverPhone);
        intent.putExtra("jsonData", dataList.get(position) + "");
        intent.putExtra("position", position + "");
        startActivity(intent);
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
    }

    /**
     * Returns true only when the view is an EditText and the touch point is outside its
     * window-relative bounds. A point exactly on an edge counts as outside, because the
     * comparisons are strict. A null view fails instanceof and yields false.
     */
    public boolean isTouchOutside(View view, MotionEvent event) {
        if ((view instanceof EditText)) {
            // getLocationInWindow fills this array with the view's left and top position in window
            // coordinates; the right and bottom edges are derived from its width and height.
            int[] leftTop = {0, 0};
            view.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            return !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // 点击输入框以外的区域时隐藏软键盘
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // getCurrentFocus may return null. isTouchOutside then returns false, so v is never
            // dereferenced below.
            View v = getCurrentFocus();
            if (isTouchOutside(v, event)) {
                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // Hides the keyboard using the focused field's window token; the focus itself
                    // is left unchanged.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            // ACTION_DOWN still goes through the normal Activity dispatch after the keyboard
            // check, so the tap reaches its target view.
            return super.dispatchTouchEvent(event);
        }
        // Every other action is offered to the window's view hierarchy first and falls back to
        // onTouchEvent when no view consumes it. This matches Activity.dispatchTouchEvent for
        // events other than ACTION_DOWN.
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        return onTouchEvent(event);
    }
}
