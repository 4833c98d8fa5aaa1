/*
 * Shows a paged list of notices of one type for the logged-in user, and lets the user select and
 * delete them. The login values from the "lorvador.User" preferences and the type extra go into
 * every request. onStart, pull-to-refresh and a successful delete each reset page to 1, clear
 * messages and call loadMessages, while load-more only advances page. loadMessages posts to
 * queryNoticeList.action and appends the parsed rows; on failure it usually steps page back so the
 * same page is asked for again. Edit mode shows a bottom bar whose checked rows are joined into an
 * id string and posted by deleteNotices to delNotice.action.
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
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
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
import com.lorvador.payment.adapter.MessageListAdapter;
import com.lorvador.payment.custom.ConvertUtil;
import com.lorvador.payment.model.MessageListModel;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageListActivity extends Activity implements View.OnClickListener {

    //***添加日志调试标签***
    private String logTag = "MessageListActivity";

    /**
     * Taken from PaymentApplication, so list and delete requests go through the same shared queue.
     */
    private RequestQueue requestQueue;
    /**
     * Holds the most recently built request; loadMessages and deleteNotices both overwrite it.
     */
    private StringRequest request;
    private String userId;
    private String loginToken;
    private ImageButton backButton;
    private Intent intent;
    private Toast toast;
    private TextView titleView;
    private String type, name;
    /**
     * Replaced on every successful list response by the Gson-parsed page; only its data list is
     * copied into messages.
     */
    private MessageListModel listModel;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView messageList;
    /**
     * Backing list handed to the adapter; it accumulates every loaded page, so a delete covers
     * checked rows from all pages loaded so far.
     */
    private List<MessageListModel.Data> messages;
    private MessageListAdapter adapter;
    private ImageButton editButton;
    private Button cancelEditButton;
    private RelativeLayout bottomBar;
    private CheckBox selectAllCheckBox;
    private Button deleteButton;
    /**
     * Set to 1 while editing and 0 otherwise; being static, it is shared by every instance of this
     * class rather than held per screen.
     */
    public static int editMode = 0;
    /**
     * Reused between delete clicks and cleared before each rebuild.
     */
    private JSONArray selectedIdArray = new JSONArray();
    /**
     * Comma-joined ids sent as the data parameter of delNotice.action; it must be set before
     * deleteNotices runs, because getParams reads this field.
     */
    private String selectedIds;
    /**
     * One-based page index sent with each list request; load-more raises it and most failures
     * lower it again, so a failed page is requested again on the next pull.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        //****************************************
        //设置系统状态栏颜色
        //****************************************
        QMUIStatusBarHelper.translucent(this);

        QMUIStatusBarHelper.setStatusBarLightMode(this);
        //****************************************
        //初始化界面参数
        //****************************************
        SharedPreferences sharedPreferences = getSharedPreferences("lorvador.User", Context.MODE_PRIVATE);
        // onStart always runs after onCreate and reads these two values again before any request
        // is made.
        userId = sharedPreferences.getString("user_id", "");
        loginToken = sharedPreferences.getString("login_token", "");
        // type is sent with every list request, while name is only shown as the title.
        type = getIntent().getStringExtra("type");
        name = getIntent().getStringExtra("name");
        // initViews must run before onStart, which clears messages and notifies the adapter that
        // initViews creates.
        initViews();
    }



    @Override
    protected void onStart() {
        super.onStart();
        //***************************************
        //读取保存的用户参数
        //***************************************
        try {
            // Credentials are reread on each start, so values saved while this screen was hidden
            // take effect when it returns.
            SharedPreferences sharedPreferences = getSharedPreferences("lorvador.User", Context.MODE_PRIVATE);
            userId = sharedPreferences.getString("user_id", "");
            loginToken = sharedPreferences.getString("login_token", "");
        } catch (Exception ex) {
            userId = "";
            loginToken = "";
        }

        // Both values must be non-empty; otherwise the activity closes with the slide animation
        // instead of loading.
        if (!userId.equals("") && !loginToken.equals("")) {
            // Every return to the foreground discards loaded pages and starts over at page 1.
            page = 1;
            messages.clear();
            adapter.notifyDataSetChanged();
            loadMessages();
        } else {
            this.overridePendingTransition(
                    R.anim.mycode_base_slide_left_in,
                    R.anim.mycode_base_slide_right_out
            );
            MessageListActivity.this.finish();
        }
    }

    private void initViews(){

        intent = new Intent();
        // One Toast is reused throughout; each caller sets its text, gravity and duration before
        // show, so settings from an earlier message do not carry over.
        toast = Toast.makeText(this,"",Toast.LENGTH_SHORT);
        requestQueue = PaymentApplication.getInstance().getRequestQueue();

        //***********返回按钮**********
        backButton = (ImageButton) findViewById(R.id.common_layout_header_back);
        backButton.setOnClickListener(this);

        //编辑
        editButton = (ImageButton) findViewById(R.id.common_layout_header_right);
        editButton.setOnClickListener(this);

        //取消编辑按钮
        cancelEditButton = (Button) findViewById(R.id.common_layout_header_right_btn);
        cancelEditButton.setOnClickListener(this);

        //标题
        titleView = (TextView) findViewById(R.id.common_layout_header_title_void);
        titleView.setText(name+"");
        //底部编辑状态bar
        bottomBar = (RelativeLayout) findViewById(R.id.message_list_bottom_bar);
        //全选
        selectAllCheckBox = (CheckBox) findViewById(R.id.message_list_bottom_bar_select);
        // Marks every row loaded so far, across all pages held in messages.
        selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    for(int i = 0;i < messages.size(); i++){
                        messages.get(i).setChecked(true);
                    }
                }else{
                    for(int i = 0;i < messages.size(); i++){
                        messages.get(i).setChecked(false);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });

        //删除
        deleteButton = (Button) findViewById(R.id.message_list_bottom_bar_delete);
        deleteButton.setOnClickListener(this);

        //***********绑定消息列表**********
        messageList = findViewById(R.id.message_list);
        messageList.setLayoutManager(new LinearLayoutManager(this));
        listModel = new MessageListModel();
        messages = new ArrayList<>();
        // The adapter keeps this same list instance, so the code changes messages in place and
        // calls notifyDataSetChanged instead of replacing the list.
        adapter = new MessageListAdapter(this, messages);
        messageList.setAdapter(adapter);

        //***********下拉刷新**********
        refreshLayout = findViewById(R.id.message_list_refresh_layout);
        com.scwang.smartrefresh.layout.header.ClassicsHeader classicsHeader = new com.scwang.smartrefresh.layout.header.ClassicsHeader(this);
        // Classic pull-down header with the last refresh time shown.
        classicsHeader.setEnableLastTime(true);
        refreshLayout.setRefreshHeader(classicsHeader);
        // The footer is held through its InternalClassics type, so it is cast to RefreshFooter
        // when installed.
        com.scwang.smartrefresh.layout.internal.InternalClassics<com.scwang.smartrefresh.layout.footer.ClassicsFooter> header =
                new com.scwang.smartrefresh.layout.footer.ClassicsFooter(this);
        header.setSpinnerStyle(com.scwang.smartrefresh.layout.constant.SpinnerStyle.Scale);
        refreshLayout.setRefreshFooter((RefreshFooter) header);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A pull-down restarts from page 1 with an empty list, so rows are not appended
                // twice on refresh.
                page = 1;
                messages.clear();
                adapter.notifyDataSetChanged();
                loadMessages();
            }
        });

        //***********上拉加载**********
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // page is raised before the request; the failure paths in loadMessages step it
                // back.
                page = page + 1;
                loadMessages();
            }
        });

    }

    //***************************************
    //加载消息列表
    //***************************************
    private void loadMessages() {
        // POST to the application base URL plus the action name, with form parameters from
        // getParams below.
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "queryNoticeList.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // An empty body counts as failure: both indicators stop as failed and page
                        // steps back unless it is 1. For example, a load-more from page 2 to 3
                        // that returns "" leaves page at 2.
                        if (response.equals("")) {
                            refreshLayout.finishRefresh(false);
                            refreshLayout.finishLoadMore(false);
                            if (page > 1) { page = page - 1; }
                            Log.e(logTag, "**************** 消息列表 数据返回失败 response = null");
                        } else {
                            refreshLayout.finishRefresh(true);
                            refreshLayout.finishLoadMore(true);
                            try {
                                //JSON格式转换
                                JSONObject object = JSON.parseObject(ConvertUtil.quoteNulls(response));
                                //加载网络数据，可建model数据结构解析
                                if (object.get("code").toString().equals("200")) {
                                    Gson gson = new Gson();
                                    // Gson parses the raw response, not the converted text, into
                                    // MessageListModel.
                                    listModel = gson.fromJson(response, MessageListModel.class);
                                    // New rows start unchecked even while select-all is on, so
                                    // rows from a later page stay unselected until the box is
                                    // toggled again.
                                    for (int i = 0; i < listModel.getData().size(); i++) {
                                        listModel.getData().get(i).setChecked(false);
                                    }
                                    messages.addAll(listModel.getData());
                                    adapter.notifyDataSetChanged();
                                    // An empty later page steps page back, so the next load-more
                                    // asks for the same page. For example, with pages 1 and 2
                                    // loaded, page 3 returns an empty data array, page goes back
                                    // to 2, and the next pull requests page 3 again.
                                    if (messages.size() != 0 && page > 1) {
                                        if (object.getJSONArray("data").size() == 0) {
                                            page = page - 1;
                                            return;
                                        }
                                    }
                                } else if (object.get("code").toString().equals("401")) {
                                    //短时间长显的提示
                                    toast.setText(object.get("msg").toString());
                                    // Toasts sit at the bottom, raised 200 pixels from the edge.
                                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                                    toast.setDuration(Toast.LENGTH_LONG);
                                    toast.show();
                                    //跳转到登录界面重新登录
                                    intent.setClass(MessageListActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                    MessageListActivity.this.overridePendingTransition(
                                            R.anim.mycode_base_slide_left_in,
                                            R.anim.mycode_base_slide_right_out
                                    );
                                    MessageListActivity.this.finish();

                                } else {
                                    // Any other code shows msg briefly and rolls page back, so the
                                    // rows already shown stay and the same page is retried.
                                    toast.setText(object.get("msg").toString());
                                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                                    toast.setDuration(Toast.LENGTH_SHORT);
                                    toast.show();
                                    if (page > 1) { page = page - 1; }
                                    return;
                                }
                            } catch (Exception ex) {
                                // Parse or model errors, including a missing code or msg, roll
                                // page back; the indicators were already stopped as successful
                                // above.
                                if (page > 1) { page = page - 1; }
                                Log.e(logTag, "****************消息列表 数据格式或程序出错了");
                                return;
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or server errors stop both indicators as failed and roll page
                        // back in the same way.
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                        if (page > 1) { page = page - 1; }
                        Log.e(logTag, "**************** 消息列表 请求 api失败 error = " + error.getMessage());
                    }
                }) {
            //这里可以设置成提交的cookie信息
            @Override
            public Map<String, String> getHeaders() {
                // The Cookie header comes from "lorvador.cookies" under my_Cookie; when nothing is
                // stored, an empty Cookie value is sent.
                SharedPreferences sp = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
                Map<String, String> map = new HashMap<>();
                map.put("Cookie", sp.getString("my_Cookie", ""));
                return map;
            }
            //设置POST提交参数
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Volley calls getParams when it builds the body, so page is read at that moment,
                // not when loadMessages runs; rows is fixed at 12 per page.
                params.put("user_id", userId);
                params.put("login_token", loginToken);
                params.put("type", type);
                params.put("page", page+"");
                params.put("rows", "12");
                return params;
            }
        };

        //添加请求任务到请求队列中
        requestQueue.add(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.common_layout_header_back:
                MessageListActivity.this.overridePendingTransition(
                        R.anim.mycode_base_slide_left_in,
                        R.anim.mycode_base_slide_right_out
                );
                MessageListActivity.this.finish();
                break;
            case R.id.common_layout_header_right:
                //编辑
                editButton.setVisibility(View.GONE);
                cancelEditButton.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.VISIBLE);
                editMode = 1;

                adapter.notifyDataSetChanged();
                break;
            case R.id.common_layout_header_right_btn:
                //取消编辑
                editButton.setVisibility(View.VISIBLE);
                cancelEditButton.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
                // Unchecking select-all fires its listener only if the box was checked; the loop
                // below clears every row either way.
                selectAllCheckBox.setChecked(false);
                editMode = 0;
                for(int i = 0;i < messages.size(); i++){
                    messages.get(i).setChecked(false);
                }
                adapter.notifyDataSetChanged();
                break;
            //删除通知
            case R.id.message_list_bottom_bar_delete:
                // Selection is rebuilt each time from the checked rows of messages, which holds
                // every loaded page.
                selectedIdArray.clear();
                for(int i = 0;i < messages.size(); i++) {
                    if (messages.get(i).isChecked()) {
                        selectedIdArray.add(messages.get(i).getNotice_id());
                    }
                }
                // The JSONArray text has its brackets removed, leaving a comma-separated list; for
                // numeric ids 5 and 9, "[5,9]" becomes "5,9".
                selectedIds = selectedIdArray+"";
                selectedIds = selectedIds.replace("[", "");
                selectedIds = selectedIds.replace("]", "");
                Log.e(logTag, "************** 删除选中通知 data = " + selectedIds);
                // An empty string means no row was checked, so nothing is sent.
                if (selectedIds.equals("")) {
                    toast.setText("您未选中任何消息");
                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.show();
                    return;
                } else {
                    // Without credentials the login screen opens, but this activity stays open and
                    // nothing is deleted.
                    if (userId.equals("") || loginToken.equals("")) {
                        Intent loginIntent = new Intent();
                        loginIntent.setClass(this, LoginActivity.class);
                        startActivity(loginIntent);
                        MessageListActivity.this.overridePendingTransition(
                                R.anim.mycode_base_slide_left_in,
                                R.anim.mycode_base_slide_right_out
                        );
                    } else {
                        deleteNotices();
                    }
                }

                break;
            default:
                break;
        }
    }

    //***************************************
    //删除选中的通知
    //***************************************
    private void deleteNotices() {
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "delNotice.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // An empty body is only logged; the list and the selection are left
                        // unchanged.
                        if (response.equals("")) {
                            Log.e(logTag, "**************** 删除选中消息 数据返回失败 response = null");
                        } else {
                            try {
                                // Unlike the list request, the converted text is what gets parsed
                                // here.
                                response = ConvertUtil.quoteNulls(response);
                                //JSON格式转换
                                JSONObject object = JSON.parseObject(response);
                                //加载网络数据，可建model数据结构解析
                                if (object.get("code").toString().equals("200")) {
                                    toast.setText(object.get("msg").toString());
                                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                                    toast.setDuration(Toast.LENGTH_SHORT);
                                    toast.show();
                                    // After a delete the select-all box is cleared and the list
                                    // reloads from page 1, so deleted rows disappear and the rest
                                    // come back unchecked; edit mode and its buttons stay as they
                                    // were.
                                    selectAllCheckBox.setChecked(false);
                                    page = 1;
                                    messages.clear();
                                    adapter.notifyDataSetChanged();
                                    loadMessages();

                                } else if (object.get("code").toString().equals("401")) {
                                    //短时间长显的提示
                                    toast.setText(object.get("msg").toString());
                                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                                    toast.setDuration(Toast.LENGTH_LONG);
                                    toast.show();
                                    //跳转到登录界面重新登录
                                    intent.setClass(MessageListActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                    MessageListActivity.this.overridePendingTransition(
                                            R.anim.mycode_base_slide_left_in,
                                            R.anim.mycode_base_slide_right_out
                                    );
                                    MessageListActivity.this.finish();

                                } else {
                                    // Other codes show msg and keep the current selection, so the
                                    // user can try again.
                                    toast.setText(object.get("msg").toString());
                                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                                    toast.setDuration(Toast.LENGTH_SHORT);
                                    toast.show();
                                    return;
                                }
                            } catch (Exception ex) {
                                Log.e(logTag, "****************删除选中消息 数据格式或程序出错了");
                                return;
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures are only logged; the user sees no toast.
                        Log.e(logTag, "**************** 删除选中消息 请求api失败 error = " + error.getMessage());
                    }
                }) {
            //这里可以设置成提交的cookie信息
            @Override
            public Map<String, String> getHeaders() {
                SharedPreferences sp = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
                Map<String, String> map = new HashMap<>();
                map.put("Cookie", sp.getString("my_Cookie", ""));
                return map;
            }
            //设置POST提交参数
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();

                params.put("user_id", userId);
                params.put("login_token", loginToken);
                // selectedIds is read from the field when the body is built, so it carries the
                // value from the latest delete click.
                params.put("data", selectedIds);
                return params;
            }
        };

        //添加请求任务到请求队列中
        requestQueue.add(request);
    }
}
