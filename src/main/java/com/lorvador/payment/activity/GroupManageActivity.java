/*
 * Shows the members of one group in a pull-to-refresh list and lets the user pick a mute duration
 * for a tapped member, then posts that choice to the server. onCreate reads the group id from the
 * launching intent, and initViews wires the list, adapter and refresh header. onStart then
 * triggers an automatic refresh that calls loadMembers. Tapping a row reaches onItemClick, which
 * takes the user's id and nickname from the row and opens showMuteDialog, whose complete button
 * calls muteMember. The members array is shared with the adapter, and muteMinutes keeps the last
 * chosen duration across dialogs.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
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
import com.lorvador.payment.adapter.UserListAdapter3;
import com.lorvador.payment.custom.ConvertUtil;
import com.lorvador.payment.custom.MyDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.HashMap;
import java.util.Map;

/*
    群管理功能
 */
public class GroupManageActivity extends Activity implements UserListAdapter3.OnUserClickListener {

    /**
     * Built by concatenating the activity instance with a suffix, so the instance's default string
     * form prefixes every log line it writes.
     */
    private String logTag = this + " Log 日志";

    private ImageButton backButton;

    private SmartRefreshLayout refreshLayout;

    /**
     * Holds only the most recently built request; loadMembers and muteMember each overwrite it
     * before adding it to the queue.
     */
    private StringRequest request;
    /**
     * App-wide queue taken from PaymentApplication in initViews; it must be set before loadMembers
     * or muteMember can queue anything.
     */
    private RequestQueue requestQueue;

    private RecyclerView memberList;
    private UserListAdapter3 adapter;

    /**
     * The same array instance the adapter was built with; loadMembers clears and refills it in
     * place and then notifies the adapter, so a new array would never reach the list.
     */
    private JSONArray members;

    /**
     * Each network call first replaces this with a fresh empty toast, and its handler sets the
     * text, gravity and duration before showing it.
     */
    private Toast toast;

    /**
     * Sent as group_id by both the member list and the mute requests; set in onCreate before any
     * request can run.
     */
    private String groupId = "";//群id

    /**
     * Keeps the latest mute dialog so muteMember's response handler can dismiss it after the
     * server replies.
     */
    private MyDialog dialog;


