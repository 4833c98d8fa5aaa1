package com.lorvador.payment.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.bgabanner.BGABanner;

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
import com.lorvador.payment.activity.LevelActivity;
import com.lorvador.payment.activity.LuckyTaskActivity;
import com.lorvador.payment.activity.MachineryApplyActivity;
import com.lorvador.payment.activity.NotificationListActivity;
import com.lorvador.payment.activity.PracticeNotifyActivity;
import com.lorvador.payment.custom.TextSwitchView;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import framework.mobile.app.util.DateUtil;
import framework.mobile.app.util.DebugLog;
import java.util.HashMap;
import java.util.Map;

/**
 * Home tab fragment. Session fields start as empty strings, never null, so the isEmpty checks in
 * onClick and onStart can run before any preferences are read.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {
    private String userId = "", loginToken = "", agentLevel = "", idCard = "", levelInfo = "";
    private JSONArray noticeList;
    private View rootView;
    private Intent intent;
    private RequestQueue requestQueue;
    private StringRequest request;
    private Gson gson;
    private TextView deadlineText, incomeText, balanceText, balanceText2;
    private SmartRefreshLayout refreshLayout;
    private BGABanner banner;
    private ConstraintLayout emptyLayout;
    private ProgressBar loadingBar;
    private TextView activeText;
    private RecyclerView productList;

    private TextSwitchView noticeSwitch;
    private ConstraintLayout agentEntry, agentPanel;
    private RecyclerView agentRecycler;
    private ImageView imageView, leftIcon, rightIcon, practiceIcon;
    private TextView leftLabel, rightLabel;
    private ConstraintLayout luckyTaskOneLayout, inviteLayout, activeLayout;
    private TextView agentCountText, inviteText;

    /**
     * Posts the session to unionHi.action. A code containing 200 opens the guide dialog with the
     * returned id and app_img, and a code containing 401 shows the server message and sends the
     * user to login.
     */
    private void requestUnionHi() {
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "unionHi.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // An empty body is only logged. It never reaches the parser and never
                        // shows a toast.
                        if (!s.equals("")) {
                            String msg = "查询代理商推荐代理默认初始等级 数据格式或程序出错了";
                            try {
                                // A body that is not JSON, or a 200 reply with no data object,
                                // throws inside this try. That is caught and logged as the generic
                                // format message, and the user sees nothing.
                                JSONObject rspJsonObj = JSON.parseObject(s);
                                // Concatenating with "" turns a missing code into the string
                                // "null", which matches no branch and falls through to the message
                                // toast.
                                String code = rspJsonObj.get("code") + "";
                                String msg2 = rspJsonObj.get("msg") + "";
                                // contains rather than equals, so any code string holding 200
                                // counts as success, for example "200" or "2001".
                                if (code.contains("200")) {
                                    JSONObject data = rspJsonObj.getJSONObject("data");
                                    String id = data.get("id") + "";
                                    String app_img = data.get("app_img") + "";
                                    showGuideDialog(id, app_img);
                                } else if (code.contains("401")) {
                                    PaymentApplication.showToast(getActivity(), msg2 + "");
                                    PaymentApplication.goToLogin(getActivity());
                                } else {
                                    PaymentApplication.showToast(getActivity(), msg2 + "");
                                }
                            } catch (Exception exceptione) {
                                DebugLog.print(msg);
                            }
                        } else {
                            DebugLog.print("调用hiUnion接口生成小程序码 请求数据返回数据 null ");
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                DebugLog.print("调用hiUnion接口生成小程序码 请求api失败 error = " + volleyError.getMessage());
                PaymentApplication.showToast(getActivity(), "访问失败");
            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> map = new HashMap<>();
                // Volley calls getHeaders when the request is sent, not when it is built. If the
                // fragment has been detached by then, getActivity returns null and this line
                // throws.
                SharedPreferences cookie = getActivity().getSharedPreferences("lorvador.cookies", Activity.MODE_PRIVATE);
                // The stored cookie string is sent as is. With no stored cookie the header is an
                // empty string.
                String cookies = cookie.getString("my_Cookie", "");
                map.put("Cookie", cookies);
                return map;
            }

            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("user_id", userId);
                hashMap.put("login_token", loginToken);
                return hashMap;
            }
        };
        requestQueue.add(request);
    }

    /**
     * Keeps the raw level response in levelInfo without parsing it. On success it chains into
     * requestAgentNums for the current month, so agent counts are fetched only after a level reply
     * arrives.
     */
    private void requestUserLevel() {

        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "userLevelInfo.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        levelInfo = s;

                        // The month key uses the yyyy-MM pattern, for example "2024-05".
                        String dateStr = "" + DateUtil.getCurrentDate("yyyy-MM");
                        // The 6 and 2 are passed through to requestAgentNums unchanged.
                        requestAgentNums(6, 2, dateStr);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network failures go to the shared application error handler before logging, so
                // this path needs no toast of its own.
                PaymentApplication.getInstance().handleRequestError(getActivity(), volleyError);
                DebugLog.print("获取用户等级信息 请求api失败");
            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> map = new HashMap<>();
                SharedPreferences cookie = getActivity().getSharedPreferences("lorvador.cookies", Activity.MODE_PRIVATE);
                String cookies = cookie.getString("my_Cookie", "");
                map.put("Cookie", cookies);
                return map;
            }

            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("user_id", userId);
                hashMap.put("login_token", loginToken);
                return hashMap;
            }
        };
        requestQueue.add(request);
    }

    /**
     * Every click first needs a non-empty user id and login token. Without them the user gets a
     * login prompt and nothing else runs.
     */
    @Override
    public void onClick(View v) {
        Bundle bundle = null;
        if (userId.isEmpty() || loginToken.isEmpty()) {
            PaymentApplication.showToast(getActivity(), "请您先登录账号");
            PaymentApplication.goToLogin(getActivity());
            return;
        }

        // A fresh Intent on each click, so extras from an earlier click such as type or name never
        // carry over.
        intent = new Intent();
        switch (v.getId()) {
            case R.id.home_choose_layout:
                // Reloads the session from preferences before opening the practice screen, because
                // it may have changed since onStart.
                SharedPreferences preferences_choose = getActivity().getSharedPreferences("lorvador.User", Activity.MODE_PRIVATE);
                userId = preferences_choose.getString("user_id", "");
                loginToken = preferences_choose.getString("login_token", "");
                if (userId.isEmpty() || loginToken.isEmpty()) {
                    PaymentApplication.goToLogin(getActivity());
                    return;
                }
                intent.setClass(getActivity(), PracticeNotifyActivity.class);
                break;
            case R.id.header_top_conatiner:
                // 3 秒内禁止重复点击
                agentEntry.setClickable(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        agentEntry.setClickable(true);
                    }
                }, 3000);
                // Rereads the session here too. If the stored login is gone this case only shows a
                // toast and does not redirect.
                SharedPreferences preferences_notice = getActivity().getSharedPreferences("lorvador.User", Activity.MODE_PRIVATE);
                userId = preferences_notice.getString("user_id", "");
                loginToken = preferences_notice.getString("login_token", "");
                if (userId.isEmpty() || loginToken.isEmpty()) {
                    PaymentApplication.showToast(getActivity(), "请您先登录账号");
                    return;
                }
                intent.setClass(getActivity(), NotificationListActivity.class);
                // Type "0" with the official-message title selects the official notice list on the
                // next screen.
                intent.putExtra("type", "0");
                intent.putExtra("name", "官方消息");
                break;
            case R.id.iv_online_consult:
                if (userId.isEmpty() || loginToken.isEmpty()) {
                    PaymentApplication.goToLogin(getActivity());
                    return;
                }
                openCustomerService();
                // Customer service opens itself, so this returns and skips the shared
                // startActivity below.
                return;
            case R.id.home_machinery_apply:
                bundle = new Bundle();
                // A product id of -1 is passed the same way on every path into
                // MachineryApplyActivity.
                bundle.putString("product_id", "-1");
                // A real_status of empty or "0" counts as not yet an agent. Such users reach the
                // apply screen only when is_spec_user is "1", and everyone else gets the
                // verification dialog.
                if (agentLevel.equals("") || agentLevel.equals("0")) {
                    if (idCard.equals("1")) {
                        intent.setClass(getActivity(), MachineryApplyActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        showCertificationDialog("实名认证提示", "尊敬的盟友：\n" +
                                "\t\t\t欢迎来到示例平台！\n" +
                                "\t\t\t请先完成示例平台实名认证，成为示例平台代理商，开启您的财富之旅！");
                    }
                    // Returns so the not-yet-agent path never falls through to the shared
                    // startActivity.
                    return;
                }
                intent.setClass(getActivity(), MachineryApplyActivity.class);
                intent.putExtras(bundle);
                break;
            case R.id.iv_lucky_task_one:
                intent.setClass(getActivity(), LuckyTaskActivity.class);
                intent.putExtra("type", "1");
                break;
            case R.id.layout_lucky_task_two:
                intent.setClass(getActivity(), LuckyTaskActivity.class);
                intent.putExtra("type", "2");
                break;
            // Views not handled here are ignored without starting anything.
            default:
                return;
        }
        startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so returning to this tab reuses the same hierarchy instead
        // of inflating it again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home, container, false);
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Session and status fields are refreshed on each start, because login or verification may
        // have changed while the fragment was stopped.
        SharedPreferences preferences = getActivity().getSharedPreferences("lorvador.User", Activity.MODE_PRIVATE);
        userId = preferences.getString("user_id", "");
        loginToken = preferences.getString("login_token", "");
        agentLevel = preferences.getString("real_status", "");
        idCard = preferences.getString("is_spec_user", "");
        // User info and novice-task progress load only for a logged-in session.
        if (!userId.isEmpty() && !loginToken.isEmpty()) {
            loadUserInfo();
            loadNoviceTaskProgress(1);
        }

        // noticeList is never assigned anywhere in this class. If noticeSwitch has been found,
        // this size call throws unless the list was set elsewhere.
        if (noticeSwitch != null && noticeList.size() > 0) {
            // The rotating notice is restarted here with 3500 ms per item and stopped again in
            // onStop, so the timer runs only while the fragment is started.
            noticeSwitch.setTextStillTime(3500);
            noticeSwitch.setResources(noticeList, getActivity());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (noticeSwitch != null) {
            noticeSwitch.stopTimer();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        gson = new Gson();
        intent = new Intent();
        // Requests go on the shared application queue, so they are not tied to this fragment's
        // lifecycle.
        requestQueue = PaymentApplication.getInstance().getRequestQueue();

        SharedPreferences preferences = getActivity().getSharedPreferences("lorvador.User", Activity.MODE_PRIVATE);
        userId = preferences.getString("user_id", "");
        loginToken = preferences.getString("login_token", "");
        agentLevel = preferences.getString("real_status", "");
        idCard = preferences.getString("is_spec_user", "");
        TextView titleView = view.findViewById(R.id.header_title);
        // Some views are looked up by raw numeric ids. These must match the generated R values of
        // the same build.
        ConstraintLayout layout = view.findViewById(2131232393);
        imageView = view.findViewById(R.id.iv_online_consult);
        refreshLayout = view.findViewById(2131232179);
        banner = view.findViewById(2131231341);
        emptyLayout = view.findViewById(2131231837);
        deadlineText = view.findViewById(2131231015);
        incomeText = view.findViewById(2131231115);
        balanceText = view.findViewById(2131231133);
        balanceText2 = view.findViewById(2131231083);
        loadingBar = view.findViewById(2131232098);
        agentRecycler = view.findViewById(2131232166);
        ImageView iconView = view.findViewById(R.id.header_icon);
        TextView tipView = view.findViewById(2131232534);
        noticeSwitch = view.findViewById(R.id.notice_switch);
        agentEntry = view.findViewById(R.id.header_top_conatiner);
        leftIcon = view.findViewById(R.id.iv_left);
        rightIcon = view.findViewById(R.id.iv_right);
        leftLabel = view.findViewById(R.id.tv_left);
        rightLabel = view.findViewById(R.id.tv_right);
        agentPanel = view.findViewById(2131231838);
        luckyTaskOneLayout = view.findViewById(R.id.iv_lucky_task_one);

        agentCountText = view.findViewById(R.id.agent_num);

        inviteText = view.findViewById(R.id.invite_num);
        inviteLayout = view.findViewById(R.id.layout_lucky_task_two);
        activeLayout = view.findViewById(2131231831);

        activeText = view.findViewById(R.id.home_machinery_apply);
        activeText.setOnClickListener(this);

        practiceIcon = view.findViewById(R.id.home_choose_layout);
        productList = view.findViewById(R.id.product_list);

        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses the shared intent field. Whatever class and extras the last onClick left
                // on it are overwritten by the class here, but any extras stay attached.
                intent.setClass(getActivity(), LevelActivity.class);
                startActivity(intent);
            }
        });

        initView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * QQ share listener. It reports success or cancel by toast, and errors are silently ignored.
     */
    private class ShareCallback implements IUiListener {

        @Override
        public void onComplete(Object response) {
            PaymentApplication.showToast(getActivity(), "分享成功");
        }

        @Override
        public void onCancel() {
            PaymentApplication.showToast(getActivity(), "取消分享");
        }

        @Override
        public void onError(UiError e) {

        }
    }
}
