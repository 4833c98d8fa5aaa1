/*
 * Drives the home screen: it binds views, loads banners, rotating notices, a function grid and
 * products, and shows task progress and an upgrade hint for a logged-in user. onViewCreated binds
 * the views and calls initView, which wires listeners and calls refreshData; pull-to-refresh calls
 * refreshData again, and onStart reloads credentials, user info and task progress. Level data
 * comes through a strict request chain (two schedule calls, user level, two agent-count calls)
 * whose raw replies sit in String fields until refreshLevelInfo combines them after the last
 * reply. All requests share one Volley queue and the stored cookie header.
 */
package com.lorvador.payment.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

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
import com.lorvador.payment.activity.ActivitiesAreaActivity;
import com.lorvador.payment.activity.KingShowActivity;
import com.lorvador.payment.activity.MachineryApplyActivity;
import com.lorvador.payment.activity.RecruitPictureActivity;
import com.lorvador.payment.adapter.FunctionAdapter2;
import com.lorvador.payment.adapter.ProductBannerAdapter;
import com.lorvador.payment.custom.TextSwitchView;
import com.lorvador.payment.model.HomeBannerModel;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import android.graphics.BitmapFactory;
import android.widget.Button;
import android.widget.LinearLayout;
import com.android.volley.DefaultRetryPolicy;
import com.lorvador.payment.activity.CertificationActivity;
import com.lorvador.payment.custom.MyBottomDialog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import app.log.debug.util.DebugLog;
import com.lorvador.payment.custom.TextEditUtil;
import common.tools.util.base.DateUtil;
import java.util.Calendar;
import com.lorvador.payment.activity.BusinessDevelopmentActivity;
import com.lorvador.payment.activity.CardOrLoansActivity;
import com.lorvador.payment.activity.DividendActivity;
import com.lorvador.payment.activity.MaterialsMallActivity;
import com.lorvador.payment.activity.OpenMerchantActivity;
import com.lorvador.payment.activity.OperatingCenterActivity;
import com.lorvador.payment.activity.RegisterProcessActivity;
import com.lorvador.payment.activity.UsingHelpActivity;
import com.lorvador.payment.activity.WebpageActivity;
import com.lorvador.payment.activity.WiFiMainActivity;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.view.ViewGroup;
import com.lorvador.payment.activity.LevelActivity;
import com.lorvador.payment.activity.LuckyTaskActivity;
import com.lorvador.payment.activity.NotificationListActivity;
import com.lorvador.payment.activity.PracticeNotifyActivity;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * The fragment is its own click listener, so the consult icon, notice header, apply text, practice
 * icon, both lucky-task views and the hot layout all go through one onClick that switches on the
 * view id. Views without a case there return after the login check without doing anything else.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {

    /**
     * Inflated once in onCreateView and then kept, so a recreated view hierarchy reuses this same
     * layout object; onViewCreated still runs each time and rebinds all the view fields from it.
     */
    private View rootView;
    private Gson gson;
    private IWXAPI wxApi;
    /**
     * Holds whichever AlertDialog showGuideDialog or showCertificationDialog created last. The
     * button listeners of both dialogs dismiss through this field, so they close the most recently
     * shown one.
     */
    private Dialog dialog;
    /**
     * Shared Intent used by several click paths. onClick and openMenuItem replace it with a new
     * instance before use, while the product grid listener and the level card listener call
     * setClass on whatever instance the field holds at that moment.
     */
    private Intent intent;
    private RequestQueue requestQueue;
    /**
     * Each loader overwrites this field just before queuing its request. The Volley queue keeps
     * its own reference to every queued request, so the field only names the most recently built
     * one and is not read anywhere after queuing.
     */
    private StringRequest request;

    /**
     * An empty userId or loginToken means the user is logged out. In that state the user-specific
     * requests are skipped and taps are routed to login. Both are read from lorvador.User in
     * onViewCreated, onStart, loadUserInfo and two onClick cases.
     */
    private String userId = "";
    private String loginToken = "";
    /**
     * agentLevel comes from the real_status preference and idCard from is_spec_user. Together they
     * decide whether machinery apply opens directly or the certification dialog appears instead:
     * with agentLevel empty or "0", only idCard "1" passes the check.
     */
    private String agentLevel = "";
    private String idCard = "";
    /**
     * Set by the type-1 task reply and read by the type-2 reply. The type-2 handler uses it to
     * decide whether the lucky-task panel stays visible when there are no invite tasks, so its
     * value is only meaningful once type 1 has been handled.
     */
    private boolean hasTaskData = false;
    private String teamName = "";
    /**
     * These fields hold the raw response bodies parked by the level request chain until
     * refreshLevelInfo parses them together. fourLevelJson and fiveLevelJson come from the
     * schedule calls, levelInfo from the user level call, and activityJson and teamListJson from
     * the two agent-count calls.
     */
    private String fiveLevelJson = "";
    private String levelInfo = "";
    private String activityJson = "";
    private String teamListJson = "";
    /**
     * The account creation time, taken from the user info reply. refreshLevelInfo adds 45 days to
     * it to decide whether fifth-period ranks still apply.
     */
    private String createTime = "";
    /**
     * Holds the oper_id value from the user info reply, not an image address. openMenuItem
     * compares it with "0" to choose between the recruit poster screen and the operating center
     * screen.
     */
    private String avatarUrl = "";

    private SmartRefreshLayout refreshLayout;

    private BGABanner banner;
    private HomeBannerModel bannerModel;
    /**
     * Raw banner records, kept in the same order as bannerImages so one click position indexes
     * both. loadBanners refills the two lists from the same reply.
     */
    private JSONArray bannerData;
    private List<String> bannerImages;

    private TextSwitchView noticeSwitch;
    private JSONArray noticeList;

    private RecyclerView agentRecycler;
    private FunctionAdapter2 agentAdapter;
    /**
     * This is the same JSONArray instance that is handed to FunctionAdapter2. loadFunctionList
     * therefore clears and refills it in place; assigning a new array to the field would leave the
     * grid showing the old items.
     */
    private JSONArray agentList;

    private ConstraintLayout activeLayout, inviteLayout;
    /**
     * inviteLayout, agentPanel and luckyTaskOneLayout are shown or hidden by handleTaskStatus.
     * inviteText and agentCountText receive the counts from the type-2 reply.
     */
    private TextView activeText, inviteText;
    private ImageView practiceIcon;

    private RecyclerView productList;
    private ProductBannerAdapter productAdapter;
    /**
     * Shared with ProductBannerAdapter in the same way agentList is shared with the function grid.
     * It must be mutated in place for notifyDataSetChanged to show new products.
     */
    private JSONArray productData;

    private ConstraintLayout agentEntry;
    private ConstraintLayout agentPanel, luckyTaskOneLayout;
    private ImageView leftIcon, rightIcon, imageView;
    private TextView leftLabel, rightLabel;
    private TextView agentCountText;

    private ConstraintLayout emptyLayout;
    /**
     * refreshLevelInfo writes all four: balanceText gets the current level, incomeText its source,
     * deadlineText its end date, and balanceText2 the upgrade hint. They sit inside emptyLayout,
     * the level card that loadUserInfo shows or hides.
     */
    private TextView balanceText, incomeText, deadlineText, balanceText2;
    /**
     * A plain progress bar whose rounded track and fill are built in initView.
     */
    private ProgressBar loadingBar;

    private JSONArray teamList;
    /**
     * Member records from the team-count reply. refreshLevelInfo sorts them into buckets by each
     * member's nums value to work out the team rank.
     */
    private JSONArray teamList1 = new JSONArray();
    private String fourLevelJson = "";

    /**
     * Writes the bitmap into the app's external files directory under img, using a name with the
     * current time in milliseconds. It returns the file path, or an empty string if opening or
     * writing the stream throws. The QQ share uses the returned path as its local image and stops
     * when the path is empty.
     */
    private String saveBitmapToFile(Bitmap bitmap) {
        String fileName = "shareApp" + System.currentTimeMillis() + ".jpg";
        File file = new File(getActivity().getExternalFilesDir("img"), fileName);

        if (file.exists()) file.delete();

        try {
            FileOutputStream outputStream = new FileOutputStream(file);
            // PNG is lossless, so the quality value 90 has no effect on the output. The stream is
            // flushed and closed before the path is returned, so the file is complete when QQ
            // reads it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, outputStream);
            outputStream.flush();
            outputStream.close();
            return file.getPath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after one of the exceptions above; the empty string is the failure signal
        // the QQ handler tests for.
        return "";
    }

    /**
     * Runs from onViewCreated after every view field has been bound, because it configures those
     * widgets right away. It wires listeners, the refresh header, the banner, both grids and the
     * product taps, and ends by calling refreshData. As a result the public data loads as soon as
     * the view exists.
     */
    private void initView() {
        // 初始化进度条背景
        GradientDrawable background = new GradientDrawable();
        // Both layers use the same 5-pixel corner radius, so the clipped fill lines up with the
        // rounded track beneath it.
        background.setCornerRadius(5);
        background.setColor(Color.LTGRAY); // the given colour text is hidden: a plain placeholder

        // 初始化进度条进度
        GradientDrawable progress = new GradientDrawable();
        progress.setCornerRadius(5);
        progress.setColor(Color.BLUE); // the given colour text is hidden: a plain placeholder

        // 组合进度条样式
        ClipDrawable clipProgress = new ClipDrawable(progress, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        // The ClipDrawable is anchored left and clips horizontally, so it reveals the blue layer
        // in proportion to its level; at 50 percent progress the left half of the fill shows over
        // the gray track.
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{background, clipProgress});
        // ProgressBar finds its track and fill by these two standard layer ids and sets the level
        // of the progress layer as progress changes. Without the ids the custom drawable would not
        // follow the bar's progress.
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.progress);

        loadingBar.setProgressDrawable(layerDrawable);

        // 初始化团队列表
        teamList = new JSONArray();

        imageView.setOnClickListener(this);
        // agentEntry is the notice header entry. onClick disables it for three seconds after each
        // tap.
        agentEntry.setOnClickListener(this);

        // 下拉刷新头布局
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
        // setEnableLastTime shows the time of the previous refresh inside the pull header. Loading
        // more is turned off above, so only pull-down refresh exists.
        com.scwang.smartrefresh.layout.header.ClassicsHeader refreshHeader = new com.scwang.smartrefresh.layout.header.ClassicsHeader(getActivity());
        refreshHeader.setEnableLastTime(true);
        refreshLayout.setRefreshHeader(refreshHeader);

        // A pull calls refreshData, which queues its requests and closes the header right away
        // instead of waiting for the replies.
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                refreshData();
            }
        });

        // 轮播图
        bannerModel = new HomeBannerModel();
        bannerData = new JSONArray();
        bannerImages = new ArrayList<String>();
        banner.setAdapter(new BGABanner.Adapter() {
            @Override
            public void fillBannerItem(BGABanner banner, View itemView, Object model, int position) {
                // The model is one entry of bannerImages, an image URL string. Backslashes are
                // turned into forward slashes, so a path such as a\b.png is loaded as a/b.png.
                String imageUrl = model + "";
                // 判断图片地址中是否有反斜杠
                if (imageUrl.contains("\\")) {
                    imageUrl = imageUrl.replace("\\", "/");
                }

                // Nothing is written to Glide's disk cache for banners, so each image is fetched
                // from the network again after its memory cache entry is gone. The loaded drawable
                // becomes the page's background rather than the source of an ImageView.
                Glide.with(getActivity()).load(imageUrl).apply(
                        new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                ).into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        itemView.setBackground(resource);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }
                });
            }
        });

        banner.setDelegate(new BGABanner.Delegate() {
            @Override
            public void onBannerItemClick(BGABanner banner, View itemView, Object model, int position) {
                // click_url is read from the raw record at the clicked position. "2" opens the
                // recruit poster and "3" the king show screen. Any other value opens the
                // activities area, including a missing field, which becomes the text "null"
                // through string concatenation.
                String type = bannerData.getJSONObject(position).get("click_url") + "";

                intent = new Intent();
                if (type.equals("2")) {
                    intent.setClass(getActivity(), RecruitPictureActivity.class);
                } else if (type.equals("3")) {
                    intent.setClass(getActivity(), KingShowActivity.class);
                } else {
                    intent.setClass(getActivity(), ActivitiesAreaActivity.class);
                }

                startActivity(intent);
            }
        });

        // 滚动公告
        noticeList = new JSONArray();


        // Each notice stays on screen for 3500 ms before the next one appears. onStart sets the
        // same value again when it restarts the rotation.
        noticeSwitch.setTextStillTime(3500);

        // 图标列表
        StaggeredGridLayoutManager agentLayoutManager = new StaggeredGridLayoutManager(5
                , StaggeredGridLayoutManager.VERTICAL) {
            // Vertical scrolling is disabled for this five-column grid, so the grid never scrolls
            // on its own. The product grid below is built the same way with three columns.
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        agentRecycler.setLayoutManager(agentLayoutManager);

        agentList = new JSONArray();
        agentAdapter = new FunctionAdapter2(getActivity(), agentList);
        agentRecycler.setAdapter(agentAdapter);
        // Taps are forwarded by index to openMenuItem, which reads the entry at that index from
        // agentList, the array this adapter displays.
        agentAdapter.setOnItemClickListener(new FunctionAdapter2.FunctionItemClickListener() {
            @Override
            public void onItemClick(int index) {
                openMenuItem(index);
            }
        });

        // 活动列表
        activeLayout.setOnClickListener(this);
        // The practice icon, lucky task one and the invite layout all route to onClick by view id.
        // activeLayout, registered just above, has no case there, so a logged-in tap on it does
        // nothing.
        practiceIcon.setOnClickListener(this);
        luckyTaskOneLayout.setOnClickListener(this);
        inviteLayout.setOnClickListener(this);

        // 商品列表
        StaggeredGridLayoutManager productLayoutManager = new StaggeredGridLayoutManager(3
                , StaggeredGridLayoutManager.VERTICAL) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        productList.setLayoutManager(productLayoutManager);

        productData = new JSONArray();
        productAdapter = new ProductBannerAdapter(getActivity(), productData);
        productList.setAdapter(productAdapter);
        // Product taps require a login. After that the same check as menu item 1 applies: with
        // agentLevel empty or "0", only idCard "1" opens MachineryApplyActivity and other values
        // show the certification dialog. Any other agentLevel opens the apply screen directly with
        // the tapped product_id.
        productAdapter.setOnItemClickListener(new ProductBannerAdapter.ProductClickListener() {
            @Override
            public void onItemClick(int index) {
                if(userId.isEmpty()||loginToken.isEmpty()){
                    PaymentApplication.showToast(getActivity(),"");
                    PaymentApplication.goToLogin(getActivity());
                    return;
                }
                JSONObject product = JSON.parseObject("" + productData.get(index));
                // product_id is read from the entry at the tapped index. If the field is absent,
                // string concatenation passes the text "null" on to the apply screen.
                String productId = product.get("product_id") + "";

                Bundle bundle = new Bundle();
                bundle.putString("product_id",productId);

                if(agentLevel.equals("")||agentLevel.equals("0")){
                    if(idCard.equals("1")){
                        intent.setClass(getActivity(),MachineryApplyActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }else {
                        showCertificationDialog("", "");
                        return;
                    }
                }else{
                    intent.setClass(getActivity(),MachineryApplyActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        // Logged-out users see the banner and not the level card. For logged-in users,
        // loadUserInfo later chooses between the two from real_status.
        if (userId.isEmpty() || loginToken.isEmpty()) {
            banner.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }

        // The first load starts here, so data requests go out as soon as the view is created,
        // before onStart runs.
        refreshData();
    }

    /**
     * 获取各等级代理/活跃代理数量
     */
    private void requestAgentNums(final int type, final int where, String date) {
        // The type argument only selects how the reply is handled, while where is sent to the
        // server as its type parameter. 6 with where 2 stores activityJson and chains into 7 with
        // where 1; that call stores teamListJson and triggers refreshLevelInfo. date is a month in
        // yyyy-MM form.
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "pickUpAgentOrActiveNums.action"
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Replies for any type other than 6 or 7 are dropped.
                switch (type) {
                    case 6:
                        activityJson = response;

                        // The team-count call uses the current month, computed again here rather
                        // than taken from the date parameter.
                        String newDate = DateUtil.formatNow("yyyy-MM") + "";

                        requestAgentNums(7, 1, newDate);
                        break;
                    case 7:
                        teamListJson = response;

                        refreshLevelInfo();
                        break;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure ends the chain here, so refreshLevelInfo does not run and the level
                // card keeps its previous text.
                PaymentApplication.getInstance().handleRequestError(getActivity(), error);

                DebugLog.log("");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();

                // The stored session cookie from lorvador.cookies is sent as the Cookie header.
                // When none has been saved, the header carries an empty value.
                SharedPreferences preferences = getActivity().getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                String cookie = preferences.getString("my_Cookie", "");

                headers.put("Cookie", cookie);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the POST body, so userId is read at send
                // time, not when the request object is created.
                Map<String, String> map = new HashMap<>();
                map.put("user_id", userId);
                map.put("type", where + "");
                map.put("date", date);

                return map;
            }
        };

        // No retry policy is set here, unlike the public loaders, so the queue's default policy
        // applies.
        requestQueue.add(request);
    }

    /**
     * 处理任务状态数据，type 为 1 时处理任务一，否则处理推荐代理任务
     */
    private void handleTaskStatus(String json, int type) {
        JSONObject jsonObject = JSONObject.parseObject(json);

        // code and msg are turned into strings by concatenation, so a missing code becomes "null"
        // and fails the 200 test. Because contains is used, any code text that includes 200
        // passes.
        String code = jsonObject.get("code") + "";
        String msg = jsonObject.get("msg") + "";

        // Type 1 is the first novice task, whose data is a single object. Any other type is the
        // recommend-agent task, whose data is an array.
        if (type == 1) {
            if (code.contains("200")) {
                JSONObject object = jsonObject.getJSONObject("data");
                // An empty data object counts as no task: control falls to the code below, which
                // clears hasTaskData and hides the task-one layout.
                if (!object.isEmpty()) {
                    hasTaskData = true;
                    luckyTaskOneLayout.setVisibility(View.VISIBLE);

                    String taskStatus = object.get("task_one_status") + "";

                    // When task_one_status contains 1, the two indicators show the goals of
                    // activating one machine and reaching ten thousand yuan in transactions.
                    // Otherwise they show the goals of real-name verification and ordering one
                    // terminal. Each indicator turns white with the active icon when its flag
                    // contains 1, and gray with the inactive icon otherwise.
                    if(taskStatus.contains("1")){
                        String actionStatus = object.get("is_active") + "";
                        String paymentStatus = object.get("is_total") + "";

                        if (actionStatus.contains("1")) {
                            leftIcon.setImageResource(R.mipmap.icon_agent_active);
                            leftLabel.setText("激活一台机具");
                            leftLabel.setTextColor(getActivity().getResources().getColor(R.color.white));
                        } else {
                            leftIcon.setImageResource(R.mipmap.icon_agent_unactive);
                            leftLabel.setText("激活一台机具");
                            leftLabel.setTextColor(getActivity().getResources().getColor(R.color.colorText));
                        }


                        if (paymentStatus.contains("1")) {
                            rightIcon.setImageResource(R.mipmap.icon_agent_active);
                            rightLabel.setText("交易满一万元");
                            rightLabel.setTextColor(getActivity().getResources().getColor(R.color.white));
                        } else {
                            rightIcon.setImageResource(R.mipmap.icon_agent_unactive);
                            rightLabel.setText("交易满一万元");
                            rightLabel.setTextColor(getActivity().getResources().getColor(R.color.colorText));
                        }
                    }else {
                        String realNameStatus = object.get("is_real") + "";
                        String machinStatus = object.get("is_buy") + "";

                        // 实名认证
                        if (realNameStatus.contains("1")) {
                            leftIcon.setImageResource(R.mipmap.icon_agent_active);
                            leftLabel.setText("完成实名认证");
                            leftLabel.setTextColor(getActivity().getResources().getColor(R.color.white));
                        } else {
                            leftIcon.setImageResource(R.mipmap.icon_agent_unactive);
                            leftLabel.setText("完成实名认证");
                            leftLabel.setTextColor(getActivity().getResources().getColor(R.color.colorText));
                        }


                        if (machinStatus.contains("1")) {
                            rightIcon.setImageResource(R.mipmap.icon_agent_active);
                            rightLabel.setText("订购一台终端");
                            rightLabel.setTextColor(getActivity().getResources().getColor(R.color.white));
                        } else {
                            rightIcon.setImageResource(R.mipmap.icon_agent_unactive);
                            rightLabel.setText("订购一台终端");
                            rightLabel.setTextColor(getActivity().getResources().getColor(R.color.colorText));
                        }

                    }
                    // Returning here skips the reset below, so hasTaskData stays true for the
                    // type-2 reply that follows.
                    return;
                }
            }
            // Reached for a non-200 code or an empty data object. It clears the flag the type-2
            // handler reads.
            hasTaskData = false;

            luckyTaskOneLayout.setVisibility(View.GONE);
        } else {
            if (code.contains("200")) {
                JSONArray array = jsonObject.getJSONArray("data");
                if (array.size() > 0) {
                    hasTaskData = true;
                    inviteLayout.setVisibility(View.VISIBLE);
                    agentPanel.setVisibility(View.VISIBLE);

                    // Counts entries whose task is done but whose reward_status lacks 1. Every
                    // other entry rewrites inviteText, so the last such entry decides the text.
                    // With entries (task 1, reward 0) and (task 0, reward 0, user_count 2), the
                    // count shows 1 and the text ends in 2/3.
                    int count = 0;
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject object = array.getJSONObject(i);

                        String rewardStatus = object.get("reward_status") + "";
                        String taskStatus = object.get("task_status") + "";

                        if (!rewardStatus.contains("1") && taskStatus.contains("1")) {
                            count++;
                        } else {
                            String inviteCount = object.get("user_count") + "";

                            inviteText.setText("推荐有效代理商  " + inviteCount + "/3");
                        }
                    }

                    // The count is written as plain text into agentCountText; it is 0 when every
                    // entry went to the invite text instead.
                    agentCountText.setText(count + "");
                    return;
                } else {
                    // With no invite tasks, the panel stays visible only if task one had data, and
                    // in that case only the invite part is hidden. The non-200 branch below
                    // applies the same rule.
                    if (!hasTaskData) {
                        agentPanel.setVisibility(View.GONE);
                    } else {
                        agentPanel.setVisibility(View.VISIBLE);

                        inviteLayout.setVisibility(View.GONE);
                    }
                }
            } else {
                if (!hasTaskData) {
                    agentPanel.setVisibility(View.GONE);
                } else {
                    agentPanel.setVisibility(View.VISIBLE);

                    inviteLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 引导弹窗
     */
    private void showGuideDialog(final String id, String url) {
        // Shows the guide image loaded from url, with pass and cancel buttons. Pass closes the
        // dialog and opens the share sheet with a link built from id, so the id returned by
        // requestUnionHi ends up in the shared link.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_guide_view, null);

        TextView title = view.findViewById(R.id.notice_title);
        ConstraintLayout layout = view.findViewById(R.id.notice_layout);
        TextView subtitle = view.findViewById(R.id.notice_subtitle);
        TextView noticeDialogDesc = view.findViewById(R.id.notice_desc);
        TextView pass = view.findViewById(R.id.pass_btn);
        TextView cancel = view.findViewById(R.id.cancel_btn);
        ImageView imageView = view.findViewById(R.id.notice_img);

        title.setText("");
        subtitle.setText("");
        noticeDialogDesc.setText("");

        // The image is center-cropped and not animated. DiskCacheStrategy.ALL keeps both the
        // source and the transformed image on disk, so reopening the dialog can reuse them.
        // load_default shows until the image arrives.
        BaseRequestOptions<RequestOptions> options = new RequestOptions();
        options.centerCrop()
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.load_default);
        Glide.with(getActivity()).load(url).apply(options).into(imageView);

        pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                String shareUrl = "https://guide.example/html/index.html?id=" + id;
                showShareDialog("", shareUrl, "银联官方认证·方便快捷");
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The content view is set after show(), because an AlertDialog installs its own layout
        // while it is first shown, and content set earlier would be replaced. The dialog field now
        // points at this dialog for the two button listeners.
        dialog = builder.create();
        dialog.setCancelable(true);
        dialog.show();
        dialog.getWindow().setContentView(view);
        dialog.getWindow().setGravity(Gravity.CENTER);
    }


    /**
     * Shows a bottom sheet with WeChat chat, QQ and WeChat moments targets. title becomes the
     * message title and title1 its description. Because the sheet is not cancelable, back presses
     * and outside taps do not close it; it closes after a share is sent or on cancel.
     */
    private void showShareDialog(String title,String targetUrl, String title1) {

        View view1 = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_share_layout, null);
        final MyBottomDialog bottomDialog = new MyBottomDialog(getActivity(),
                0, 0, view1, R.style.DialogTheme);
        bottomDialog.setCancelable(false);
        LinearLayout wechatLayout = view1.findViewById(R.id.wechat_share);
        LinearLayout qqLayout = view1.findViewById(R.id.qq_share);
        LinearLayout momentsLayout = view1.findViewById(R.id.friends_share);
        Button cancelBtn = view1.findViewById(R.id.cancel_button);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                bottomDialog.dismiss();
            }
        });

        wechatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // wxApi is shared by both WeChat targets. Whichever target is tapped first creates
                // it, and later taps reuse that same instance.
                if (wxApi == null) {
                    wxApi = WXAPIFactory.createWXAPI(getActivity(), "", true);
                }
                // registerApp runs on every tap, before the message is built and sent.
                wxApi.registerApp("");
                WXWebpageObject webpageObject = new WXWebpageObject();
                webpageObject.webpageUrl = targetUrl;
                WXMediaMessage message = new WXMediaMessage(webpageObject);
                message.title = title;
                message.description = title1 + "";
                Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_about_us);
                message.setThumbImage(thumb);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The current time in milliseconds becomes the transaction id, which lets the
                // SDK's response be matched to this request.
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = message;
                // WXSceneSession sends the link to a chat. The moments handler below builds the
                // same message but sends it with WXSceneTimeline.
                req.scene = SendMessageToWX.Req.WXSceneSession;
                wxApi.sendReq(req);
                bottomDialog.dismiss();
            }
        });

        qqLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Bitmap mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_about_us);//本地的图片变成bitmap
                // QQ takes the share image as a file path, so the drawable is first written to
                // disk. An empty path stops the share and leaves the sheet open.
                String mImgPath = saveBitmapToFile(mBitmap);
                if (mImgPath.equals("")) {

                    DebugLog.log("");
                    return;
                }
                Bundle params = new Bundle();
                params.putInt("req_type", 1);
                params.putString("appName", "");
                params.putString("title", title);
                params.putString("summary", title1+"");
                params.putString("targetUrl", targetUrl);

                params.putString("imageUrl", mImgPath);
                PaymentApplication.getInstance();
                // A Tencent instance is created on each tap from the app id in PaymentApplication.
                // The share result arrives in ShareCallback.
                Tencent mTencent = Tencent
                        .createInstance("" + PaymentApplication.qqAppId, getActivity());
                mTencent.shareToQQ(getActivity(), params, new ShareCallback());
                bottomDialog.dismiss();
            }
        });

        momentsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (wxApi == null) {
                    wxApi = WXAPIFactory.createWXAPI(getActivity(), PaymentApplication.wechatId, true);
                }
                wxApi.registerApp(PaymentApplication.wechatId);
                WXWebpageObject webpageObject = new WXWebpageObject();
                webpageObject.webpageUrl = targetUrl;
                WXMediaMessage msg = new WXMediaMessage(webpageObject);
                msg.title = title;
                msg.description = title1 + "";
                Bitmap thumb = BitmapFactory.decodeResource(getResources(),
                        R.drawable.ic_about_us);
                msg.setThumbImage(thumb);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                wxApi.sendReq(req);
                bottomDialog.dismiss();
            }
        });
        bottomDialog.show();
    }

    /**
     * Sends a GET for the banner list and refills bannerData and bannerImages from the same reply,
     * so click positions and images stay aligned. A non-200 code logs the server message and keeps
     * the old banners.
     */
    private void loadBanners() {

        request = new StringRequest(Request.Method.GET,
                PaymentApplication.baseUrl + "HomeRotaryMap.action", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                String txt = "";
                if (!response.equals("")) {

                    try {

                        JSONObject object = JSON.parseObject(response);
                        String status = object.get("code") + "";
                        String msg = object.get("msg") + "";
                        if (status.contains("200")) {

                            JSONArray jsonArray = object.getJSONArray("data");
                            // The raw array is copied into the existing bannerData rather than
                            // replacing it. The click delegate reads this field on each tap, so it
                            // always sees the latest list.
                            bannerData.clear();
                            bannerData.addAll(jsonArray);
                            // The same body is parsed a second time with Gson into HomeBannerModel
                            // to read img_url in typed form. Both parses walk the same data array
                            // in the same order.
                            bannerModel = gson.fromJson(response, HomeBannerModel.class);
                            bannerImages.clear();
                            for (int index = 0; index < bannerModel.getData().size(); index++) {

                                String banner = bannerModel.getData().get(index).getImg_url();
                                bannerImages.add(banner);
                            }

                            // Passing null for the tips replaces the banner pages with the new URL
                            // list, which fillBannerItem then loads page by page.
                            banner.setData(bannerImages, null);
                        } else {
                            DebugLog.log(txt + msg);
                        }

                        // Returning here skips the final log. A parse exception is swallowed
                        // instead and ends at that log.
                        return;
                    } catch (Exception ignored) {
                    }
                }

                DebugLog.log(txt);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {

                PaymentApplication.getInstance().handleRequestError(getActivity(), volleyError);

                DebugLog.log(""+volleyError);
            }
        });

        // A 5000 ms timeout with zero retries and a backoff multiplier of 1 gives exactly one
        // attempt, which fails after five seconds without a reply.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1f));
        requestQueue.add(request);
    }

    /**
     * Shows a non-cancelable dialog with the given title and message, so one of its two buttons
     * must be used to close it. Confirm dismisses the dialog and opens CertificationActivity;
     * cancel only dismisses it. Creating this dialog replaces the dialog field.
     */
    private void showCertificationDialog(String title, String msg) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_common_layout, null);
        TextView titleText = view.findViewById(R.id.title_text);
        TextView msgText = view.findViewById(R.id.msg_text);
        TextView cancelBtn = view.findViewById(R.id.cancel_text);
        TextView sureBtn = view.findViewById(R.id.sure_button);
        titleText.setText(title + "");
        msgText.setText(msg + "");
        cancelBtn.setText("");
        sureBtn.setText("");
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });

        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
                Intent intent = new Intent(getActivity(), CertificationActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("isUpdated", "");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
        dialog.getWindow().setContentView(view);
        dialog.getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * Sends a GET for the function grid entries and refills agentList in place, then notifies the
     * adapter. On an error or a non-200 code the grid keeps its previous entries.
     */
    private void loadFunctionList() {

        request = new StringRequest(Request.Method.GET, PaymentApplication.baseUrl + "getFunctionList.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                String txt = "";
                if (!response.equals("")) {

                    try {

                        JSONObject object = JSON.parseObject(response);
                        String status = object.get("code") + "";
                        String msg = object.get("msg") + "";
                        if (status.contains("200")) {

                            JSONArray jsonArray = object.getJSONArray("data");
                            agentList.clear();
                            agentList.addAll(jsonArray);
                            // notifyDataSetChanged is enough here because the adapter holds this
                            // same array.
                            agentAdapter.notifyDataSetChanged();
                        } else {

                            DebugLog.log(txt + msg);
                        }

                        return;
                    } catch (Exception ignored) {
                    }
                }
                DebugLog.log(txt);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                PaymentApplication.getInstance().handleRequestError(getActivity(), volleyError);
                DebugLog.log("");
            }
        });

        // Same single five-second attempt as the banner request.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1f));
        requestQueue.add(request);
    }

    /**
     * Banners, notices, functions and products load for every user. The level chain and the task
     * chain start only when both credentials are present.
     */
    private void refreshData() {

        loadBanners();
        loadPublicNotices();
        loadFunctionList();
        loadProductTypes();
        if (!userId.isEmpty() && !loginToken.isEmpty()) {

            // Starts the level chain: schedule 0, schedule 2, user level, agent counts 6 and 7,
            // then refreshLevelInfo. Each step is queued only from the previous step's reply, so
            // they run strictly one after another.
            loadSchedule(0);
            loadNoviceTaskProgress(1);
        }
        // finishRefresh runs right after the requests are queued, so the header closes before any
        // reply arrives.
        refreshLayout.finishRefresh();
    }

    /**
     * Sends a POST with user_id and type to the schedule endpoint. Type 0 stores fourLevelJson and
     * then requests type 2; type 2 stores fiveLevelJson and then requests the user level. An error
     * only logs, which ends the level chain.
     */
    private void loadSchedule(int type) {

        request = new StringRequest(Request.Method.POST,
                PaymentApplication.baseUrl + "fourSchedule.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Replies for types other than 0 and 2 are ignored; this method itself is only
                // called with those two values.
                switch (type) {

                    case 0:
                        fourLevelJson = response;
                        loadSchedule(2);
                        break;
                    case 2:
                        fiveLevelJson = response;
                        requestUserLevel();
                        break;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                DebugLog.log("");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {

                Map<String, String> headers = new HashMap<String, String>();
                SharedPreferences preferences = getActivity()
                        .getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                // Same cookie header as the other authenticated calls, read from lorvador.cookies
                // at send time.
                headers.put("Cookie", preferences.getString("my_Cookie", ""));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", userId);
                params.put("type", type + "");
                return params;
            }
        };
        requestQueue.add(request);
    }

    /**
     * Sends a POST with type 2 and the session cookie, then refills productData in place. The grid
     * adapter shares that array, so notifyDataSetChanged is enough to show the new products.
     */
    private void loadProductTypes() {

        request = new StringRequest(Request.Method.POST,
                PaymentApplication.baseUrl + "productType.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                String txt = "";
                if (!response.equals("")) {

                    try {

                        JSONObject object = JSON.parseObject(response);
                        String status = object.get("code") + "";
                        String msg = object.get("msg") + "";
                        if (status.contains("200")) {

                            JSONArray data = object.getJSONArray("data");
                            productData.clear();
                            productData.addAll(data);
                            productAdapter.notifyDataSetChanged();
                        } else {

                            DebugLog.log(txt + msg);
                        }

                        return;
                    } catch (Exception ignored) {
                    }
                }
                DebugLog.log(txt);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                PaymentApplication.getInstance().handleRequestError(getActivity(), volleyError);
                DebugLog.log("" + volleyError.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {

                Map<String, String> headers = new HashMap<String, String>();
                SharedPreferences preferences = getActivity()
                        .getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                headers.put("Cookie", preferences.getString("my_Cookie", ""));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> map = new HashMap<>();
                map.put("type", "2");
                return map;
            }
        };

        // Same single five-second attempt as the other public loaders.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1f));
        requestQueue.add(request);
    }

    /**
     * Fetches type-1 task progress, hands it to handleTaskStatus, then requests type 2. This order
     * lets the type-2 handler read the hasTaskData value set by the type-1 reply.
     */
    private void loadNoviceTaskProgress(int type) {

        request = new StringRequest(Request.Method.POST,
                PaymentApplication.baseUrl + "noviceTaskProgress.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // An empty body logs and returns without handling, which also means the type-2
                // request is never sent.
                if (response.equals("")) {

                    DebugLog.log("");
                    return;
                }

                handleTaskStatus(response, type);
                if (type == 1) {

                    // Only the type-1 reply continues the chain; the type-2 reply ends it.
                    loadNoviceTaskProgress(2);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                PaymentApplication.getInstance().handleRequestError(getActivity(), volleyError);
                DebugLog.log("");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {

                Map<String, String> headers = new HashMap<String, String>();
                SharedPreferences preferences = getActivity()
                        .getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                headers.put("Cookie", preferences.getString("my_Cookie", ""));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", userId);
                params.put("type", type + "");
                return params;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1f));
        requestQueue.add(request);
    }

    /**
     * 刷新等级提示
     */
    private void refreshLevelInfo() {
        // Combines the five stored replies into the level card. It works out four candidate
        // upgrade ranks (fourth period, fifth period, activation and team), writes the current
        // level with its source and deadline, then picks one rank and writes the matching hint
        // into balanceText2. The fourth and fifth period ranks are the server level plus one, and
        // each hint targets V followed by the rank.
        Calendar ca = Calendar.getInstance();
        //月末日期
        String levelEndTime = TextEditUtil.getLastDayOfMonth(ca.get(Calendar.YEAR), ca.get(Calendar.MONTH) + 2, "yyyy-MM-dd HH:mm:ss");
        //创建时间+45天
        String free_time = TextEditUtil.LongToString((TextEditUtil.beijingTime2UnixTimestamp(createTime, "yyyy-MM-dd HH:mm:ss") + (new Long(1000 * 60 * 60 * 24) * 45)), "yyyy-MM-dd HH:mm:ss");
        //当前时间
        String nowTime = DateUtil.formatNow("yyyy-MM-dd HH:mm:ss");
        // levelEndTime above receives Calendar.MONTH plus 2, so in March (MONTH 2) the helper gets
        // 4. free_time adds 45 days: 86,400,000 ms times 45 is 3,888,000,000 ms, which is past the
        // int limit of 2,147,483,647. That is why the day length is boxed as a Long before
        // multiplying.
        String four_end_time = "";
        String four_endTime;
        String five_endTime = "";
        int four_level_rank = 0;
        int five_level_rank = 0;
        int five_type = 1;
        int four_level_Nums = 0;
        int activity_rank = 0;
        // A stored reply that is still empty, as when an earlier chain step never ran, leaves its
        // ranks and counts at 0.
        if (!fourLevelJson.isEmpty() && fourLevelJson != null) {
            JSONObject fourJsonObject = JSON.parseObject(fourLevelJson);
            int fourCode = fourJsonObject.getInteger("code");
            if (fourCode == 200) {
                // data is checked through its string form: an absent field becomes "null" and an
                // empty one stays empty, and either case skips the block.
                if (!(fourJsonObject.get("data") + "").equals("null") && !(fourJsonObject.get("data") + "").isEmpty()) {
                    JSONObject fourData = fourJsonObject.getJSONObject("data");
                    four_endTime = fourData.get("end_time") + "";
                    four_level_Nums = fourData.getInteger("nums");
                    // The fourth-period rank counts only when TimeCompareTime returns 0 for its
                    // end_time against levelEndTime; for example, four_level 7 gives rank 8.
                    // four_end_time is kept either way, for the deadline text and for the later
                    // period check.
                    int fourCompare = TextEditUtil.TimeCompareTime(four_endTime, levelEndTime, "yyyy-MM-dd HH:mm:ss");
                    if (fourCompare == 0) {
                        four_level_rank = fourData.getInteger("four_level") + 1;
                    }
                    four_end_time = four_endTime;
                }
            }

        }
        if (!fiveLevelJson.isEmpty() && fiveLevelJson != null) {
            JSONObject fiveJsonObject = JSON.parseObject(fiveLevelJson);
            int fiveCode = fiveJsonObject.getInteger("code");
            if (fiveCode == 200) {
                if (!(fiveJsonObject.get("data") + "").equals("null") && !(fiveJsonObject.get("data") + "").isEmpty()) {
                    JSONObject fiveData = fiveJsonObject.getJSONObject("data");
                    five_endTime = fiveData.get("end_time") + "";
                    int typeValue = fiveData.getInteger("type");
                    int levelValue = fiveData.getInteger("five_level") + 1;
                    // Fifth-period ranks apply only while free_time compares as 1 against now.
                    // Type 0 ranks are raised to at least 6 and type 1 ranks are capped at 10. For
                    // example, five_level 2 with type 0 gives 3, raised to 6; five_level 11 with
                    // type 1 gives 12, capped to 10.
                    int fiveCompare = TextEditUtil.TimeCompareTime(free_time, nowTime, "yyyy-MM-dd HH:mm:ss");
                    if (fiveCompare == 1) {
                        five_level_rank = levelValue;
                        five_type = typeValue;
                        if (five_type == 0 && five_level_rank < 6) {
                            five_level_rank = 6;
                        } else if (five_type == 1 && five_level_rank > 10) {
                            five_level_rank = 10;
                        }
                    }
                }
            } else {
                // A non-200 fifth-period reply still yields rank 6 of type 0 while inside the same
                // 45-day window, so the type-0 order hints are shown.
                int targetCompare = TextEditUtil.TimeCompareTime(free_time, nowTime, "yyyy-MM-dd HH:mm:ss");
                if (targetCompare == 1) {
                    five_level_rank = 6;
                    five_type = 0;
                }
            }
        }

        int team_nums = 0;
        int own_nums = 0;
        if (!activityJson.isEmpty() && activityJson != null) {
            JSONObject activityJsonObject = JSON.parseObject(activityJson);
            int activityCode = activityJsonObject.getInteger("code");
            if (activityCode == 200) {
                if (!(activityJsonObject.get("data") + "").equals("null") && !(activityJsonObject.get("data") + "").isEmpty()) {
                    JSONObject activityData = activityJsonObject.getJSONObject("data");
                    // An empty data object returns from the whole method, which leaves every text
                    // on the level card as it was.
                    if (activityData.isEmpty()) {
                        return;
                    }
                    own_nums = activityData.getInteger("own_nums");
                    team_nums = activityData.getInteger("team_nums");
                    // The activation rank is set by the first threshold that either count meets,
                    // checking from the top. Own 12 and team 30 fail every pair from 60/1280 down
                    // to 20/80, then meet own 10, giving rank 8. Both counts at zero leave the
                    // rank at 0.
                    if (own_nums >= 60 || team_nums >= 1280) {
                        activity_rank = 13;
                    } else if (own_nums >= 50 || team_nums >= 640) {
                        activity_rank = 12;
                    } else if (own_nums >= 40 || team_nums >= 320) {
                        activity_rank = 11;
                    } else if (own_nums >= 30 || team_nums >= 160) {
                        activity_rank = 10;
                    } else if (own_nums >= 20 || team_nums >= 80) {
                        activity_rank = 9;
                    } else if (own_nums >= 10 || team_nums >= 40) {
                        activity_rank = 8;
                    } else if (own_nums >= 5 || team_nums >= 20) {
                        activity_rank = 7;
                    } else if (own_nums > 0 || team_nums > 0) {
                        activity_rank = 6;
                    }
                }
            }
        }

        // Counters for team members grouped by their nums value; together they decide team_rank.
        int _5_9 = 0;
        int _10_14 = 0;
        int _15_19 = 0;
        int _20_49 = 0;
        int _50 = 0;
        int _0_4 = 0;
        int team_rank = 0;

        if (!teamListJson.isEmpty() && teamListJson != null) {
            JSONObject teamJsonObject = JSON.parseObject(teamListJson);
            int teamCode = teamJsonObject.getInteger("code");
            if (teamCode == 200) {
                if (!(teamJsonObject.get("data") + "").equals("null") && !(teamJsonObject.get("data") + "").isEmpty()) {
                    // teamList1 is reused across refreshes and is cleared first, so only the
                    // latest response's members are counted.
                    teamList1.clear();
                    teamList1.addAll(teamJsonObject.getJSONArray("data"));
                    // team_rank is the highest bucket holding at least two members. For nums 3,
                    // 12, 14 and 60, the 0-4 bucket gets one, 10-14 gets two and 50+ gets one; 50+
                    // fails, 20-49 and 15-19 are empty, so 10-14 gives rank 10. If no bucket
                    // reaches two the rank is 7, and an empty list leaves it at 0.
                    if (teamList1.size() > 0) {
                        for (int i = 0; i < teamList1.size(); i++) {
                            JSONObject dataItem = teamList1.getJSONObject(i);
                            int nums = dataItem.getInteger("nums");
                            if (nums < 5) {
                                _0_4 = _0_4 + 1;
                            } else if (nums >= 5 && nums < 10) {
                                _5_9 = _5_9 + 1;
                            } else if (nums >= 10 && nums < 15) {
                                _10_14 = _10_14 + 1;
                            } else if (nums >= 15 && nums < 20) {
                                _15_19 = _15_19 + 1;
                            } else if (nums >= 20 && nums < 50) {
                                _20_49 = _20_49 + 1;
                            } else if (nums >= 50) {
                                _50 = _50 + 1;
                            }
                        }
                        if (_50 >= 2) {
                            team_rank = 13;
                        } else if (_20_49 >= 2) {
                            team_rank = 12;
                        } else if (_15_19 >= 2) {
                            team_rank = 11;
                        } else if (_10_14 >= 2) {
                            team_rank = 10;
                        } else if (_5_9 >= 2) {
                            team_rank = 9;
                        } else if (_0_4 >= 2) {
                            team_rank = 8;
                        } else {
                            team_rank = 7;
                        }
                    }
                }

            }
        }
        if (!levelInfo.isEmpty() && levelInfo != null) {
            JSONObject levelObject = JSON.parseObject(levelInfo);
            int levelCode = levelObject.getInteger("code");
            if (levelCode == 200) {
                JSONObject levelData = levelObject.getJSONObject("data");
                // The user's level fields from the server. currentUserLevel is matched against
                // them in order to pick the source and deadline texts.
                int currentUserLevel = levelData.getInteger("user_level");
                int pt_level = levelData.getInteger("pt_level");
                int true_level = levelData.getInteger("true_level");
                int four_level = levelData.getInteger("four_level");
                int five_level = levelData.getInteger("five_level");
                int six_level = levelData.getInteger("six_level");
                int seven_level = levelData.getInteger("seven_level");
                // The card always shows the current level as "V" followed by the number, whatever
                // the source.
                balanceText.setText("当前: V" + currentUserLevel);
                // The first source whose level equals the current one wins, so when true_level and
                // pt_level are equal the platform text is shown. If nothing matches, the source
                // and deadline texts keep what they showed before.
                if (currentUserLevel == true_level) {
                    incomeText.setText("(来源：平台等级)");
                    deadlineText.setText("无限期");
                } else if (currentUserLevel == pt_level) {
                    incomeText.setText("(来源：运营中心)");
                    deadlineText.setText("有效期至与运营中心同期");
                } else if (currentUserLevel == four_level) {
                    incomeText.setText("(来源：第四期政策)");
                    // The fourth- and fifth-period deadlines come from the stored end_time values,
                    // which are empty when that reply had no data.
                    deadlineText.setText(four_end_time + "截止");
                } else if (currentUserLevel == five_level) {
                    String type = "";
                    if (five_type == 0) {
                        type = "新代理晋升";
                    } else {
                        type = "第五期政策";
                    }
                    incomeText.setText("(来源：" + type + ")");
                    deadlineText.setText(five_endTime + "截止");
                } else if (currentUserLevel == six_level) {
                    incomeText.setText("(来源：激活晋升)");
                    deadlineText.setText("本月底截止，次月生效");
                } else if (currentUserLevel == seven_level) {
                    incomeText.setText("(来源：推荐代理晋升)");
                    deadlineText.setText("本月底截止，次月生效");
                }

                // A user at the platform level gets a fixed hint for that level and the method
                // stops. Levels outside 0 to 12 leave balanceText2 unchanged. five_type 0 chooses
                // the order-count hints and type 1 the recommend-agent hints.
                if (currentUserLevel == true_level) {
                    switch (currentUserLevel) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                            if (five_type == 0) {
                                balanceText2.setText("订购1台机具可升V6");
                            } else {
                                balanceText2.setText("当月推荐2个代理及以上提货1台终端次月可升V7");
                            }
                            break;
                        case 6:
                            if (five_type == 0) {
                                balanceText2.setText("订购5台机具可升V7");
                            } else {
                                balanceText2.setText("当月推荐2个代理及以上提货1台终端次月可升V7");
                            }
                            break;
                        case 7:
                            if (five_type == 0) {
                                balanceText2.setText("订购10台机具可升V8");
                            } else {
                                balanceText2.setText("当月推荐2个代理及以上提货5台终端次月可升V8");
                            }
                            break;
                        case 8:
                            if (five_type == 0) {
                                balanceText2.setText("订购15台机具可升V9");
                            } else {
                                balanceText2.setText("当月推荐2个代理及以上提货10台终端次月可升V9");
                            }
                            break;
                        case 9:
                            if (five_type == 0) {
                                balanceText2.setText("订购20台机具可升V10");
                            } else {
                                balanceText2.setText("当月推荐2个代理及以上提货15台终端次月可升V10");
                            }
                            break;
                        case 10:
                            balanceText2.setText("当月推荐2个代理及以上提货20台终端次月可升V11");
                            break;
                        case 11:
                            balanceText2.setText("当月推荐2个代理及以上提货50台终端次月可升V12");
                            break;
                        case 12:
                            balanceText2.setText("恭喜您已享V12分润");
                            break;
                    }
                    return;
                }
                // A user at the operations-center level gets activation shortfalls. At level 7
                // with five_type 1, own_nums 12 and team_nums 30, the text asks for 20-12=8
                // personal or 80-30=50 team activations to reach V8 next month.
                if (currentUserLevel == pt_level) {
                    switch (currentUserLevel) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                            if (five_type == 0) {
                                balanceText2.setText("订购1台机具可升V6");
                            } else {
                                balanceText2.setText("当月个人激活" + (5 - own_nums) + "台或团队激活" + (20 - team_nums) + "台终端次月可升V6");
                            }
                            break;
                        case 6:
                            if (five_type == 0) {
                                balanceText2.setText("订购5台机具可升V7");
                            } else {
                                balanceText2.setText("当月个人激活" + (10 - own_nums) + "台或团队激活" + (40 - team_nums) + "台终端次月可升V7");
                            }
                            break;
                        case 7:
                            if (five_type == 0) {
                                balanceText2.setText("订购10台机具可升V8");
                            } else {
                                balanceText2.setText("当月个人激活" + (20 - own_nums) + "台或团队激活" + (80 - team_nums) + "台终端次月可升V8");
                            }
                            break;
                        case 8:
                            if (five_type == 0) {
                                balanceText2.setText("订购15台机具可升V9");
                            } else {
                                balanceText2.setText("当月个人激活" + (30 - own_nums) + "台或团队激活" + (160 - team_nums) + "台终端次月可升V9");
                            }
                            break;
                        case 9:
                            if (five_type == 0) {
                                balanceText2.setText("订购20台机具可升V10");
                            } else {
                                balanceText2.setText("当月个人激活" + (40 - own_nums) + "台或团队激活" + (320 - team_nums) + "台终端次月可升V10");
                            }
                            break;
                        case 10:
                            balanceText2.setText("当月个人激活" + (50 - own_nums) + "台或团队激活" + (640 - team_nums) + "台终端次月可升V11");
                            break;
                        case 11:
                            balanceText2.setText("当月个人激活" + (60 - own_nums) + "台或团队激活" + (1280 - team_nums) + "台终端次月可升V12");
                            break;
                        case 12:
                            balanceText2.setText("恭喜您已享V12分润");
                            break;
                    }
                    return;
                }

                // The fourth period is considered only when TimeCompareTime of four_end_time, or
                // of the current time when that is empty, against levelEndTime returns 0.
                String type = "";
                if (four_end_time.isEmpty()) {
                    type = DateUtil.formatNow("yyyy-MM-dd HH:mm:ss");
                } else {
                    type = four_end_time;
                }
                int compareTime = TextEditUtil.TimeCompareTime(type, levelEndTime, "yyyy-MM-dd HH:mm:ss");
                // top ends a text with terminals needed to reach V, and top3 with terminals needed
                // to reach V next month; the rank number is appended after either one.
                String top = "台终端可升V";
                String top3 = "台终端次月可升V";
                if (compareTime == 0) {
                    DebugLog.log("考虑第四期");
                    // The checks below run in a fixed order and the first match returns, so a tie
                    // goes to the earlier block. When the fourth rank is strictly ahead, the
                    // remaining count is a doubling target minus four_level_Nums, from 10 for rank
                    // 2 up to 10240 for rank 12. Rank 5 with 50 already counted asks for 80-50=30
                    // more terminals to reach V5.
                    if (four_level_rank > five_level_rank && four_level_rank > activity_rank && four_level_rank > team_rank) {
                        switch (four_level_rank) {
                            case 2:
                                balanceText2.setText("个人及团队再新增" + (10 - four_level_Nums) + top + four_level_rank);
                                break;
                            case 3:
                                balanceText2.setText("个人及团队再新增" + (20 - four_level_Nums) + top + four_level_rank);
                                break;
                            case 4:
                                balanceText2.setText("个人及团队再新增" + (40 - four_level_Nums) + top + four_level_rank);
                                break;
                            case 5:
                                balanceText2.setText("个人及团队再新增" + (80 - four_level_Nums) + top + four_level_rank);
                                break;
                            case 6:
                                balanceText2.setText("个人及团队再新增" + (160 - four_level_Nums) + top + four_level_rank);
                                break;
                            case 7:
                                balanceText2.setText("个人及团队再新增" + (320 - four_level_Nums) + top + four_level_rank);
                                break;
                            case 8:
                                balanceText2.setText("个人及团队再新增" + (640 - four_level_Nums) + top + four_level_rank);
                                break;
                            case 9:
                                balanceText2.setText("个人及团队再新增" + (1280 - four_level_Nums) + top + four_level_rank);
                                break;
                            case 10:
                                balanceText2.setText("个人及团队再新增" + (2560 - four_level_Nums) + top + four_level_rank);
                                break;
                            case 11:
                                balanceText2.setText("个人及团队再新增" + (5120 - four_level_Nums) + top + four_level_rank);
                                break;
                            case 12:
                                balanceText2.setText("个人及团队再新增" + (10240 - four_level_Nums) + top + four_level_rank);
                                break;
                            case 13:
                                balanceText2.setText("恭喜您已享V12分润");
                                break;
                        }
                        return;
                    }
                    // The fourth rank ties the fifth and both lead the others: five_type 0 shows
                    // order hints, and type 1 shows one-time order counts for ranks 2 to 6 or the
                    // doubling targets above that.
                    if (four_level_rank == five_level_rank && four_level_rank > activity_rank && four_level_rank > team_rank) {
                        switch (four_level_rank) {
                            case 2:
                                if (five_type == 0) {
                                    balanceText2.setText("订购1台机具可升V6");
                                } else {
                                    balanceText2.setText("一次订购5台机具可升V2");
                                }
                                break;
                            case 3:
                                if (five_type == 0) {
                                    balanceText2.setText("订购1台机具可升V6");
                                } else {
                                    balanceText2.setText("一次订购10台机具可升V3");
                                }
                                break;
                            case 4:
                                if (five_type == 0) {
                                    balanceText2.setText("订购1台机具可升V6");
                                } else {
                                    balanceText2.setText("一次订购15台机具可升V4");
                                }
                                break;
                            case 5:
                                if (five_type == 0) {
                                    balanceText2.setText("订购1台机具可升V6");
                                } else {
                                    balanceText2.setText("一次订购20台机具可升V5");
                                }
                                break;
                            case 6:
                                if (five_type == 0) {
                                    balanceText2.setText("订购1台机具可升V6");
                                } else {
                                    balanceText2.setText("一次订购40台机具可升V6");
                                }
                                break;
                            case 7:
                                if (five_type == 0) {
                                    balanceText2.setText("订购5台机具可升V7");
                                } else {
                                    balanceText2.setText("个人及团队再新增" + (320 - four_level_Nums) + top + four_level_rank);
                                }
                                break;
                            case 8:
                                if (five_type == 0) {
                                    balanceText2.setText("订购10台机具可升V8");
                                } else {
                                    balanceText2.setText("个人及团队再新增" + (640 - four_level_Nums) + top + four_level_rank);
                                }
                                break;
                            case 9:
                                if (five_type == 0) {
                                    balanceText2.setText("订购15台机具可升V9");
                                } else {
                                    balanceText2.setText("个人及团队再新增" + (1280 - four_level_Nums) + top + four_level_rank);
                                }
                                break;
                            case 10:
                                if (five_type == 0) {
                                    balanceText2.setText("订购20台机具可升V10");
                                } else {
                                    balanceText2.setText("个人及团队再新增" + (2560 - four_level_Nums) + top + four_level_rank);
                                }
                                break;
                            case 11:
                                balanceText2.setText("个人及团队再新增" + (5120 - four_level_Nums) + top + four_level_rank);
                                break;
                            case 12:
                                balanceText2.setText("个人及团队再新增" + (10240 - four_level_Nums) + top + four_level_rank);
                                break;
                            case 13:
                                balanceText2.setText("恭喜您已享V12分润");
                                break;
                        }
                        return;
                    }
                    // The fourth rank ties activation and is ahead of the rest: ranks 2 to 6 all
                    // point to the V6 activation goal of 5 personal or 20 team activations, and
                    // higher ranks use the next thresholds with the rank as target.
                    if (four_level_rank > five_level_rank && four_level_rank == activity_rank && four_level_rank > team_rank) {
                        switch (four_level_rank) {
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                                balanceText2.setText("当月个人激活" + (5 - own_nums) + "台或团队激活" + (20 - team_nums) + "台终端次月可升V6");
                                break;
                            case 7:
                                balanceText2.setText("当月个人激活" + (10 - own_nums) + "台或团队激活" + (40 - team_nums) + top3 + four_level_rank);
                                break;
                            case 8:
                                balanceText2.setText("当月个人激活" + (20 - own_nums) + "台或团队激活" + (80 - team_nums) + top3 + four_level_rank);
                                break;
                            case 9:
                                balanceText2.setText("当月个人激活" + (30 - own_nums) + "台或团队激活" + (160 - team_nums) + top3 + four_level_rank);
                                break;
                            case 10:
                                balanceText2.setText("当月个人激活" + (40 - own_nums) + "台或团队激活" + (320 - team_nums) + top3 + four_level_rank);
                                break;
                            case 11:
                                balanceText2.setText("当月个人激活" + (50 - own_nums) + "台或团队激活" + (640 - team_nums) + top3 + four_level_rank);
                                break;
                            case 12:
                                balanceText2.setText("当月个人激活" + (60 - own_nums) + "台或团队激活" + (1280 - team_nums) + top3 + four_level_rank);
                                break;
                            case 13:
                                balanceText2.setText("恭喜您已享V12分润");
                                break;
                        }
                        return;
                    }
                    // The fourth rank ties team, with or without activation also tied: the
                    // recommend-agent hints apply, with the terminal count rising from 1 for rank
                    // 7 or below to 50 for rank 12.
                    if ((four_level_rank > five_level_rank && four_level_rank > activity_rank && four_level_rank == team_rank)
                            || (four_level_rank > five_level_rank && four_level_rank == activity_rank && four_level_rank == team_rank)) {
                        switch (four_level_rank) {
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                                balanceText2.setText("当月推荐2个代理及以上提货1台终端次月可升V" + four_level_rank);
                                break;
                            case 8:
                                balanceText2.setText("当月推荐2个代理及以上提货5台终端次月可升V" + four_level_rank);
                                break;
                            case 9:
                                balanceText2.setText("当月推荐2个代理及以上提货10台终端次月可升V" + four_level_rank);
                                break;
                            case 10:
                                balanceText2.setText("当月推荐2个代理及以上提货15台终端次月可升V" + four_level_rank);
                                break;
                            case 11:
                                balanceText2.setText("当月推荐2个代理及以上提货20台终端次月可升V" + four_level_rank);
                                break;
                            case 12:
                                balanceText2.setText("当月推荐2个代理及以上提货50台终端次月可升V" + four_level_rank);
                                break;
                            case 13:
                                balanceText2.setText("恭喜您已享V12分润");
                                break;
                        }
                        return;
                    }
                    // Fourth, fifth and activation ranks tie above team: five_type 0 keeps the
                    // order hints and type 1 switches to activation shortfalls.
                    if (four_level_rank == five_level_rank && four_level_rank == activity_rank && four_level_rank > team_rank) {
                        switch (four_level_rank) {
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                                if (five_type == 0) {
                                    balanceText2.setText("订购1台机具可升V6");
                                } else {
                                    balanceText2.setText("当月个人激活" + (5 - own_nums) + "台或团队激活" + (20 - team_nums) + "台终端次月可升V6");
                                }
                                break;
                            case 7:
                                if (five_type == 0) {
                                    balanceText2.setText("订购5台机具可升V7");
                                } else {
                                    balanceText2.setText("当月个人激活" + (10 - own_nums) + "台或团队激活" + (40 - team_nums) + top3 + four_level_rank);
                                }
                                break;
                            case 8:
                                if (five_type == 0) {
                                    balanceText2.setText("订购10台机具可升V8");
                                } else {
                                    balanceText2.setText("当月个人激活" + (20 - own_nums) + "台或团队激活" + (80 - team_nums) + top3 + four_level_rank);
                                }
                                break;
                            case 9:
                                if (five_type == 0) {
                                    balanceText2.setText("订购15台机具可升V9");
                                } else {
                                    balanceText2.setText("当月个人激活" + (30 - own_nums) + "台或团队激活" + (160 - team_nums) + top3 + four_level_rank);
                                }
                                break;
                            case 10:
                                if (five_type == 0) {
                                    balanceText2.setText("订购20台机具可升V10");
                                } else {
                                    balanceText2.setText("当月个人激活" + (40 - own_nums) + "台或团队激活" + (320 - team_nums) + top3 + four_level_rank);
                                }
                                break;
                            case 11:
                                balanceText2.setText("当月个人激活" + (50 - own_nums) + "台或团队激活" + (640 - team_nums) + top3 + four_level_rank);
                                break;
                            case 12:
                                balanceText2.setText("当月个人激活" + (60 - own_nums) + "台或团队激活" + (1280 - team_nums) + top3 + four_level_rank);
                                break;
                            case 13:
                                balanceText2.setText("恭喜您已享V12分润");
                                break;
                        }
                        return;
                    }
                    // Fourth, fifth and team ranks tie, with activation not above them. For ranks
                    // 2 to 6 the first text is overwritten by the case-7 text, so rank 5 with
                    // five_type 1 ends on the one-terminal recommend hint for V5. This block also
                    // catches all four ranks at 0, where no case matches and the text is left
                    // alone.
                    if (four_level_rank == five_level_rank && four_level_rank >= activity_rank && four_level_rank == team_rank) {
                        switch (four_level_rank) {
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                                if (five_type == 0) {
                                    balanceText2.setText("订购1台机具可升V6");
                                } else {
                                    balanceText2.setText("当月推荐2个代理及以上提货1台终端次月可升V7");
                                }
                                // 此处无 break，继续执行 case 7
                            case 7:
                                if (five_type == 0) {
                                    balanceText2.setText("订购5台机具可升V" + four_level_rank);
                                } else {
                                    balanceText2.setText("当月推荐2个代理及以上提货1台终端次月可升V" + four_level_rank);
                                }
                                break;
                            case 8:
                                if (five_type == 0) {
                                    balanceText2.setText("订购10台机具可升V" + four_level_rank);
                                } else {
                                    balanceText2.setText("当月推荐2个代理及以上提货5台终端次月可升V" + four_level_rank);
                                }
                                break;
                            case 9:
                                if (five_type == 0) {
                                    balanceText2.setText("订购15台机具可升V" + four_level_rank);
                                } else {
                                    balanceText2.setText("当月推荐2个代理及以上提货10台终端次月可升V" + four_level_rank);
                                }
                                break;
                            case 10:
                                if (five_type == 0) {
                                    balanceText2.setText("订购20台机具可升V" + four_level_rank);
                                } else {
                                    balanceText2.setText("当月推荐2个代理及以上提货15台终端次月可升V" + four_level_rank);
                                }
                                break;
                            case 11:
                                balanceText2.setText("当月推荐2个代理及以上提货20台终端次月可升V" + four_level_rank);
                                break;
                            case 12:
                                balanceText2.setText("当月推荐2个代理及以上提货50台终端次月可升V" + four_level_rank);
                                break;
                            case 13:
                                balanceText2.setText("恭喜您已享V12分润");
                                break;
                        }
                        return;
                    }
                    // The fifth rank is strictly ahead: the same texts as the fourth-fifth tie,
                    // with five_level_rank as target. The doubling counts still subtract
                    // four_level_Nums.
                    if (five_level_rank > four_level_rank && five_level_rank > activity_rank && five_level_rank > team_rank) {
                        switch (five_level_rank) {
                            case 2:
                                if (five_type == 0) {
                                    balanceText2.setText("订购1台机具可升V6");
                                } else {
                                    balanceText2.setText("一次订购5台机具可升V2");
                                }
                                break;
                            case 3:
                                if (five_type == 0) {
                                    balanceText2.setText("订购1台机具可升V6");
                                } else {
                                    balanceText2.setText("一次订购10台机具可升V3");
                                }
                                break;
                            case 4:
                                if (five_type == 0) {
                                    balanceText2.setText("订购1台机具可升V6");
                                } else {
                                    balanceText2.setText("一次订购15台机具可升V4");
                                }
                                break;
                            case 5:
                                if (five_type == 0) {
                                    balanceText2.setText("订购1台机具可升V6");
                                } else {
                                    balanceText2.setText("一次订购20台机具可升V5");
                                }
                                break;
                            case 6:
                                if (five_type == 0) {
                                    balanceText2.setText("订购1台机具可升V6");
                                } else {
                                    balanceText2.setText("一次订购40台机具可升V6");
                                }
                                break;
                            case 7:
                                if (five_type == 0) {
                                    balanceText2.setText("订购5台机具可升V7");
                                } else {
                                    balanceText2.setText("个人及团队再新增" + (320 - four_level_Nums) + top + five_level_rank);
                                }
                                break;
                            case 8:
                                if (five_type == 0) {
                                    balanceText2.setText("订购10台机具可升V8");
                                } else {
                                    balanceText2.setText("个人及团队再新增" + (640 - four_level_Nums) + top + five_level_rank);
                                }
                                break;
                            case 9:
                                if (five_type == 0) {
                                    balanceText2.setText("订购15台机具可升V9");
                                } else {
                                    balanceText2.setText("个人及团队再新增" + (1280 - four_level_Nums) + top + five_level_rank);
                                }
                                break;
                            case 10:
                                if (five_type == 0) {
                                    balanceText2.setText("订购20台机具可升V10");
                                } else {
                                    balanceText2.setText("个人及团队再新增" + (2560 - four_level_Nums) + top + five_level_rank);
                                }
                                break;
                            case 11:
                                balanceText2.setText("个人及团队再新增" + (5120 - four_level_Nums) + top + five_level_rank);
                                break;
                            case 12:
                                balanceText2.setText("个人及团队再新增" + (10240 - four_level_Nums) + top + five_level_rank);
                                break;
                            case 13:
                                balanceText2.setText("恭喜您已享V12分润");
                                break;
                        }
                        return;
                    }
                    // The fifth rank leads the fourth and team and ties activation: activation
                    // shortfalls with five_level_rank as target, or order hints for five_type 0.
                    if (five_level_rank > four_level_rank && five_level_rank == activity_rank && five_level_rank > team_rank) {
                        switch (five_level_rank) {
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                                if (five_type == 0) {
                                    balanceText2.setText("订购1台机具可升V6");
                                } else {
                                    balanceText2.setText("当月个人激活" + (5 - own_nums) + "台或团队激活" + (20 - team_nums) + "台终端次月可升V6");
                                }
                                break;
                            case 7:
                                if (five_type == 0) {
                                    balanceText2.setText("订购5台机具可升V7");
                                } else {
                                    balanceText2.setText("当月个人激活" + (10 - own_nums) + "台或团队激活" + (40 - team_nums) + top3 + five_level_rank);
                                }
                                break;
                            case 8:
                                if (five_type == 0) {
                                    balanceText2.setText("订购10台机具可升V8");
                                } else {
                                    balanceText2.setText("当月个人激活" + (20 - own_nums) + "台或团队激活" + (80 - team_nums) + top3 + five_level_rank);
                                }
                                break;
                            case 9:
                                if (five_type == 0) {
                                    balanceText2.setText("订购15台机具可升V9");
                                } else {
                                    balanceText2.setText("当月个人激活" + (30 - own_nums) + "台或团队激活" + (160 - team_nums) + top3 + five_level_rank);
                                }
                                break;
                            case 10:
                                if (five_type == 0) {
                                    balanceText2.setText("订购20台机具可升V10");
                                } else {
                                    balanceText2.setText("当月个人激活" + (40 - own_nums) + "台或团队激活" + (320 - team_nums) + top3 + five_level_rank);
                                }
                                break;
                            case 11:
                                balanceText2.setText("当月个人激活" + (50 - own_nums) + "台或团队激活" + (640 - team_nums) + top3 + five_level_rank);
                                break;
                            case 12:
                                balanceText2.setText("当月个人激活" + (60 - own_nums) + "台或团队激活" + (1280 - team_nums) + top3 + five_level_rank);
                                break;
                            case 13:
                                balanceText2.setText("恭喜您已享V12分润");
                                break;
                        }
                        return;
                    }
                    // The fifth rank ties team and is not below activation: recommend-agent hints,
                    // with the same carry-over into case 7 for ranks 2 to 6.
                    if (five_level_rank > four_level_rank && five_level_rank >= activity_rank && five_level_rank == team_rank) {
                        switch (five_level_rank) {
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                                if (five_type == 0) {
                                    balanceText2.setText("订购1台机具可升V6");
                                } else {
                                    balanceText2.setText("当月推荐2个代理及以上提货1台终端次月可升V7");
                                }
                                // 此处无 break，继续执行 case 7
                            case 7:
                                if (five_type == 0) {
                                    balanceText2.setText("订购5台机具可升V" + five_level_rank);
                                } else {
                                    balanceText2.setText("当月推荐2个代理及以上提货1台终端次月可升V" + five_level_rank);
                                }
                                break;
                            case 8:
                                if (five_type == 0) {
                                    balanceText2.setText("订购10台机具可升V" + five_level_rank);
                                } else {
                                    balanceText2.setText("当月推荐2个代理及以上提货5台终端次月可升V" + five_level_rank);
                                }
                                break;
                            case 9:
                                if (five_type == 0) {
                                    balanceText2.setText("订购15台机具可升V" + five_level_rank);
                                } else {
                                    balanceText2.setText("当月推荐2个代理及以上提货10台终端次月可升V" + five_level_rank);
                                }
                                break;
                            case 10:
                                if (five_type == 0) {
                                    balanceText2.setText("订购20台机具可升V" + five_level_rank);
                                } else {
                                    balanceText2.setText("当月推荐2个代理及以上提货15台终端次月可升V" + five_level_rank);
                                }
                                break;
                            case 11:
                                balanceText2.setText("当月推荐2个代理及以上提货20台终端次月可升V" + five_level_rank);
                                break;
                            case 12:
                                balanceText2.setText("当月推荐2个代理及以上提货50台终端次月可升V" + five_level_rank);
                                break;
                            case 13:
                                balanceText2.setText("恭喜您已享V12分润");
                                break;
                        }
                        return;
                    }
                    // Activation is strictly ahead of the others: shortfalls against the
                    // activation table. For example, activity_rank 9 with own 25 and team 100 asks
                    // for 30-25=5 personal or 160-100=60 team activations for V9.
                    if (activity_rank > four_level_rank && activity_rank > five_level_rank && activity_rank > team_rank) {
                        switch (activity_rank) {
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                                balanceText2.setText("当月个人激活" + (5 - own_nums) + "台或团队激活" + (20 - team_nums) + "台终端次月可升V6");
                                break;
                            case 7:
                                balanceText2.setText("当月个人激活" + (10 - own_nums) + "台或团队激活" + (40 - team_nums) + top3 + activity_rank);
                                break;
                            case 8:
                                balanceText2.setText("当月个人激活" + (20 - own_nums) + "台或团队激活" + (80 - team_nums) + top3 + activity_rank);
                                break;
                            case 9:
                                balanceText2.setText("当月个人激活" + (30 - own_nums) + "台或团队激活" + (160 - team_nums) + top3 + activity_rank);
                                break;
                            case 10:
                                balanceText2.setText("当月个人激活" + (40 - own_nums) + "台或团队激活" + (320 - team_nums) + top3 + activity_rank);
                                break;
                            case 11:
                                balanceText2.setText("当月个人激活" + (50 - own_nums) + "台或团队激活" + (640 - team_nums) + top3 + activity_rank);
                                break;
                            case 12:
                                balanceText2.setText("当月个人激活" + (60 - own_nums) + "台或团队激活" + (1280 - team_nums) + top3 + activity_rank);
                                break;
                            case 13:
                                balanceText2.setText("恭喜您已享V12分润");
                                break;
                        }
                        return;
                    }
                    // Activation ties team and leads both periods: the recommend-agent hint for
                    // that rank.
                    if (activity_rank > four_level_rank && activity_rank > five_level_rank && activity_rank == team_rank) {
                        switch (activity_rank) {
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                                balanceText2.setText("当月推荐2个代理及以上提货1台终端次月可升V" + activity_rank);
                                break;
                            case 8:
                                balanceText2.setText("当月推荐2个代理及以上提货5台终端次月可升V" + activity_rank);
                                break;
                            case 9:
                                balanceText2.setText("当月推荐2个代理及以上提货10台终端次月可升V" + activity_rank);
                                break;
                            case 10:
                                balanceText2.setText("当月推荐2个代理及以上提货15台终端次月可升V" + activity_rank);
                                break;
                            case 11:
                                balanceText2.setText("当月推荐2个代理及以上提货20台终端次月可升V" + activity_rank);
                                break;
                            case 12:
                                balanceText2.setText("当月推荐2个代理及以上提货50台终端次月可升V" + activity_rank);
                                break;
                            case 13:
                                balanceText2.setText("恭喜您已享V12分润");
                                break;
                        }
                        return;
                    }
                    // Team is strictly ahead: the recommend-agent hint for that rank, with ranks 7
                    // and below needing one terminal.
                    if (team_rank > four_level_rank && team_rank > five_level_rank && team_rank > activity_rank) {
                        switch (team_rank) {
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                                balanceText2.setText("当月推荐2个代理及以上提货1台终端次月可升V" + team_rank);
                                break;
                            case 8:
                                balanceText2.setText("当月推荐2个代理及以上提货5台终端次月可升V" + team_rank);
                                break;
                            case 9:
                                balanceText2.setText("当月推荐2个代理及以上提货10台终端次月可升V" + team_rank);
                                break;
                            case 10:
                                balanceText2.setText("当月推荐2个代理及以上提货15台终端次月可升V" + team_rank);
                                break;
                            case 11:
                                balanceText2.setText("当月推荐2个代理及以上提货20台终端次月可升V" + team_rank);
                                break;
                            case 12:
                                balanceText2.setText("当月推荐2个代理及以上提货50台终端次月可升V" + team_rank);
                                break;
                            case 13:
                                balanceText2.setText("恭喜您已享V12分润");
                                break;
                        }
                        return;
                    }
                    // Reached when none of the comparisons above holds; the hint keeps its old
                    // text and the four ranks are logged.
                    DebugLog.log("考虑第四期时最后输出等级 " + four_level_rank + " " + five_level_rank + " " + activity_rank + " " + team_rank);
                    return;
                }
                DebugLog.log("不考虑第四期");
                // Outside the fourth period only the fifth, activation and team ranks compete,
                // checked in the same order, with ties going to the earlier block.
                if (five_level_rank > activity_rank && five_level_rank > team_rank) {
                    switch (five_level_rank) {
                        case 2:
                            if (five_type == 0) {
                                balanceText2.setText("订购1台机具可升V6");
                            } else {
                                balanceText2.setText("一次订购5台机具可升V2");
                            }
                            break;
                        case 3:
                            if (five_type == 0) {
                                balanceText2.setText("订购1台机具可升V6");
                            } else {
                                balanceText2.setText("一次订购10台机具可升V3");
                            }
                            break;
                        case 4:
                            if (five_type == 0) {
                                balanceText2.setText("订购1台机具可升V6");
                            } else {
                                balanceText2.setText("一次订购15台机具可升V4");
                            }
                            break;
                        case 5:
                            if (five_type == 0) {
                                balanceText2.setText("订购1台机具可升V6");
                            } else {
                                balanceText2.setText("一次订购20台机具可升V5");
                            }
                            break;
                        case 6:
                            if (five_type == 0) {
                                balanceText2.setText("订购1台机具可升V6");
                            } else {
                                balanceText2.setText("一次订购40台机具可升V6");
                            }
                            break;
                        case 7:
                            if (five_type == 0) {
                                balanceText2.setText("订购5台机具可升V7");
                            } else {
                                balanceText2.setText("个人及团队再新增" + (320 - four_level_Nums) + top + five_level_rank);
                            }
                            break;
                        case 8:
                            if (five_type == 0) {
                                balanceText2.setText("订购10台机具可升V8");
                            } else {
                                balanceText2.setText("个人及团队再新增" + (640 - four_level_Nums) + top + five_level_rank);
                            }
                            break;
                        case 9:
                            if (five_type == 0) {
                                balanceText2.setText("订购15台机具可升V9");
                            } else {
                                balanceText2.setText("个人及团队再新增" + (1280 - four_level_Nums) + top + five_level_rank);
                            }
                            break;
                        case 10:
                            if (five_type == 0) {
                                balanceText2.setText("订购20台机具可升V10");
                            } else {
                                balanceText2.setText("个人及团队再新增" + (2560 - four_level_Nums) + top + five_level_rank);
                            }
                            break;
                        case 11:
                            balanceText2.setText("个人及团队再新增" + (5120 - four_level_Nums) + top + five_level_rank);
                            break;
                        case 12:
                            balanceText2.setText("个人及团队再新增" + (10240 - four_level_Nums) + top + five_level_rank);
                            break;
                        case 13:
                            balanceText2.setText("恭喜您已享V12分润");
                            break;
                    }
                    return;
                }
                // The fifth rank ties activation above team: order hints for five_type 0,
                // activation shortfalls otherwise.
                if (five_level_rank == activity_rank && five_level_rank > team_rank) {
                    switch (five_level_rank) {
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                            if (five_type == 0) {
                                balanceText2.setText("订购1台机具可升V6");
                            } else {
                                balanceText2.setText("当月个人激活" + (5 - own_nums) + "台或团队激活" + (20 - team_nums) + "台终端次月可升V6");
                            }
                            break;
                        case 7:
                            if (five_type == 0) {
                                balanceText2.setText("订购5台机具可升V7");
                            } else {
                                balanceText2.setText("当月个人激活" + (10 - own_nums) + "台或团队激活" + (40 - team_nums) + top3 + five_level_rank);
                            }
                            break;
                        case 8:
                            if (five_type == 0) {
                                balanceText2.setText("订购10台机具可升V8");
                            } else {
                                balanceText2.setText("当月个人激活" + (20 - own_nums) + "台或团队激活" + (80 - team_nums) + top3 + five_level_rank);
                            }
                            break;
                        case 9:
                            if (five_type == 0) {
                                balanceText2.setText("订购15台机具可升V9");
                            } else {
                                balanceText2.setText("当月个人激活" + (30 - own_nums) + "台或团队激活" + (160 - team_nums) + top3 + five_level_rank);
                            }
                            break;
                        case 10:
                            if (five_type == 0) {
                                balanceText2.setText("订购20台机具可升V10");
                            } else {
                                balanceText2.setText("当月个人激活" + (40 - own_nums) + "台或团队激活" + (320 - team_nums) + top3 + five_level_rank);
                            }
                            break;
                        case 11:
                            balanceText2.setText("当月个人激活" + (50 - own_nums) + "台或团队激活" + (640 - team_nums) + top3 + five_level_rank);
                            break;
                        case 12:
                            balanceText2.setText("当月个人激活" + (60 - own_nums) + "台或团队激活" + (1280 - team_nums) + top3 + five_level_rank);
                            break;
                        case 13:
                            balanceText2.setText("恭喜您已享V12分润");
                            break;
                    }
                    return;
                }
                // The fifth rank ties team and is not below activation: recommend-agent hints with
                // the case-7 carry-over for ranks 2 to 6. This block also catches all three ranks
                // at 0, where no case matches and the text stays as it was.
                if (five_level_rank >= activity_rank && five_level_rank == team_rank) {
                    switch (five_level_rank) {
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                            if (five_type == 0) {
                                balanceText2.setText("订购1台机具可升V6");
                            } else {
                                balanceText2.setText("当月推荐2个代理及以上提货1台终端次月可升V7");
                            }
                            // 此处无 break，继续执行 case 7
                        case 7:
                            if (five_type == 0) {
                                balanceText2.setText("订购5台机具可升V" + five_level_rank);
                            } else {
                                balanceText2.setText("当月推荐2个代理及以上提货1台终端次月可升V" + five_level_rank);
                            }
                            break;
                        case 8:
                            if (five_type == 0) {
                                balanceText2.setText("订购10台机具可升V" + five_level_rank);
                            } else {
                                balanceText2.setText("当月推荐2个代理及以上提货5台终端次月可升V" + five_level_rank);
                            }
                            break;
                        case 9:
                            if (five_type == 0) {
                                balanceText2.setText("订购15台机具可升V" + five_level_rank);
                            } else {
                                balanceText2.setText("当月推荐2个代理及以上提货10台终端次月可升V" + five_level_rank);
                            }
                            break;
                        case 10:
                            if (five_type == 0) {
                                balanceText2.setText("订购20台机具可升V" + five_level_rank);
                            } else {
                                balanceText2.setText("当月推荐2个代理及以上提货15台终端次月可升V" + five_level_rank);
                            }
                            break;
                        case 11:
                            balanceText2.setText("当月推荐2个代理及以上提货20台终端次月可升V" + five_level_rank);
                            break;
                        case 12:
                            balanceText2.setText("当月推荐2个代理及以上提货50台终端次月可升V" + five_level_rank);
                            break;
                        case 13:
                            balanceText2.setText("恭喜您已享V12分润");
                            break;
                    }
                    return;
                }
                // Activation is strictly ahead: shortfall hints against the activation table,
                // using own_nums and team_nums from the activation reply.
                if (activity_rank > five_level_rank && activity_rank > team_rank) {
                    switch (activity_rank) {
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                            balanceText2.setText("当月个人激活" + (5 - own_nums) + "台或团队激活" + (20 - team_nums) + "台终端次月可升V6");
                            break;
                        case 7:
                            balanceText2.setText("当月个人激活" + (10 - own_nums) + "台或团队激活" + (40 - team_nums) + top3 + activity_rank);
                            break;
                        case 8:
                            balanceText2.setText("当月个人激活" + (20 - own_nums) + "台或团队激活" + (80 - team_nums) + top3 + activity_rank);
                            break;
                        case 9:
                            balanceText2.setText("当月个人激活" + (30 - own_nums) + "台或团队激活" + (160 - team_nums) + top3 + activity_rank);
                            break;
                        case 10:
                            balanceText2.setText("当月个人激活" + (40 - own_nums) + "台或团队激活" + (320 - team_nums) + top3 + activity_rank);
                            break;
                        case 11:
                            balanceText2.setText("当月个人激活" + (50 - own_nums) + "台或团队激活" + (640 - team_nums) + top3 + activity_rank);
                            break;
                        case 12:
                            balanceText2.setText("当月个人激活" + (60 - own_nums) + "台或团队激活" + (1280 - team_nums) + top3 + activity_rank);
                            break;
                        case 13:
                            balanceText2.setText("恭喜您已享V12分润");
                            break;
                    }
                    return;
                }
                if (activity_rank > five_level_rank && activity_rank == team_rank) {
                    switch (activity_rank) {
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                            balanceText2.setText("当月推荐2个代理及以上提货1台终端次月可升V" + activity_rank);
                            break;
                        case 8:
                            balanceText2.setText("当月推荐2个代理及以上提货5台终端次月可升V" + activity_rank);
                            break;
                        case 9:
                            balanceText2.setText("当月推荐2个代理及以上提货10台终端次月可升V" + activity_rank);
                            break;
                        case 10:
                            balanceText2.setText("当月推荐2个代理及以上提货15台终端次月可升V" + activity_rank);
                            break;
                        case 11:
                            balanceText2.setText("当月推荐2个代理及以上提货20台终端次月可升V" + activity_rank);
                            break;
                        case 12:
                            balanceText2.setText("当月推荐2个代理及以上提货50台终端次月可升V" + activity_rank);
                            break;
                        case 13:
                            balanceText2.setText("恭喜您已享V12分润");
                            break;
                    }
                    return;
                }
                // Team is strictly ahead: fixed recommend-agent texts whose target level matches
                // the team rank, with ranks 2 to 7 all aiming at V7.
                if (team_rank > five_level_rank && team_rank > activity_rank) {
                    switch (team_rank) {
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                            balanceText2.setText("当月推荐2个代理及以上提货1台终端次月可升V7");
                            break;
                        case 8:
                            balanceText2.setText("当月推荐2个代理及以上提货5台终端次月可升V8");
                            break;
                        case 9:
                            balanceText2.setText("当月推荐2个代理及以上提货10台终端次月可升V9");
                            break;
                        case 10:
                            balanceText2.setText("当月推荐2个代理及以上提货15台终端次月可升V10");
                            break;
                        case 11:
                            balanceText2.setText("当月推荐2个代理及以上提货20台终端次月可升V11");
                            break;
                        case 12:
                            balanceText2.setText("当月推荐2个代理及以上提货50台终端次月可升V12");
                            break;
                        case 13:
                            balanceText2.setText("恭喜您已享V12分润");
                            break;
                    }
                    return;
                }
                DebugLog.log("5 6 7最后输出等级 " + four_level_rank + " " + five_level_rank + " " + activity_rank + " " + team_rank);
            } else {
                // A non-200 level reply shows the server's msg. An empty levelInfo, handled in the
                // outer else, shows a failure toast instead.
                PaymentApplication.showToast(getActivity(), "" + levelObject.get("msg"));
            }
        } else {
            PaymentApplication.showToast(getActivity(), "获取用户等级失败");
        }
    }

    //代理商功能列表点击
    private void openMenuItem(int positions) {
        // Opens the screen for the tapped function-grid entry; a logged-out user is sent to login
        // instead. The entry's id string chooses the target, and cases that start their own flow
        // return before the shared startActivity at the end.
        if (userId.isEmpty() || loginToken.isEmpty()) {
            PaymentApplication.showToast(getActivity(), "");
            PaymentApplication.goToLogin(getActivity());
            return;
        }
        // positions indexes agentList, the same array the adapter displays, so it refers to the
        // tapped item.
        JSONObject data = agentList.getJSONObject(positions);
        final String itemId = "" + data.get("");
        final Bundle bundle = new Bundle();
        // A fresh Intent for each tap keeps extras from an earlier navigation off this one.
        intent = new Intent();
        switch (itemId) {
            case "1":
                // product_id -1 opens machinery apply without a preselected product. The
                // agentLevel and idCard check is the same as in the product grid.
                bundle.putString("product_id", "-1");
                if (agentLevel.equals("") || agentLevel.equals("0")) {
                    if (idCard.equals("1")) {
                        intent.setClass(getActivity(), MachineryApplyActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        String ms = "";
                        String msContent = "";
                        showCertificationDialog(ms, msContent);
                    }
                    return;
                } else {
                    intent.setClass(getActivity(), MachineryApplyActivity.class);
                    intent.putExtras(bundle);
                }
                break;
            case "2"://材料商城
                intent.setClass(getActivity(), MaterialsMallActivity.class);
                break;
            case "3"://新用户帮助
                intent.setClass(getActivity(), UsingHelpActivity.class);
                break;
            case "4"://注册流程
                intent.setClass(getActivity(), RegisterProcessActivity.class);
                break;
            case "5"://业务拓展
                intent.setClass(getActivity(), BusinessDevelopmentActivity.class);
                break;
            // Id 6 has no target, so the tap does nothing.
            case "6":
                return;
            case "7"://活动专区
            case "10":
                intent.setClass(getActivity(), ActivitiesAreaActivity.class);
                break;
            case "8"://银行卡/信用卡办理
                intent.setClass(getActivity(), CardOrLoansActivity.class);
                intent.putExtra("type", "1");
                break;
            case "9"://开通商户
                intent.setClass(getActivity(), OpenMerchantActivity.class);
                break;
            case "11"://公排分红
                intent.setClass(getActivity(), DividendActivity.class);
                intent.putExtra("dividendType", 1);
                break;
            case "12"://招聘海报
                // avatarUrl holds oper_id from loadUserInfo. Any value other than "0", including
                // the empty initial value before that reply arrives, opens
                // OperatingCenterActivity.
                if (avatarUrl.equals("0")) //0招聘海报 其他运营推广
                    intent.setClass(getActivity(), RecruitPictureActivity.class);
                else intent.setClass(getActivity(), OperatingCenterActivity.class);
                break;
            case "13"://WiFi合伙人
                intent = new Intent();
                intent.setClass(getActivity(), WiFiMainActivity.class);
                break;
            case "14"://需要存储权限
                // requestUnionHi runs only when both storage permissions are granted; a refusal
                // shows a toast. The method returns at once because the result arrives later in
                // the callback.
                PermissionX.init(getActivity())
                        .permissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
                        .request(new RequestCallback() {
                            @Override
                            public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                                if (!allGranted) {
                                    PaymentApplication.showToast(getActivity(), "请开启存储权限");
                                } else {
                                    requestUnionHi();
                                }
                            }
                        });
                return;
            default:
                // Ids without a case open a URL read from the entry in WebpageActivity. An empty
                // URL shows a not-yet-available toast and returns.
                final String url = "" + data.get("");
                if (!url.equals("")) {
                    intent.setClass(getActivity(), WebpageActivity.class);
                    intent.putExtra("data_url", url);
                } else {
                    PaymentApplication.showToast(getActivity(), "该功能暂未开放");
                    return;
                }
                break;
        }
        // Reached by every case that set a target class; the early-returning cases never get here.
        startActivity(intent);
    }

    //显示公告列表
    private void loadPublicNotices() {
        // Sends a GET for the public notices, refills noticeList in place and hands it to the
        // rotating text view. An empty or absent data field leaves the previous notices running.
        request = new StringRequest(Request.Method.GET, PaymentApplication.baseUrl + "getPublicNoticeList.action", new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String msg = "";
                        if (response.equals(""))
                            msg = "";
                        else {
                            try {
                                JSONObject jsonObject = JSON.parseObject(response);
                                final String code = "" + jsonObject.get("code");
                                final String msg_server = "" + jsonObject.get("msg");
                                if (code.contains("200")) {
                                    final String base_data = "" + jsonObject.get("data");//返回的Json数据
                                    if (base_data == null) return;
                                    // A missing data field turns into the text "null" through
                                    // concatenation, which is why the string is compared with it.
                                    if (base_data.isEmpty() || base_data.equals("null")) return;
                                    JSONArray data = JSON.parseArray(base_data);
                                    noticeList.clear();
                                    noticeList.addAll(data);
                                    //公告数据填充
                                    noticeSwitch.setResources(noticeList, getActivity());
                                    return;
                                } else {
                                    DebugLog.log("" + msg_server);
                                    return;
                                }
                            } catch (Exception ignored) {
                            }
                        }
                        DebugLog.log("" + msg);
                    }
                }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        PaymentApplication.getInstance().handleRequestError(getActivity(), error);
                        DebugLog.log("");
                    }
                }
        );
        // Same single five-second attempt as the other public loaders.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0F));
        requestQueue.add(request);
    }

    //显示用户信息
    private void loadUserInfo() {
        // Reloads the credentials from preferences and then sends them in a POST. A 200 reply is
        // copied field by field into lorvador.User, where onStart later reads real_status and
        // is_spec_user for the apply check.
        SharedPreferences sp = getActivity().getSharedPreferences("lorvador.User", Context.MODE_PRIVATE);
        userId = sp.getString("user_id", "");
        loginToken = sp.getString("login_token", "");
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "userinfo.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String data) {
                String msg = "";
                if (data.equals(""))
                    msg = "";
                else {
                    try {
                        JSONObject jsonObject = JSON.parseObject(data);
                        final String code = "" + jsonObject.get("code");
                        final String msg_server = "" + jsonObject.get("msg");
                        if (code.contains("200")) {
                            JSONObject base_data = jsonObject.getJSONObject("data");//返回的Json数据
                            SharedPreferences.Editor edit = getActivity().getSharedPreferences("lorvador.User", Context.MODE_PRIVATE).edit();
                            // Each value is concatenated onto an empty string, so a missing field
                            // is stored as the text "null" rather than removed.
                            edit.putString("bank_card", "" + base_data.get("bank_card"));
                            edit.putString("", "" + base_data.get(""));
                            edit.putString("referrer_phone", "" + base_data.get("referrer_phone"));
                            edit.putString("user_name", "" + base_data.get("user_name"));
                            edit.putString("bank_name", "" + base_data.get("bank_name"));
                            edit.putString("referrer_name", "" + base_data.get("referrer_name"));
                            edit.putString("user_phone", "" + base_data.get("user_phone"));
                            edit.putString("user_grade", "" + base_data.get("user_level"));
                            edit.putString("user_img", "" + base_data.get("user_img"));//头像
                            edit.putString("real_status", "" + base_data.get("real_status"));
                            edit.putString("create_time", "" + base_data.get("create_time"));
                            edit.putString("facilitator", "" + base_data.get("facilitator"));
                            edit.putString("company_name", "" + base_data.get("company_name"));
                            edit.putString("corporate_account", "" + base_data.get("corporate_account"));
                            edit.putString("bank_address", "" + base_data.get("bank_address"));
                            edit.putString("oper_id", "" + base_data.get("oper_id"));//招聘海报 运营推广
                            edit.putString("is_status", "" + base_data.get("is_status"));
                            edit.putString("is_spec_user", "" + base_data.get("is_spec_user"));
                            edit.putString("fh_level", "" + base_data.get("fh_level"));
                            edit.putString("yy_level", "" + base_data.get("yy_level"));
                            // commit writes synchronously on the calling thread, so the values are
                            // saved before the views are updated below.
                            edit.commit();
                            avatarUrl = "" + base_data.get("oper_id");
                            // real_status 0 shows the banner and hides the level card; any other
                            // value does the opposite. A missing real_status throws during
                            // unboxing, and the catch below swallows it before the final log.
                            if (base_data.getInteger("real_status") == 0) {
                                banner.setVisibility(View.VISIBLE);
                                emptyLayout.setVisibility(View.GONE);
                            } else {
                                banner.setVisibility(View.GONE);
                                emptyLayout.setVisibility(View.VISIBLE);
                            }
                            // createTime feeds the 45-day window in refreshLevelInfo; that method
                            // reads whatever value the field holds when the level chain finishes.
                            createTime = "" + base_data.get("create_time");
                            return;
                        } else if (code.contains("401")) {
                            PaymentApplication.showToast(getActivity(), "" + msg_server);
                            PaymentApplication.goToLogin(getActivity());
                            return;
                        } else {
                            DebugLog.log("" + msg_server);
                            return;
                        }
                    } catch (Exception ignored) {
                    }
                }
                DebugLog.log("" + msg);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                PaymentApplication.showToast(getActivity(), "");
                PaymentApplication.getInstance().handleRequestError(getActivity(), error);
                DebugLog.log("" + error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                SharedPreferences sp = getActivity().getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                String my_Cookie = sp.getString("my_Cookie", "");
                headers.put("Cookie", my_Cookie);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                //此处添加参数
                params.put("user_id", userId);
                params.put("login_token", loginToken);
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0F));
        requestQueue.add(request);
    }

    //打开微信客服
    private void openCustomerService() {
        // Opens the WeChat customer-service chat when the installed WeChat reports a support level
        // at or above the required value. Older versions get a toast instead.
        IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), "");
        if (api.getWXAppSupportAPI() >= 671090490) {//判断是否支持微信开放的客服api
            WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
            //企业id
            req.corpId = "";
            req.url = "";// 客服URL
            api.sendReq(req);
        } else {
            PaymentApplication.showToast(getActivity(), "您当前微信版本不支持");
        }
    }

    /**
     * Sends the credentials in a POST to unionHi. A 200 reply passes its id and app_img to
     * showGuideDialog, 401 shows the message and routes to login, and other codes toast the
     * message. Unparseable data logs a fixed text. This is only reached after storage permissions
     * are granted.
     */
    private void requestUnionHi() {
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "unionHi.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // An empty body skips parsing and only logs.
                        if (!s.equals("")) {
                            String msg = "查询代理商推荐代理默认初始等级 数据格式或程序出错了";
                            try {
                                JSONObject rspJsonObj = JSON.parseObject(s);
                                String code = rspJsonObj.get("code") + "";
                                String msg2 = rspJsonObj.get("msg") + "";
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
                                DebugLog.log(msg);
                            }
                        } else {
                            DebugLog.log("调用hiUnion接口生成小程序码 请求数据返回数据 null ");
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                DebugLog.log("调用hiUnion接口生成小程序码 请求api失败 error = " + volleyError.getMessage());
                // A network error both logs and tells the user the request failed.
                PaymentApplication.showToast(getActivity(), "访问失败");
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
     * Stores the raw user-level reply in levelInfo whatever its code, then continues the chain
     * with the activation count for the current month. refreshLevelInfo checks the code later.
     */
    private void requestUserLevel() {

        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "userLevelInfo.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        levelInfo = s;

                        String dateStr = "" + DateUtil.formatNow("yyyy-MM");
                        requestAgentNums(6, 2, dateStr);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                PaymentApplication.getInstance().handleRequestError(getActivity(), volleyError);
                DebugLog.log("获取用户等级信息 请求api失败");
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

    @Override
    public void onClick(View v) {
        Bundle bundle = null;
        // Any tap, even on a view with no case, first checks the login; a logged-out tap shows a
        // toast and opens login before the switch runs.
        if (userId.isEmpty() || loginToken.isEmpty()) {
            PaymentApplication.showToast(getActivity(), "请您先登录账号");
            PaymentApplication.goToLogin(getActivity());
            return;
        }

        // A fresh Intent for each click; cases that finish their own flow return before the shared
        // startActivity.
        intent = new Intent();
        switch (v.getId()) {
            case R.id.home_choose_layout:
                // The credentials are reloaded from preferences here and in the notice case, so a
                // login made on another screen is picked up at tap time.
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
                // The Handler is created on the main thread during the click, so the re-enable
                // also runs there after 3000 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        agentEntry.setClickable(true);
                    }
                }, 3000);
                SharedPreferences preferences_notice = getActivity().getSharedPreferences("lorvador.User", Activity.MODE_PRIVATE);
                userId = preferences_notice.getString("user_id", "");
                loginToken = preferences_notice.getString("login_token", "");
                if (userId.isEmpty() || loginToken.isEmpty()) {
                    PaymentApplication.showToast(getActivity(), "请您先登录账号");
                    return;
                }
                intent.setClass(getActivity(), NotificationListActivity.class);
                intent.putExtra("type", "0");
                intent.putExtra("name", "官方消息");
                break;
            case R.id.iv_online_consult:
                if (userId.isEmpty() || loginToken.isEmpty()) {
                    PaymentApplication.goToLogin(getActivity());
                    return;
                }
                openCustomerService();
                return;
            case R.id.home_machinery_apply:
                bundle = new Bundle();
                bundle.putString("product_id", "-1");
                // Same check as the product grid: with agentLevel empty or "0", idCard "1" opens
                // the apply screen at once and other values show the certification text. Both
                // paths return early.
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
                    return;
                }
                intent.setClass(getActivity(), MachineryApplyActivity.class);
                intent.putExtras(bundle);
                break;
            // Both lucky-task views open LuckyTaskActivity and differ only in the type extra, 1 or
            // 2.
            case R.id.iv_lucky_task_one:
                intent.setClass(getActivity(), LuckyTaskActivity.class);
                intent.putExtra("type", "1");
                break;
            case R.id.layout_lucky_task_two:
                intent.setClass(getActivity(), LuckyTaskActivity.class);
                intent.putExtra("type", "2");
                break;
            default:
                return;
        }
        startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only the first time; later calls return the cached view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home, container, false);
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Credentials and the two check values are reloaded each time the fragment starts, so
        // changes made on other screens take effect. A logged-in user then refreshes user info and
        // the task chain.
        SharedPreferences preferences = getActivity().getSharedPreferences("lorvador.User", Activity.MODE_PRIVATE);
        userId = preferences.getString("user_id", "");
        loginToken = preferences.getString("login_token", "");
        agentLevel = preferences.getString("real_status", "");
        idCard = preferences.getString("is_spec_user", "");
        if (!userId.isEmpty() && !loginToken.isEmpty()) {
            loadUserInfo();
            loadNoviceTaskProgress(1);
        }

        // onStop stops the rotation timer, so the notices already loaded are handed back here to
        // restart it. Before the first notice reply the list is empty and nothing is restarted.
        if (noticeSwitch != null && noticeList.size() > 0) {
            noticeSwitch.setTextStillTime(3500);
            noticeSwitch.setResources(noticeList, getActivity());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the notice rotation while the fragment is not started; onStart resumes it.
        if (noticeSwitch != null) {
            noticeSwitch.stopTimer();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Gson, the shared Intent and the request queue are set up before initView runs, because
        // refreshData at the end of initView queues requests at once and the replies use them.
        gson = new Gson();
        intent = new Intent();
        requestQueue = PaymentApplication.getInstance().getRequestQueue();

        // Credentials are read here as well, because initView runs before onStart and needs them
        // for the first refresh and for the logged-out layout.
        SharedPreferences preferences = getActivity().getSharedPreferences("lorvador.User", Activity.MODE_PRIVATE);
        userId = preferences.getString("user_id", "");
        loginToken = preferences.getString("login_token", "");
        agentLevel = preferences.getString("real_status", "");
        idCard = preferences.getString("is_spec_user", "");
        TextView titleView = view.findViewById(R.id.header_title);
        ConstraintLayout layout = view.findViewById(R.id.titleLayout);
        imageView = view.findViewById(R.id.iv_online_consult);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        banner = view.findViewById(R.id.banner_home);
        emptyLayout = view.findViewById(R.id.layoutLevel);
        deadlineText = view.findViewById(R.id.TxtLevel);
        incomeText = view.findViewById(R.id.TxtSource);
        balanceText = view.findViewById(R.id.TxtTime);
        balanceText2 = view.findViewById(R.id.TxtProgress);
        loadingBar = view.findViewById(R.id.progressBar);
        agentRecycler = view.findViewById(R.id.recycler_btn);
        ImageView iconView = view.findViewById(R.id.header_icon);
        TextView tipView = view.findViewById(R.id.txt_notice);
        noticeSwitch = view.findViewById(R.id.notice_switch);
        agentEntry = view.findViewById(R.id.header_top_conatiner);
        leftIcon = view.findViewById(R.id.iv_left);
        rightIcon = view.findViewById(R.id.iv_right);
        leftLabel = view.findViewById(R.id.tv_left);
        rightLabel = view.findViewById(R.id.tv_right);
        agentPanel = view.findViewById(R.id.layoutLucky);
        luckyTaskOneLayout = view.findViewById(R.id.iv_lucky_task_one);

        agentCountText = view.findViewById(R.id.agent_num);

        inviteText = view.findViewById(R.id.invite_num);
        inviteLayout = view.findViewById(R.id.layout_lucky_task_two);
        activeLayout = view.findViewById(R.id.layoutHot);

        activeText = view.findViewById(R.id.home_machinery_apply);
        activeText.setOnClickListener(this);

        practiceIcon = view.findViewById(R.id.home_choose_layout);
        productList = view.findViewById(R.id.product_list);

        // Tapping the level card opens LevelActivity through the shared intent field, without a
        // login check.
        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setClass(getActivity(), LevelActivity.class);
                startActivity(intent);
            }
        });

        // Must come after all the view lookups above, since initView uses those fields
        // immediately.
        initView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Receives the QQ share result; only success and cancel produce a toast, and errors pass
     * silently.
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