    /**
     * Looks views up by id, so it must run after setContentView; it must also run before onStart,
     * because autoRefresh relies on the refresh listener installed here.
     */
    private void initViews() {
        toast = Toast.makeText(GroupManageActivity.this, "", Toast.LENGTH_SHORT);

        requestQueue = PaymentApplication.getInstance().getRequestQueue();

        backButton = findViewById(R.id.btn_back);

        memberList = findViewById(R.id.recycler_list);
        refreshLayout = findViewById(R.id.refresh_layout);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the fade transition and then closes this screen, returning to whatever
                // launched it.
                overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
                GroupManageActivity.this.finish();
            }
        });


        // Starts empty, so the list shows no rows until the first successful loadMembers response
        // fills this array.
        members = new JSONArray();
        adapter = new UserListAdapter3(GroupManageActivity.this, members);

        // Row taps come back to this activity through onItemClick.
        adapter.setOnUserClickListener(this);

        memberList.setLayoutManager(new LinearLayoutManager(GroupManageActivity.this));

        memberList.setAdapter(adapter);


        refreshLayout.setEnableRefresh(true);//是否启用下拉刷新功能
        // Only pull-down refresh is active; the footer set up below stays configured, but
        // load-more is off.
        refreshLayout.setEnableLoadMore(false);//是否启用上拉加载功能

        ClassicsHeader header = new ClassicsHeader(GroupManageActivity.this);
        header.setEnableLastTime(true);
        refreshLayout.setRefreshHeader(header);
        com.scwang.smartrefresh.layout.internal.InternalClassics<com.scwang.smartrefresh.layout.footer.ClassicsFooter> footer =
                new com.scwang.smartrefresh.layout.footer.ClassicsFooter(GroupManageActivity.this);
        footer.setSpinnerStyle(com.scwang.smartrefresh.layout.constant.SpinnerStyle.Scale);
        refreshLayout.setRefreshFooter((RefreshFooter) footer);

        refreshLayout.setEnableOverScrollBounce(false);//仿苹果回弹效果

        // Both a manual pull and onStart's autoRefresh arrive here; the refresh animation ends
        // only when loadMembers' response or error handler calls finishRefresh.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadMembers();
            }
        });

    }


    /*
        弹出禁言设置 的dialog
     */
    private void showMuteDialog(final String userId, final String nickname) {

        // Builds a new dialog from dialog_manage on every call. Its four rows map to 10, 30 and 60
        // minutes, plus 0 for permanent.
        LayoutInflater inflater = LayoutInflater.from(GroupManageActivity.this);

        View layout = inflater.inflate(R.layout.dialog_manage, null);//获取加载布局

        //创建dialog
        dialog = new MyDialog(GroupManageActivity.this, 0, 0, layout, R.style.DialogTheme);

        //获取所有控件
        ConstraintLayout mute1 = layout.findViewById(R.id.layout_mute_10);
        ConstraintLayout mute2 = layout.findViewById(R.id.layout_mute_30);
        ConstraintLayout mute3 = layout.findViewById(R.id.layout_mute_60);
        ConstraintLayout mute4 = layout.findViewById(R.id.layout_mute_forever);

        final CheckBox check1 = layout.findViewById(R.id.checkbox_10);
        final CheckBox check2 = layout.findViewById(R.id.checkbox_30);
        final CheckBox check3 = layout.findViewById(R.id.checkbox_60);
        final CheckBox check4 = layout.findViewById(R.id.checkbox_forever);

        // The boxes start from the current muteMinutes, so the last choice is preselected; for
        // example, after picking 60 once, the next dialog opens with only the 60 box ticked.
        // Exactly one box is ticked because muteMinutes only ever holds 10, 30, 60 or 0.
        check1.setChecked(muteMinutes == 10);
        check2.setChecked(muteMinutes == 30);
        check3.setChecked(muteMinutes == 60);
        check4.setChecked(muteMinutes == 0);

        Button cancelButton = layout.findViewById(R.id.btn_cancel);
        Button completeButton = layout.findViewById(R.id.btn_complete);

        //禁言选中事件
        mute1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row that is already active returns early. Otherwise the field is
                // updated and all four boxes are set by hand, so only one stays ticked, like a
                // radio group; the other three rows follow the same pattern.
                if (muteMinutes == 10)
                    return;

                muteMinutes = 10;
                check1.setChecked(true);
                check2.setChecked(false);
                check3.setChecked(false);
                check4.setChecked(false);
            }
        });

        mute2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (muteMinutes == 30)
                    return;

                muteMinutes = 30;
                check1.setChecked(false);
                check2.setChecked(true);
                check3.setChecked(false);
                check4.setChecked(false);
            }
        });

        mute3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (muteMinutes == 60)
                    return;

                muteMinutes = 60;
                check1.setChecked(false);
                check2.setChecked(false);
                check3.setChecked(true);
                check4.setChecked(false);
            }
        });

        mute4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (muteMinutes == 0)
                    return;

                muteMinutes = 0;
                check1.setChecked(false);
                check2.setChecked(false);
                check3.setChecked(false);
                check4.setChecked(true);
            }
        });


        // Closes without sending anything, but any row tapped before cancelling has already
        // changed muteMinutes, so that choice is preselected next time.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Reads muteMinutes when the button is tapped, not when the dialog was built, and sends it
        // as text; for example, 30 becomes "30". The dialog stays open until a response body
        // parses.
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //发送消息通知服务器

                muteMember(userId, muteMinutes + "", nickname);
            }
        });


        // With cancelling disabled, the dialog closes only through the cancel button or a parsed
        // server reply.
        dialog.setCancelable(false);//防止误触取消dialog

        dialog.show();

    }


    /*
        禁言群成员
     */
    private void muteMember(final String userId, final String minute, final String nickname) {
        // Posts group_id, user_id and minute as form fields together with the saved cookie. The
        // reply is expected to be a JSON object whose code field is "200" on success.
        toast = Toast.makeText(GroupManageActivity.this, "", Toast.LENGTH_SHORT);
        request = new StringRequest(
                Request.Method.POST,
                PaymentApplication.baseUrl + "group/mute.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // An empty body is only logged; the dialog stays open, so the user can
                        // press complete again or cancel.
                        if (response.equals("")) {
                            Log.e(logTag, "****************禁言群成员 返回数据失败 response = null");
                        } else {
                            try {
                                // Every bare null value is wrapped in quotes before parsing, so
                                // null values come back as the text "null" rather than Java null.
                                response = ConvertUtil.quoteNulls(response);
                                JSONObject jsonObject = JSON.parseObject(response);

                                // code is read through toString, so a reply without code throws
                                // inside the try; the catch only logs, and the dialog stays open.
                                if (jsonObject.get("code").toString().equals("200")) {
                                    //成功

                                    if (minute.equals("0")) {
                                        // The minute value "0" takes the permanent-mute message;
                                        // any other value is shown as a count, so "30" produces a
                                        // toast naming the member and 30 minutes.
                                        toast.setText(nickname + "已被永久禁言");
                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                        toast.setDuration(Toast.LENGTH_SHORT);
                                        toast.show();
                                    } else {
                                        toast.setText(nickname + "已禁言" + minute + "分钟");
                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                        toast.setDuration(Toast.LENGTH_SHORT);
                                        toast.show();
                                    }
                                } else {
                                    // Server-side failures show errorMessage near the bottom of
                                    // the screen; concatenating with "" turns a missing field into
                                    // the text "null" instead of throwing.
                                    toast.setText(jsonObject.get("errorMessage") + "");
                                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                                    toast.setDuration(Toast.LENGTH_SHORT);
                                    toast.show();
                                }
                                // Reached on both success and server-reported failure, so the
                                // dialog closes whenever the body parses and has a code.
                                dialog.dismiss();

                            } catch (Exception e) {
                                Log.e(logTag, "****************禁言群成员 数据格式或程序出错了");
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP failures are only logged, and the dialog stays open.
                        Log.e(logTag, "****************禁言群成员 请求api失败 error = " + error.getMessage());
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                // Sends the cookie saved under my_Cookie in the lorvador.cookies preferences; if
                // none is stored, the header is sent with an empty value.
                Map<String, String> headers = new HashMap<>();
                SharedPreferences getSharedPreferences = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                headers.put("Cookie", getSharedPreferences.getString("my_Cookie", ""));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                // Volley sends these as the form-encoded POST body.
                Map<String, String> params = new HashMap<>();

                params.put("group_id", groupId);
                params.put("user_id", userId);
                params.put("minute", minute);

                return params;
            }
        };

        requestQueue.add(request);
    }



    /**
     * Shared by every dialog this activity builds; its starting value of 10 makes the first dialog
     * preselect the 10-minute row.
     */
    private int muteMinutes = 10;//静音多长时间 0代表永久静音

    /**
     * Posts group_id with the saved cookie and, on a "200" code, replaces the shown members with
     * the result array.
     */
    private void loadMembers() {

        // A fresh toast is made for each load, so a message from an earlier call is not reused.
        toast = Toast.makeText(GroupManageActivity.this, "", Toast.LENGTH_SHORT);
        //用于请求
        request = new StringRequest(
                Request.Method.POST,
                PaymentApplication.baseUrl + "group/members.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response.equals("")) {
                            // Every path ends the refresh animation. It reports false for an empty
                            // body or a network error, and true for any non-empty body, even when
                            // the code later shows failure.
                            refreshLayout.finishRefresh(false);
                            Log.e(logTag, "****************群成员列表 返回数据失败 response = null");
                        } else {
                            refreshLayout.finishRefresh(true);
                            try {
                                response = ConvertUtil.quoteNulls(response);
                                JSONObject jsonObject = JSON.parseObject(response);

                                if (jsonObject.get("code").toString().equals("200")) {
                                    //请求成功
                                    JSONArray result = JSON.parseArray(jsonObject.get("result") + "");

                                    // Clearing and refilling the shared array in place, then
                                    // notifying, is what makes the adapter show the new list;
                                    // entries are taken as the server sends them, duplicates
                                    // included.
                                    members.clear();
                                    members.addAll(result);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    // Errors here read msg, whereas muteMember reads errorMessage.
                                    // A reply without msg throws on toString and is only logged.
                                    toast.setText(jsonObject.get("msg").toString());
                                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                                    toast.setDuration(Toast.LENGTH_SHORT);
                                    toast.show();
                                }

                            } catch (Exception e) {
                                Log.e(logTag, "****************群成员列表 数据格式或程序出错了");
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        refreshLayout.finishRefresh(false);
                        Log.e(logTag, "****************群成员列表 请求api失败 error = " + error.getMessage());
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                SharedPreferences getSharedPreferences = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                headers.put("Cookie", getSharedPreferences.getString("my_Cookie", ""));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("group_id", groupId);

                return params;
            }
        };

        requestQueue.add(request);
    }


    @Override
    public void onItemClick(int position, JSONArray data) {

        // Each row is expected to hold a user object with id and nickname. The string
        // concatenation on the next lines turns a missing id or nickname into the text "null",
        // which is then passed on.
        JSONObject obj = JSON.parseObject(data.get(position) + "");

        JSONObject user = JSON.parseObject(obj.get("user") + "");

        showMuteDialog(user.get("id") + "", user.get("nickname") + "");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_group_manage);
        //状态栏设置
        QMUIStatusBarHelper.translucent(GroupManageActivity.this);
        QMUIStatusBarHelper.setStatusBarLightMode(GroupManageActivity.this);


        // Concatenating with "" turns a missing targetId extra into the text "null", which would
        // then be sent as group_id.
        groupId = getIntent().getStringExtra("targetId") + "";

        //获取 sp 获取本地用户数据
        SharedPreferences getSharedPreferences = getSharedPreferences("lorvador.User", Context.MODE_PRIVATE);
        final String userid = getSharedPreferences.getString("user_id", "");


        // Runs after groupId is set, so any refresh the views trigger already has the group id.
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Triggers the refresh listener on every start, so the member list reloads whenever the
        // screen comes back to the foreground.
        refreshLayout.autoRefresh();
    }
}
