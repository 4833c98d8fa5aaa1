/*
 * Runs the user's own page. When the page becomes visible it reads the stored user id and login
 * token and switches between the logged-in and logged-out views. When both values are present it
 * sends Volley POSTs for the profile and the unread count, and their responses fill the header,
 * the settlement-card rows and the 4-column function grid. Taps on fixed views and grid items pass
 * a login check before opening other activities, or open bottom dialogs that send a poster image
 * or a link to a WeChat chat, WeChat Moments or QQ. Fields shared by these paths hold the current
 * poster bitmap, its index and the chosen share form. ShareImageClickListener and its two Glide
 * targets also write the poster bitmap and its index.
 */
package com.lorvador.payment.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.lorvador.payment.adapter.ServiceButtonAdapter;
import com.lorvador.payment.custom.ConvertUtil;
import com.lorvador.payment.activity.ActivateActivity;
import com.lorvador.payment.activity.CertificationActivity;
import com.lorvador.payment.activity.ChangeCardActivity;
import com.lorvador.payment.activity.CommonProblemsActivity;
import com.lorvador.payment.activity.ContactsActivity;
import com.lorvador.payment.activity.DirectionActivity;
import com.lorvador.payment.activity.EnterpriseCertificationActivity;
import com.lorvador.payment.activity.FacilitatorAccreditActivity;
import com.lorvador.payment.activity.FacilitatorActivity;
import com.lorvador.payment.activity.KingProgressActivity;
import com.lorvador.payment.activity.KingShowActivity;
import com.lorvador.payment.activity.MachineManageActivity;
import com.lorvador.payment.activity.MachinesFindActivity;
import com.lorvador.payment.activity.MachinesManageActivity;
import com.lorvador.payment.activity.MerchantManageActivity;
import com.lorvador.payment.activity.MessageCenterActivity;
import com.lorvador.payment.activity.MyEarningsActivity;
import com.lorvador.payment.activity.MyGradesActivity;
import com.lorvador.payment.activity.MyMerchantActivity;
import com.lorvador.payment.activity.MyTeamActivity;
import com.lorvador.payment.activity.OperatingCenterActivity;
import com.lorvador.payment.activity.OrdersActivity;
import com.lorvador.payment.activity.PersonalDataActivity;
import com.lorvador.payment.activity.SettingActivity;
import com.lorvador.payment.activity.ShareAppSaveActivity;
import com.lorvador.payment.activity.ShippingAddressActivity;
import com.lorvador.payment.activity.SupportFiveActivity;
import com.lorvador.payment.activity.SupportFourActivity;
import com.lorvador.payment.activity.TraderTypeActivity;
import com.lorvador.payment.custom.ImageConverterUtil;
import com.lorvador.payment.custom.MyBottomDialog;
import com.lorvador.payment.custom.MyDialog;
import com.lorvador.payment.custom.QRCodeUtil;
import com.lorvador.payment.wxapi.MediaUtils;
import com.itheima.roundedimageview.RoundedImageView;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import app.log.debug.util.DebugLog;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Fragment for the user's own page: it shows profile and settlement-card state, a grid of function
 * buttons, and share dialogs for WeChat and QQ. Most actions first require a non-empty userId and
 * loginToken read from the "lorvador.User" preferences.
 */
public class ShareFragment extends Fragment implements OnClickListener{

    /**
     * Built once, when the instance is constructed, from the fragment's own toString, so log lines
     * from different instances of this fragment can be told apart.
     */
    private String logTag = this + " Log 输出";

    /**
     * Cached so that onCreateView inflates the layout only on its first call and hands back the
     * same view tree after that.
     */
    private View rootView; // 缓存Fragment view
    /**
     * Set only by setUserVisibleHint. onStart refreshes the page only while this is true, so a
     * started but hidden page sends no requests.
     */
    private boolean isPageVisible = false; // 当前Fragment页面是否可见
    // Intent跳转
    private Intent shareIntent;

    // 网络请求
    private RequestQueue requestQueue;
    /**
     * Shared by every request method. Each call overwrites it just before adding it to the queue,
     * so it only points at the most recently built request.
     */
    private StringRequest request;
    /**
     * Recreated in onViewCreated and at the start of each onClick. Network callbacks and share
     * listeners reuse whichever instance is current when they run.
     */
    private Toast toast;

    // 控件
    private LinearLayout ordersLayout; // 订单
    private LinearLayout teamLayout; // 我的团队
    private LinearLayout earningsLayout; // 我的收益
    private LinearLayout cardBindLayout; // 已绑定结算卡信息
    private LinearLayout cardEmptyLayout; // 未绑定结算卡信息
    private RelativeLayout machineLayout; // 运营中心
    private RelativeLayout machinesFindLayout; // 发现机具
    private RelativeLayout layoutRecommend;
    private RelativeLayout layoutMerchantStatus; // 授权书
    private RelativeLayout layoutNoRead; // 地推王

    private TextView loggedOutText; // 未登录
    private TextView enterpriseButton; // 企业认证按钮
    private Button loginPromptButton; // 登录提示按钮
    private LinearLayout loggedInLayout; // 已登录
    private LinearLayout changeCardLayout; // 盟友邀请码
    private RecyclerView menuRecyclerView;
    private StaggeredGridLayoutManager gridLayoutManager;
    private ServiceButtonAdapter menuAdapter;
    /**
     * The same array instance is given to the adapter. refreshMenu clears and refills it in place
     * and then notifies, so the adapter never needs a new list. Each entry holds btn_id, an isShow
     * text of "true" or "false", and btn_name.
     */
    private JSONArray menuItems; // 功能菜单列表

    // 头像、姓名、手机号、会员等级、实名认证状态
    private RoundedImageView avatarView;
    private TextView nameView;
    private TextView phoneView;
    private TextView levelView;
    private String userImage;
    private String userName;
    private String userLevel;
    private String userPhone;
    /**
     * Stays null until a profile response succeeds. After that it holds the text of real_status,
     * e.g. "0", "1", "2", or "null" when the key is absent.
     */
    private String realStatus;
    private TextView cardTypeView;
    /**
     * Static, so code elsewhere can reach the badge without this instance. It is reassigned every
     * time onViewCreated runs.
     */
    public static TextView unreadBadge;

    // 底部设置按钮
    private TextView numberView;
    private ImageButton loginButton;
    private ImageButton settingButton;
    private ImageButton messageButton;
    private ConstraintLayout messageLayout;
    private RelativeLayout accreditLayout;
    private RelativeLayout merchantLayout; // 商户管理
    private RelativeLayout layoutSupportFour; // 扶持政策四
    private RelativeLayout layoutSupportFive; // 扶持政策五
    private RelativeLayout layoutOperatingCenter; // 我的终端
    private RelativeLayout layoutMerchantManage; // 机具管理
    private RelativeLayout layoutMyMerchant; // 我的商户
    private RelativeLayout layoutContacts; // 盟友通讯录
    private RelativeLayout layoutShareApp; // 分享APP
    private RelativeLayout layoutCustomerService; // 在线客服
    private RelativeLayout layoutDirection; // 使用帮助
    private RelativeLayout layoutCommonProblems; // 常见问题
    private RelativeLayout layoutFacilitator; // 服务商入驻
    private RelativeLayout layoutShippingAddress; // 收货地址
    private RelativeLayout layoutActivate; // 我要激活
    private RelativeLayout layoutSetting; // 设置

    /**
     * Holds the card number text from the last successful profile response, or "null" when that
     * key was absent.
     */
    private String bankCard;
    /**
     * Package-visible so that ShareImageLoadTarget and ShareImageResetTarget can store each newly
     * loaded poster here. It is null until the first poster loads, and the image-share handlers
     * stop with a message while it is null.
     */
    Bitmap shareBitmap = null;
    /**
     * Index into the image list of the open share dialog. showShareImageDialog resets it to 0 and
     * ShareImageClickListener moves it forward.
     */
    int shareImageIndex = 0;
    /**
     * Created on the first WeChat tap in either share dialog and kept after that.
     * requestInvitationCode sends WeChat requests through it; that method is only reached from
     * WeChat handlers that have already created it.
     */
    private IWXAPI wxApi; // 创建微信API
    /**
     * Set to 0 when the image dialog opens and changed by its two checkboxes. Note that
     * requestInvitationCode has a parameter with the same name that uses 0, 1 and 2 for channels
     * instead.
     */
    private int shareTarget = 0; // 分享目标 0=海报分享 1=链接分享

    // 默认参数
    private String userId = "";
    /**
     * Empty text means logged out. Both are reloaded from preferences in onStart and
     * setUserVisibleHint, and every login check in this class tests them.
     */
    private String loginToken = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // Inflated only when nothing is cached. Later calls return the view built the first
            // time.
            rootView = inflater.inflate(R.layout.fragment_share, container, false);
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // 当前为显示页面
        if (isPageVisible) {
            // Any exception while reading preferences is treated as logged out, by falling back to
            // empty id and token.
            try {

                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("lorvador.User", Context.MODE_PRIVATE);
                userId = sharedPreferences.getString("user_id", "");
                loginToken = sharedPreferences.getString("login_token", "");
            } catch (Exception exception) {
                userId = "";
                loginToken = "";
            }

            // 加载用户资料
            if (!userId.isEmpty() && !loginToken.isEmpty()) {
                loggedOutText.setVisibility(View.GONE);
                enterpriseButton.setVisibility(View.VISIBLE);
                loginPromptButton.setVisibility(View.GONE);
                loggedInLayout.setVisibility(View.VISIBLE);
                // 加载用户信息
                requestUserInfo();
                // 未读信息
                requestUnreadTotal();
            } else {
                loggedInLayout.setVisibility(View.GONE);
                changeCardLayout.setVisibility(View.GONE);
                loggedOutText.setVisibility(View.VISIBLE);
                enterpriseButton.setVisibility(View.GONE);
                loginPromptButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Binds every clickable view to this fragment's onClick and builds the grid with its
        // default menu. This must run before setUserVisibleHint or onStart can touch the views.
        super.onViewCreated(view, savedInstanceState);
        shareIntent = new Intent();
        toast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);

        // The queue comes from the application object and is shared with other screens, not owned
        // by this fragment.
        requestQueue = PaymentApplication.getInstance().getRequestQueue(); // 获取请求队列对象

        messageLayout = view.findViewById(R.id.layout_message);
        messageLayout.setOnClickListener(this);
        // The static badge field now points at this view tree's badge, replacing any reference
        // from an earlier inflation.
        unreadBadge = view.findViewById(R.id.text_unread_badge); // 未读徽章
        cardTypeView = view.findViewById(R.id.text_card_type);
        avatarView = view.findViewById(R.id.image_avatar);
        avatarView.setOnClickListener(this);
        nameView = view.findViewById(R.id.text_name);
        levelView = view.findViewById(R.id.text_name_level);
        phoneView = view.findViewById(R.id.text_phone);
        TextView cardNumberView = view.findViewById(R.id.text_bank_no);
        loggedInLayout = view.findViewById(R.id.layout_logged_in); // 已登录布局
        changeCardLayout = view.findViewById(R.id.layout_change_card); // 盟友邀请码
        changeCardLayout.setOnClickListener(this);
        loggedOutText = view.findViewById(R.id.text_logged_out); // 未登录
        enterpriseButton = view.findViewById(R.id.text_button_enterprise); // 企业认证按钮
        enterpriseButton.setOnClickListener(this);
        loginPromptButton = view.findViewById(R.id.button_login);
        loginPromptButton.setOnClickListener(this);
        ordersLayout = view.findViewById(R.id.layout_orders);
        ordersLayout.setOnClickListener(this);
        teamLayout = view.findViewById(R.id.layout_team); // 我的团队
        teamLayout.setOnClickListener(this);
        cardBindLayout = view.findViewById(R.id.layout_bind_bank_information); // 绑定信息
        cardBindLayout.setOnClickListener(this);
        cardEmptyLayout = view.findViewById(R.id.layout_bank_information); // 绑定按钮
        cardEmptyLayout.setOnClickListener(this);
        earningsLayout = view.findViewById(R.id.layout_earnings); // 我的收益
        earningsLayout.setOnClickListener(this);
        machineLayout = view.findViewById(R.id.layout_my_machine); // 运营中心
        machineLayout.setOnClickListener(this);
        machinesFindLayout = view.findViewById(R.id.layout_machines_find); // 发现机具
        machinesFindLayout.setOnClickListener(this);
        layoutSupportFour = view.findViewById(R.id.layout_support_four); // 扶持政策四
        layoutSupportFour.setOnClickListener(this);
        layoutSupportFive = view.findViewById(R.id.layout_support_five); // 扶持政策五
        layoutSupportFive.setOnClickListener(this);
        merchantLayout = view.findViewById(R.id.layout_merchant); // 商户管理
        merchantLayout.setOnClickListener(this);
        accreditLayout = view.findViewById(R.id.layout_accredit);
        accreditLayout.setOnClickListener(this);
        layoutOperatingCenter = view.findViewById(R.id.layout_service_operating_center); // 我的终端
        layoutOperatingCenter.setOnClickListener(this);
        layoutMerchantManage = view.findViewById(R.id.layout_service_merchant_manage); // 机具管理
        layoutMerchantManage.setOnClickListener(this);
        layoutMyMerchant = view.findViewById(R.id.layout_service_my_merchant); // 我的商户
        layoutMyMerchant.setOnClickListener(this);
        layoutContacts = view.findViewById(R.id.layout_service_contacts); // 盟友通讯录
        layoutContacts.setOnClickListener(this);
        layoutShareApp = view.findViewById(R.id.layout_service_share_app); // 分享APP
        layoutShareApp.setOnClickListener(this);
        layoutCustomerService = view.findViewById(R.id.layout_service_customer_service); // 在线客服
        layoutCustomerService.setOnClickListener(this);
        layoutDirection = view.findViewById(R.id.layout_service_direction); // 使用帮助
        layoutDirection.setOnClickListener(this);
        layoutCommonProblems = view.findViewById(R.id.layout_common_problems); // 常见问题
        layoutCommonProblems.setOnClickListener(this);
        layoutActivate = view.findViewById(R.id.layout_service_activate); // 我要激活
        layoutActivate.setOnClickListener(this);
        layoutSetting = view.findViewById(R.id.layout_service_setting); // 设置
        layoutSetting.setOnClickListener(this);
        loginButton = view.findViewById(R.id.image_button_login); // 在线客服
        loginButton.setOnClickListener(this);
        numberView = view.findViewById(R.id.text_number); // 会员账号
        numberView.setOnClickListener(this);
        settingButton = view.findViewById(R.id.image_button_setting); // 设置按钮
        settingButton.setOnClickListener(this);
        messageButton = view.findViewById(R.id.image_button_message); // 我的等级
        messageButton.setOnClickListener(this);
        layoutFacilitator = view.findViewById(R.id.layout_service_facilitator);
        layoutFacilitator.setOnClickListener(this);
        layoutShippingAddress = view.findViewById(R.id.layout_shipping_address); // 收货地址
        layoutShippingAddress.setOnClickListener(this);
        layoutRecommend = view.findViewById(R.id.layout_recommend);
        layoutRecommend.setOnClickListener(this);
        layoutMerchantStatus = view.findViewById(R.id.layout_merchant_status); // 授权书
        layoutMerchantStatus.setOnClickListener(this);
        layoutNoRead = view.findViewById(R.id.layout_no_send); // 地推王
        layoutNoRead.setOnClickListener(this);

        menuRecyclerView = view.findViewById(R.id.recycler_view_service); // 功能菜单（下方的）
        menuItems = new JSONArray();
        menuAdapter = new ServiceButtonAdapter(getActivity(), menuItems);
        // Grid taps are dispatched on the item's btn_name text rather than its position. A label
        // renamed in refreshMenu must be renamed in this switch too, or the tap falls through to
        // the "not open yet" toast.
        menuAdapter.setClickListener(new ServiceButtonAdapter.ButtonClickListener() {
            @Override
            public void onItemClick(int position) {
                // 登录状态判断
                String itemText = "" + menuItems.getJSONObject(position).get("btn_name");
                // The login check comes before every case, so every grid item, help pages
                // included, sends a logged-out user to login.
                if (userId.isEmpty() || loginToken.isEmpty()) {
                    PaymentApplication.goToLogin(getActivity());
                    return;
                }
                Intent intent = new Intent();
                switch (itemText) {
                    case "运营中心":
                        intent.setClass(getActivity(), OperatingCenterActivity.class);
                        startActivity(intent);
                        break;
                    case "商户管理":
                        intent.setClass(getActivity(), TraderTypeActivity.class);
                        startActivity(intent);
                        break;
                    case "盟友通讯录":
                        intent.setClass(getActivity(), ContactsActivity.class);
                        startActivity(intent);
                        break;
                    case "分享APP":
                        // No click lock here, unlike the fixed share-app row.
                        requestShareImages();
                        break;
                    case "使用帮助":
                        intent.setClass(getActivity(), DirectionActivity.class);
                        startActivity(intent);
                        break;
                    case "我的终端":
                        intent.setClass(getActivity(), MachineManageActivity.class);
                        startActivity(intent);
                        break;
                    case "授权书":
                        // realStatus is set only by a successful user-info response. Before that
                        // it is null, which does not match "0".
                        if ("0".equals(realStatus)) {
                            PaymentApplication.showToast(getActivity(), "请先实名认证！");
                            return;
                        }
                        intent.setClass(getActivity(), FacilitatorAccreditActivity.class);
                        startActivity(intent);
                        break;
                    case "扶持政策五":
                        intent.setClass(getActivity(), SupportFiveActivity.class);
                        startActivity(intent);
                        break;
                    case "扶持政策四":
                        intent.setClass(getActivity(), SupportFourActivity.class);
                        startActivity(intent);
                        break;
                    case "地推王":
                        requestKingStatus();
                        break;
                    case "设置":
                        intent.setClass(getActivity(), SettingActivity.class);
                        startActivity(intent);
                        break;
                    case "常见问题":
                        intent.setClass(getActivity(), CommonProblemsActivity.class);
                        startActivity(intent);
                        break;
                    // Only a status of exactly "0" blocks the dialog. A null status, before any
                    // profile has loaded, lets it open.
                    case "分享客服":
                        if ("0".equals(realStatus)) {
                            PaymentApplication.showToast(getActivity(), "请先实名认证！");
                            return;
                        }
                        showShareLinkDialog("云途汇在线客服", "https://work.weixin.qq.com/kfid/YOUR_KF_ID", "#云途汇#人人可创业的一个好平台");
                        break;
                    case "分享产品":
                        // The user's phone is appended as the code parameter. Before a profile
                        // loads userPhone is null, and concatenation then appends the text "null".
                        String shareUrl = "https://shop.example/product_shop/html/ProductType.html?code=" + userPhone;
                        showShareLinkDialog("云途汇产品大全", shareUrl, "人人代理模式一台全国包邮配送到家，做支付来云途汇");
                        break;
                    default:
                        // Reached for any label not listed above.
                        PaymentApplication.showToast(getActivity(), "功能暂未开放");
                        break;
                }
            }
        });
        menuRecyclerView.setAdapter(menuAdapter); // 设置Adapter
        // Four equal columns laid out vertically. Vertical scrolling is turned off so the grid
        // itself never scrolls and only lays out its rows.
        gridLayoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL) {
            // 禁止纵向滚动
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        menuRecyclerView.setLayoutManager(gridLayoutManager); // 设置布局管理器
        // menuItems was created empty just above, so this runs on every view creation. It builds
        // the default menu with the operating-center and authorization items hidden until the
        // profile arrives.
        if (menuItems.size() == 0) {
            refreshMenu(false, false);
        }

    }

    /**
     * 设置Fragment视图是否可见
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Follows the same steps as onStart, but in the logged-out branch it also hides the
        // machine-management row.
        super.setUserVisibleHint(isVisibleToUser);
        // This can run before onViewCreated. The view fields are then still null, so it returns
        // early and onStart refreshes the page once the view exists.
        if (isVisibleToUser) {
            isPageVisible = true;
            if (loggedOutText == null) {
                return;
            }

            try {

                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("lorvador.User", Context.MODE_PRIVATE);
                userId = sharedPreferences.getString("user_id", "");
                loginToken = sharedPreferences.getString("login_token", "");
            } catch (Exception exception) {
                userId = "";
                loginToken = "";
            }

            // Logged in: show the profile area and ask the server for fresh profile data and the
            // unread count.
            if (!userId.isEmpty() && !loginToken.isEmpty()) {
                loggedOutText.setVisibility(View.GONE);
                enterpriseButton.setVisibility(View.VISIBLE);
                loginPromptButton.setVisibility(View.GONE);
                loggedInLayout.setVisibility(View.VISIBLE);
                requestUserInfo();
                requestUnreadTotal();
            } else {
                loggedInLayout.setVisibility(View.GONE);
                changeCardLayout.setVisibility(View.GONE);
                loggedOutText.setVisibility(View.VISIBLE);
                enterpriseButton.setVisibility(View.GONE);
                loginPromptButton.setVisibility(View.VISIBLE);
                layoutMerchantManage.setVisibility(View.GONE);
            }
        } else {
            // Clearing the flag makes a later onStart skip the refresh while this page is not the
            // one shown.
            isPageVisible = false;
        }
    }

    @Override
    public void onClick(View v) {
        // A fresh shareIntent on every click drops the target class and extras set by an earlier
        // launch, e.g. the card_type extra.
        Intent intent;
        shareIntent = new Intent();
        toast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);

        switch (v.getId()) {
            case R.id.button_login: // 登录验证判断
                PaymentApplication.goToLogin(getActivity());
                break;
            case R.id.image_button_login: // 在线客服
                // Logged-out users get a toast and go to login. Logged-in users open the WeChat
                // customer-service chat.
                if (userId.isEmpty() || loginToken.isEmpty()) {
                    toast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
                    toast.setText("请先登录账号！");
                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.show();
                    PaymentApplication.goToLogin(getActivity());
                    return;
                }
                openCustomerService();
                break;
            case R.id.text_button_enterprise: // 企业认证
                if (userId.isEmpty() || loginToken.isEmpty()) {
                    PaymentApplication.goToLogin(getActivity());
                    return;
                }
                intent =  new Intent(getActivity(), EnterpriseCertificationActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            case R.id.layout_orders: // 订单
                if (userId.isEmpty() || loginToken.isEmpty()) {
                    PaymentApplication.goToLogin(getActivity());
                    return;
                }
                intent =  new Intent(getActivity(), OrdersActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            case R.id.layout_team: // 我的团队
                if (userId.isEmpty() || loginToken.isEmpty()) {
                    PaymentApplication.goToLogin(getActivity());
                    return;
                }
                intent =  new Intent(getActivity(), MyTeamActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            case R.id.layout_bind_bank_information: // 变更结算卡
                if (userId.isEmpty() || loginToken.isEmpty()) {
                    PaymentApplication.goToLogin(getActivity());
                    return;
                }
                // realStatus "0" blocks card changes with a long toast. This row is only made
                // visible by a profile response with status "1" or "2".
                if (realStatus.equals("0")) {
                    toast.setText("未实名认证");
                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.show();
                    return;
                }
                shareIntent.setClass(getActivity(), ChangeCardActivity.class);
                // Passes the row's current label, which the profile response sets to either the
                // bind text or the change text depending on realStatus.
                shareIntent.putExtra("card_type", cardTypeView.getText().toString());
                startActivity(shareIntent);
                getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            case R.id.layout_bank_information: // 绑定结算卡
                if (userId.equals("") || loginToken.equals("")) {
                    PaymentApplication.goToLogin(getActivity());
                    return;
                }
                intent = new Intent(getActivity(), CertificationActivity.class);
                // 传参
                Bundle bundle = new Bundle();
                // Sends isUpdated as an empty string in the extras bundle.
                bundle.putString("isUpdated", "");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.layout_earnings: // 我的收益
                if (userId.equals("") || loginToken.equals("")) {
                    PaymentApplication.goToLogin(getActivity());
                    return;
                }
                shareIntent.setClass(getActivity(), MyEarningsActivity.class);
                startActivity(shareIntent);
                break;
            case R.id.layout_my_machine: // 运营中心
                if (userId.isEmpty() || loginToken.isEmpty()) {
                    PaymentApplication.goToLogin(getActivity());
                    return;
                }
                intent =  new Intent(getActivity(), OperatingCenterActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            case R.id.layout_machines_find: // 发现机具
                if (userId.isEmpty() || loginToken.isEmpty()) {
                    PaymentApplication.goToLogin(getActivity());
                    return;
                }
                intent =  new Intent(getActivity(), MachinesFindActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            case R.id.layout_support_five: // 扶持政策五
                if (userId.isEmpty() || loginToken.isEmpty()) {
                    PaymentApplication.goToLogin(getActivity());
                    return;
                }
                intent =  new Intent(getActivity(), SupportFiveActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            case R.id.layout_support_four: // 扶持政策四
                if (userId.isEmpty() || loginToken.isEmpty()) {
                    PaymentApplication.goToLogin(getActivity());
                    return;
                }
                intent =  new Intent(getActivity(), SupportFourActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            case R.id.layout_merchant: // 商户管理
                if (userId.isEmpty() || loginToken.isEmpty()) {
                    PaymentApplication.goToLogin(getActivity());
                    return;
                }
                intent =  new Intent(getActivity(), MerchantManageActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            case R.id.layout_accredit: // 仅做登录校验
                // Only checks login and goes to login when needed; a logged-in tap does nothing.
                if (userId.equals("") || loginToken.equals("")) {
                    PaymentApplication.goToLogin(getActivity());
                }
                break;
            case R.id.layout_service_operating_center: // 我的终端
                if (userId.equals("") || loginToken.equals("")) {
                    PaymentApplication.goToLogin(getActivity());
                    return;
                }
                shareIntent.setClass(getActivity(), MachineManageActivity.class);
                startActivity(shareIntent);
                break;
            case R.id.layout_service_merchant_manage: // 机具管理
                if (userId.equals("") || loginToken.equals("")) {
                    PaymentApplication.goToLogin(getActivity());
                    return;
                }
                intent =  new Intent(getActivity(), MachinesManageActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            case R.id.layout_service_my_merchant: // 我的商户
                // Opens without the login check that the neighbouring rows apply.
                intent = new Intent(getActivity(), MyMerchantActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            case R.id.layout_service_contacts: // 盟友通讯录
                if (userId.equals("") || loginToken.equals("")) {
                    PaymentApplication.goToLogin(getActivity());
                    return;
                }
                intent =  new Intent(getActivity(), ContactsActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            case R.id.layout_service_share_app: // 分享APP
                // 加载所有分享
                layoutShareApp.setClickable(false);
                requestShareImages();
                // 2秒时间避免重复点击
                final Handler handlerShareAPP = new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message message) {
                        Log.e(logTag, "线程等待刷新 避免重复点击");
                        layoutShareApp.setClickable(true);
                        return false;
                    }
                });
                handlerShareAPP.sendEmptyMessageDelayed(0, 2000);
                break;
            case R.id.layout_service_customer_service: // 在线客服
                // Unlike most rows there is no login check, only the real-name check. A null
                // status, before any profile, lets the dialog open.
                if ("0".equals(realStatus)) {
                    toast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
                    toast.setText("请先实名认证！");
                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.show();
                    return;
                }
                layoutCustomerService.setClickable(false);
                // Shares the customer-service link through the generic link dialog. The row stays
                // disabled for 2000 ms.
                showShareLinkDialog("云途汇在线客服", "https://work.weixin.qq.com/kfid/YOUR_KF_ID", "#云途汇#人人可创业的一个好平台");
                // 2秒时间避免重复点击
                final Handler handlerCustomerService = new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message message) {
                        Log.e(logTag, "线程等待刷新 避免重复点击");
                        layoutCustomerService.setClickable(true);
                        return false;
                    }
                });
                handlerCustomerService.sendEmptyMessageDelayed(0, 2000);
                break;
            case R.id.layout_service_direction: // 使用帮助
                intent =  new Intent(getActivity(), DirectionActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            case R.id.layout_common_problems: // 常见问题
                intent =  new Intent(getActivity(), CommonProblemsActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            case R.id.layout_service_activate: // 我要激活
                if (userId.equals("") || loginToken.equals("")) {
                    PaymentApplication.goToLogin(getActivity());
                    return;
                }
                intent = new Intent(getActivity(), ActivateActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            case R.id.layout_service_setting: // 设置
                if (userId.equals("") || loginToken.equals("")) {
                    PaymentApplication.goToLogin(getActivity());
                    return;
                }
                shareIntent =  new Intent(getActivity(), SettingActivity.class);
                startActivity(shareIntent);
                getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            case R.id.image_button_setting: // 设置
                if (userId.isEmpty() || loginToken.isEmpty()) {
                    PaymentApplication.goToLogin(getActivity());
                    return;
                }
                intent =  new Intent(getActivity(), SettingActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            // Both ids open the grades page after the same login check.
            case R.id.image_button_message: // 我的等级
            case R.id.text_name_level: // 用户等级
                if (userId.equals("") || loginToken.equals("")) {
                    PaymentApplication.goToLogin(getActivity());
                    return;
                }
                intent =  new Intent(getActivity(), MyGradesActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            case R.id.layout_message: // 消息
                if (userId.isEmpty() || loginToken.isEmpty()) {
                    PaymentApplication.goToLogin(getActivity());
                    return;
                }

                intent =  new Intent(getActivity(), MessageCenterActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            case R.id.layout_service_facilitator: // 服务商
                intent = new Intent(getActivity(), FacilitatorActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            case R.id.text_number: // 会员账号
                // Opens personal data without a login check. The avatar case below opens the same
                // page only after one.
                intent =  new Intent(getActivity(), PersonalDataActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            case R.id.image_avatar: // 头像
                if (userId.isEmpty() || loginToken.isEmpty()) {
                    PaymentApplication.goToLogin(getActivity());
                    return;
                }
                intent =  new Intent(getActivity(), PersonalDataActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            case R.id.layout_shipping_address: // 收货地址
                // Resets ShippingAddressActivity's static pickMode before opening it.
                ShippingAddressActivity.pickMode = 0;
                intent =  new Intent(getActivity(), ShippingAddressActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            case R.id.layout_change_card: // 盟友邀请码
                if (userId.isEmpty() || loginToken.isEmpty()) {
                    PaymentApplication.goToLogin(getActivity());
                    return;
                }
                // Disables the invite row for 3000 ms so that quick repeat taps cannot stack
                // several invite dialogs.
                changeCardLayout.setClickable(false);
                showInviteDialog();

                // 3秒时间避免重复点击
                final Handler handler = new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message message) {
                        changeCardLayout.setClickable(true);
                        return false;
                    }
                });
                handler.sendEmptyMessageDelayed(0, 3000);
                break;
            case R.id.layout_merchant_status: // 授权书
                if (userId.equals("") || loginToken.equals("")) {
                    PaymentApplication.goToLogin(getActivity());
                    return;
                }
                // Blocks the authorization page until the user has passed real-name checks, i.e. a
                // status other than "0".
                if (realStatus.equals("0")) {
                    toast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
                    toast.setText("请先实名认证！");
                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.show();
                    return;
                }
                intent = new Intent(getActivity(), FacilitatorAccreditActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            case R.id.layout_no_send: // 地推王
                if (userId.equals("") || loginToken.equals("")) {
                    PaymentApplication.goToLogin(getActivity());
                    return;
                }
                // The server's answer decides which of two pages opens, so this tap has no effect
                // until the response arrives.
                requestKingStatus();
                break;
            default:
                break;
        }
    }

    // 用户资料
    private void requestUserInfo() {
        // POSTs user_id and login_token as form fields with the saved cookie. On code 200 it saves
        // the profile to preferences and then updates the header, the card rows and the menu. On
        // 401 it toasts and goes to login.
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "userinfo.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty body is ignored with only a debug log, and the view keeps whatever it
                // showed before.
                if (response.equals("")) {
                    DebugLog.log("用户资料 返回数据失败 response = null ");
                    return;
                } else {
                    try {
                        // Every bare null in the text is quoted. Null
                        // fields then read back as the text "null", which the checks below compare
                        // against.
                        JSONObject jsonObject = JSON.parseObject(ConvertUtil.quoteNulls(response));

                        // The code is compared as text, so a numeric 200 and the string "200" both
                        // match.
                        if (jsonObject.get("code").toString().equals("200")) {
                            JSONObject data = jsonObject.getJSONObject("data");

                            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("lorvador.User", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            // Each value is turned into text with + "", so a missing key is stored
                            // as the text "null" rather than left out.
                            editor.putString("bank_card", data.get("bank_card") + "");
                            editor.putString("pay_pwd", data.get("pay_pwd") + "");
                            editor.putString("referrer_phone", data.get("referrer_phone") + ""); // 推荐人手机号
                            editor.putString("user_name", data.get("user_name") + "");
                            editor.putString("bank_name", data.get("bank_name") + "");
                            editor.putString("referrer_name", data.get("referrer_name") + ""); // 推荐人姓名
                            editor.putString("user_phone", data.get("user_phone") + "");
                            editor.putString("user_grade", "" + data.get("user_level"));
                            editor.putString("user_img", data.get("user_img") + "");
                            editor.putString("real_status", data.get("real_status") + ""); // 0=未实名认证 1=身份认证中 2=已实名认证
                            editor.putString("create_time", data.get("create_time") + "");
                            editor.putString("facilitator", data.get("facilitator") + ""); // 服务商编号
                            editor.putString("company_name", data.get("company_name") + ""); // 企业名称
                            editor.putString("corporate_account", data.get("corporate_account") + ""); // 对公户账号
                            editor.putString("bank_address", data.get("bank_address") + ""); // 开户支行
                            editor.putString("oper_id", data.get("oper_id") + ""); // 运营中心id
                            editor.putString("is_status", data.get("is_status") + ""); // 服务商状态 0未认证 1待认证 2已认证
                            editor.putString("merchant_status", data.get("merchant_status") + ""); // 商户状态 0=未激活 1=已激活
                            editor.putString("fh_level", data.get("fh_level") + ""); // 盟友等级id
                            editor.putString("yy_level", data.get("yy_level") + ""); // 运营中心等级id
                            // commit writes synchronously, so the saved values are in place before
                            // the UI updates below run.
                            editor.commit();

                            // 顶部用户资料
                            bankCard = data.get("bank_card") + ""; // 结算卡号
                            userImage = data.get("user_img") + "";

                            userName = data.get("user_name") + "";
                            // An empty name or one whose text is "null" is shown as the default
                            // alliance-member label instead.
                            if (userName.equals("") || userName.equals("null")) {
                                userName = "盟友";
                            }
                            // Status "0" enables the button with a gradient background. "1"
                            // disables it with a pending label. "2" disables it and shows
                            // company_name. Any other value leaves the button as it was.
                            switch ("" + data.get("enterprise_status")) {
                                case "0":
                                    enterpriseButton.setEnabled(true);
                                    enterpriseButton.setText("企业认证");
                                    enterpriseButton.setBackground(getActivity().getResources().getDrawable(R.drawable.background_gradient));
                                    break;
                                case "1":
                                    enterpriseButton.setText("审核中");
                                    enterpriseButton.setBackground(null);
                                    enterpriseButton.setEnabled(false);
                                    break;
                                case "2":
                                    enterpriseButton.setText(data.get("company_name") + "");
                                    enterpriseButton.setBackground(null);
                                    enterpriseButton.setEnabled(false);
                                    break;
                            }

                            userPhone = data.get("user_phone") + "";
                            userLevel = data.get("user_level") + "";
                            realStatus = data.get("real_status") + "";

                            // Center-cropped with no fade animation, cached in every disk form,
                            // with a default image shown while loading or when the URL is "null".
                            BaseRequestOptions<RequestOptions> requestOptions = new RequestOptions();
                            requestOptions.centerCrop().dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.image_default);
                            Glide.with(getActivity())
                                    .load(userImage)
                                    .apply(requestOptions)
                                    .into(avatarView);
                            nameView.setText(userName); // 姓名
                            // Shown as V plus the level text, e.g. user_level 3 gives "V3", and a
                            // missing level gives "Vnull".
                            levelView.setText("V" + userLevel); // 用户等级
                            phoneView.setText(userPhone + ""); // 手机号

                            // "0" shows the bind-card row. "1" and "2" show the bound row with
                            // different labels, which ChangeCardActivity later receives as
                            // card_type. Any other value, e.g. "null", leaves the rows' visibility
                            // unchanged.
                            switch (realStatus) {
                                case "0":
                                    cardEmptyLayout.setVisibility(View.VISIBLE);
                                    cardBindLayout.setVisibility(View.GONE);
                                    changeCardLayout.setVisibility(View.GONE);
                                    break;
                                case "1":
                                    cardEmptyLayout.setVisibility(View.GONE);
                                    cardBindLayout.setVisibility(View.VISIBLE);
                                    cardTypeView.setText("绑定结算卡");
                                    changeCardLayout.setVisibility(View.VISIBLE);
                                    break;
                                case "2":
                                    cardEmptyLayout.setVisibility(View.GONE);
                                    cardBindLayout.setVisibility(View.VISIBLE);
                                    cardTypeView.setText("变更结算卡");
                                    changeCardLayout.setVisibility(View.VISIBLE);
                                    break;
                            }

                            // 是否有运营中心
                            boolean hasOperatingCenter;
                            // Only an oper_id whose text is exactly "0" hides the operating-center
                            // row. A missing key becomes "null" and therefore shows it.
                            if ((data.get("oper_id") + "").equals("0")) { // != 0 时可拥有运营中心
                                hasOperatingCenter = false;
                                machineLayout.setVisibility(View.GONE);
                            } else {
                                hasOperatingCenter = true;
                                machineLayout.setVisibility(View.VISIBLE);
                            }

                            // 商户状态, 开启才显示授权书
                            boolean isMerchant;
                            // Only merchant_status "1" shows the authorization row. Every other
                            // value, including "null", hides it.
                            if ((data.get("merchant_status") + "").equals("1")) {
                                isMerchant = true;
                                layoutMerchantStatus.setVisibility(View.VISIBLE);
                            } else {
                                isMerchant = false;
                                layoutMerchantStatus.setVisibility(View.GONE);
                            }
                            // Rebuilds the grid with the same two flags, so grid items 1 and 7
                            // follow the fixed rows above.
                            refreshMenu(hasOperatingCenter, isMerchant);

                        } else if (jsonObject.get("code").toString().equals("401")) {

                            // Server's 401 message is shown, and the user is sent to login because
                            // the stored token is no longer accepted.
                            toast.setText(jsonObject.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();

                            // 跳转至登录
                            PaymentApplication.goToLogin(getActivity());
                        } else {
                            Log.e(logTag, "用户资料 msg = " + jsonObject.get("msg"));
                        }
                    } catch (Exception e) {
                        // Any parse failure, missing code key or UI exception is only logged, and
                        // the page keeps its previous state.
                        Log.e(logTag, "******************获取用户资料 数据格式或程序出错了");
                    }
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures are passed to the application's shared error handler before
                // being logged.
                PaymentApplication.getInstance().handleRequestError(getActivity(), error);
                Log.e(logTag, "******************获取用户资料 数据格式或程序出错了 error = " + error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // The Cookie header comes from the "lorvador.cookies" preferences. When nothing is
                // saved an empty value is sent.
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                String cookie = sharedPreferences.getString("my_Cookie", "");

                Map<String, String> map = new HashMap<>();
                map.put("Cookie", cookie);

                return map;
            }
            @Override
            protected Map<String, String> getParams() {
                // Volley reads these when it builds the body, so the id and token in effect at
                // send time are used.
                Map<String, String> params = new HashMap<>();

                params.put("user_id", userId);

                params.put("login_token", loginToken);

                return params;
            }
        };

        // 设置超时时间等参数
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0f));
        requestQueue.add(request);
    }

    // 是否参加地推王
    private void requestKingStatus() {
        // POSTs only user_id, plus the cookie. The reply's is_king decides which of two activities
        // opens next, launched through the reused shareIntent field.
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "isKing.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.equals("")) {
                    DebugLog.log("***************是否参加地推王 返回数据失败 response = null ");
                    return;
                } else {
                    try {
                        JSONObject jsonObject = JSON.parseObject(ConvertUtil.quoteNulls(response));

                        if (jsonObject.get("code").toString().equals("200")) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            // Only "1" opens the progress page. "0", "null" and any other value
                            // open the show page.
                            if ((data.get("is_king") + "").equals("1")) { // 0 未参加 1 参加
                                shareIntent.setClass(getActivity(), KingProgressActivity.class);
                                startActivity(shareIntent);
                            } else {
                                shareIntent.setClass(getActivity(), KingShowActivity.class);
                                startActivity(shareIntent);
                            }

                        } else if (jsonObject.get("code").toString().equals("401")) {

                            // Empty-message fallback comes from concatenation, so a missing msg is
                            // shown as "null".
                            PaymentApplication.showToast(getActivity(), "" + jsonObject.get("msg"));
                            PaymentApplication.goToLogin(getActivity());
                        } else {
                            DebugLog.log("**************是否参加地推王 其他状态msg = " + jsonObject.get("msg"));
                        }
                    } catch (Exception e) {
                        DebugLog.log("******************是否参加地推王 数据格式或程序出错了");
                    }
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                PaymentApplication.getInstance().handleRequestError(getActivity(), error);
                DebugLog.log("******************是否参加地推王 数据格式或程序出错了 error = " + error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                String cookie = sharedPreferences.getString("my_Cookie", "");

                Map<String, String> map = new HashMap<>();
                map.put("Cookie", cookie);

                return map;
            }
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("user_id", userId);

                return params;
            }
        };

        // 设置超时时间等参数
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0f));
        requestQueue.add(request);
    }

    // app下载图列表
    private void requestShareImages() {
        // GET with only the cookie header and no parameters. It collects every entry's d_img into
        // a list of texts and opens the image share dialog when the list is not empty.
        request = new StringRequest(Request.Method.GET, PaymentApplication.baseUrl + "queryDownloadImg.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.equals("")) {
                    Log.e(logTag, "**************** app分享给好友 请求数据返回数据 null ");
                    return;
                }
                try {

                    JSONObject jsonObject = JSON.parseObject(ConvertUtil.quoteNulls(response));

                    if (jsonObject.get("code").toString().equals("200")) {
                        JSONArray data = jsonObject.getJSONArray("data");

                        JSONArray shareImages = new JSONArray();
                        for (int i = 0; i < data.size(); i++) {
                            // Each entry is turned back into JSON text and parsed again before
                            // d_img is read. A missing d_img becomes the text "null" in the list.
                            shareImages.add("" + JSON.parseObject(data.get(i).toString()).get("d_img"));
                        }

                        // Every path except opening the dialog re-enables the share row at once.
                        // The dialog path leaves the re-enabling to the 2000 ms handler in
                        // onClick.
                        if (shareImages.size() > 0) {
                            showShareImageDialog(shareImages);
                        } else {
                            layoutShareApp.setClickable(true);
                            toast.setText("暂无分享内容");
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();
                        }
                    } else {
                        layoutShareApp.setClickable(true);
                        Log.e(logTag, "**************** app分享给好友 请求返回数据失败 msg = " + jsonObject.get("msg"));
                    }
                } catch (Exception e) {
                    layoutShareApp.setClickable(true);
                    Log.e(logTag, "******************app分享给好友 数据格式或程序出错了");
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                layoutShareApp.setClickable(true);
                Log.e(logTag, "**************** app分享给好友 请求api失败 error = " + error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                String cookie = sharedPreferences.getString("my_Cookie", "");

                Map<String, String> map = new HashMap<>();
                map.put("Cookie", cookie);

                return map;
            }
        };
        // 将请求添加到请求队列中
        requestQueue.add(request);
    }

    // 未读消息总数
    private void requestUnreadTotal() {
        // POSTs id and token and sets the badge from the integer data field. No retry policy is
        // set, so Volley's default applies.
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "queryNoReadTotal.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.equals("")) {
                    Log.e(logTag, "****************未读消息数量 请求数据返回数据 null ");
                    return;
                }
                try {

                    JSONObject jsonObject = JSON.parseObject(ConvertUtil.quoteNulls(response));

                    if (jsonObject.get("code").toString().equals("200")) {
                        // Counts above 99 are capped for display: 150 shows "99+", 7 shows "7",
                        // and 0 or a negative number hides the badge.
                        if (jsonObject.getInteger("data") > 0) {
                            unreadBadge.setVisibility(View.VISIBLE);
                            if (jsonObject.getInteger("data") > 99) {
                                unreadBadge.setText("99+");
                            } else {
                                unreadBadge.setText(jsonObject.getInteger("data") + "");
                            }
                        } else {
                            unreadBadge.setVisibility(View.GONE);
                        }
                    } else if (jsonObject.get("code").toString().equals("401")) {

                        // A 401 here also sends the user to login, so when both startup requests
                        // fail this way login can be opened twice.
                        toast.setText(jsonObject.get("msg").toString());
                        toast.setGravity(Gravity.BOTTOM, 0, 200);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.show();
                        // 跳转至登录
                        PaymentApplication.goToLogin(getActivity());
                    } else {
                        Log.e(logTag, "****************未读消息数量 返回正确数据失败 msg = " + jsonObject.get("msg"));
                    }
                } catch (Exception e) {
                    Log.e(logTag, "******************未读消息数量 数据格式或程序出错了");
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(logTag, "****************未读消息数量 请求api失败 error = " + error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                String cookie = sharedPreferences.getString("my_Cookie", "");

                Map<String, String> map = new HashMap<>();
                map.put("Cookie", cookie);

                return map;
            }
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("user_id", userId);

                params.put("login_token", loginToken);

                return params;
            }
        };
        // 将请求添加到请求队列中
        requestQueue.add(request);
    }

    // 盟友邀请二维码对话框
    private void showInviteDialog() {
        // Builds a modal card with the user's name and phone and a QR code for the register URL
        // with the phone appended.
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_recommend, null);
        final MyDialog myDialog = new MyDialog(getActivity(), 0, 0, dialogView, R.style.mdialog);
        final ImageView qrImageView = dialogView.findViewById(R.id.image_recommend); // qr二维码
        TextView nameTextView = dialogView.findViewById(R.id.text_recommend_name); // 姓名
        TextView phoneTextView = dialogView.findViewById(R.id.text_recommend_phone); // 手机号
        Button saveButton = dialogView.findViewById(R.id.button_recommend_save);
        ImageButton closeButton = dialogView.findViewById(R.id.image_button_recommend_close);
        final RelativeLayout mainRelativeLayout = dialogView.findViewById(R.id.layout_main_recommend); // 主体布局

        nameTextView.setText("合伙人: " + userName);
        phoneTextView.setText("邀请码: " + userPhone);
        String urlText = PaymentApplication.registerUrl + userPhone;

        Bitmap bitmapFormat = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        // A 600 by 600 QR code is made from the link text; the launcher icon bitmap is passed
        // along to the QR helper.
        Bitmap qrBitmap = QRCodeUtil.createQRCode(urlText, 600, 600, bitmapFormat);
        qrImageView.setImageBitmap(qrBitmap);

        saveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving needs both storage permissions. Only when all are granted is the card's
                // main layout drawn into a bitmap, saved under a name ending in the current
                // milliseconds, and the dialog closed.
                PermissionX.init(getActivity())
                        .permissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                        .request(new RequestCallback(){
                            @Override
                            public void onResult(boolean isAll, List<String> grantedPermissions, List<String> deniedPermissions) {
                                if (isAll) {
                                    // 生成图片
                                    Bitmap shareBitmap = ImageConverterUtil.createBitmapFromView(mainRelativeLayout);
                                    String imageName = "名片邀请函" + System.currentTimeMillis();
                                    ImageConverterUtil.bitmapToFile(getActivity(), shareBitmap, imageName);
                                    myDialog.dismiss();
                                } else {
                                    // On a denied permission the dialog stays open, so the user
                                    // can grant access and tap save again.
                                    PaymentApplication.showToast(getActivity(), "请开启存储相关权限");
                                }
                            }
                        });
            }
        });

        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
            }
        });

        // Back and outside taps do not close it, so only the close and save buttons dismiss it.
        myDialog.setCancelable(false);
        myDialog.show();
    }

    // 显示分享商品图片对话框
    private void showShareImageDialog(final JSONArray shareImages) {
        // Both values are reset for each new dialog. shareBitmap is not reset, so until the first
        // image loads it still holds the previous dialog's poster, or null.
        shareTarget = 0;
        shareImageIndex = 0;

        View shareProductView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_share_product, null);
        final MyBottomDialog myDialog = new MyBottomDialog(getActivity(), 0, 0, shareProductView, R.style.mdialog);

        myDialog.setCancelable(false);

        // 获取控件对象
        ImageButton closeButton = shareProductView.findViewById(R.id.image_button_share_product_close); // 切换图片按钮
        final ImageView imageView = shareProductView.findViewById(R.id.image_share_product); // 分享内容图
        final CheckBox imageCheckBox = shareProductView.findViewById(R.id.check_box_share_product_image); // 分享图片
        ImageView avatarImageView = shareProductView.findViewById(R.id.image_share_avatar); // 分享头像
        final CheckBox linkCheckBox = shareProductView.findViewById(R.id.check_box_share_product_link); // 分享链接
        LinearLayout wechatLayout = shareProductView.findViewById(R.id.layout_share_wechat); // 微信
        LinearLayout qqLayout = shareProductView.findViewById(R.id.layout_share_qq); // QQ
        LinearLayout wechatCircleLayout = shareProductView.findViewById(R.id.layout_share_wechat_circle); // 朋友圈
        Button cancelButton = shareProductView.findViewById(R.id.button_share_cancel);

        // Loads asynchronously; the first poster's bitmap is stored in the field only when Glide
        // delivers it.
        Glide.with(getActivity())
                .load("" + shareImages.get(shareImageIndex))
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        // The loaded drawable is cast to BitmapDrawable and its bitmap kept in the
                        // shared field used by all three share handlers.
                        shareBitmap = ((BitmapDrawable) resource).getBitmap();
                        imageView.setImageBitmap(shareBitmap);
                    }
                });

        // 关闭
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
            }
        });
        // 切换图片
        closeButton.setOnClickListener(new ShareImageClickListener(this, shareImages, imageView));

        // 预览
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String urlText = "" + shareImages.get(shareImageIndex);

                shareIntent.setClass(getActivity(), ShareAppSaveActivity.class);
                shareIntent.putExtra("img_url", urlText);
                startActivity(shareIntent);
                getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
        });

        // 切换分享方式
        imageCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    shareTarget = 0;
                    linkCheckBox.setChecked(false);
                }
            }
        });
        linkCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    shareTarget = 1;
                    imageCheckBox.setChecked(false);
                }
            }
        });

        // 分享头像
        BaseRequestOptions<RequestOptions> requestOptions = new RequestOptions();
        requestOptions.centerCrop().dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.image_default);
        Glide.with(getActivity())
                .load(userImage)
                .apply(requestOptions)
                .into(avatarImageView);

        // 微信点击
        wechatLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // The handle is created once. Whichever WeChat handler runs first decides the app
                // id it is built with, and registerApp runs again on every tap.
                if (wxApi == null) {
                    wxApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID", true);
                }
                wxApi.registerApp("YOUR_WECHAT_APP_ID");

                // Image form: sends the poster bitmap to a WeChat chat. Link form: sends a
                // register link built from the phone, except for user id "1".
                if (shareTarget == 0) {
                    if (shareBitmap == null) {
                        toast.setText("图片链接失效");
                        toast.setGravity(Gravity.BOTTOM, 0, 200);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.show();
                        return;
                    }
                    WXImageObject wxImageObject = new WXImageObject(shareBitmap); // 图片
                    WXMediaMessage shareMessage = new WXMediaMessage(); // 内容
                    shareMessage.mediaObject = wxImageObject;
                    // 压缩大小
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(shareBitmap, (shareBitmap.getWidth() / 100), (shareBitmap.getHeight() / 100), true);
                    Log.i(logTag, "******************* 缩略图大小  thumbBmp.getByteCount() = " +  thumbBmp.getByteCount());
                    shareMessage.thumbData = MediaUtils.toPngBytes(thumbBmp, true); // 设置缩略图

                    SendMessageToWX.Req shareReq = new SendMessageToWX.Req();
                    // The transaction id is "img" followed by the current milliseconds, so
                    // repeated shares get distinct ids.
                    shareReq.transaction = appendTimestamp("img");
                    shareReq.message = shareMessage;
                    shareReq.scene = SendMessageToWX.Req.WXSceneSession; // 对话
                    shareReq.userOpenId = PaymentApplication.wechatId;
                    wxApi.sendReq(shareReq);
                } else {
                    // For user id "1" the link comes from getInvitationCode.action instead of the
                    // phone number. Target 0 tells that request to send to a WeChat chat, and the
                    // dialog closes at once.
                    if (userId.equals("1")) {
                        requestInvitationCode(0);
                        myDialog.dismiss();
                        return;
                    }
                    WXWebpageObject wxWebpageObject = new WXWebpageObject();
                    wxWebpageObject.webpageUrl = PaymentApplication.registerUrl + userPhone;
                    WXMediaMessage msg = new WXMediaMessage(wxWebpageObject);
                    msg.title = "云途汇";
                    msg.description = "#云途汇#人人可创业的一个好平台";

                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.image_app_share);
                    msg.setThumbImage(bitmap);

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    req.message = msg;
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                    wxApi.sendReq(req);
                }
                myDialog.dismiss();
            }
        });

        // QQ点击
        qqLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Image form: the poster is first written to a local file, because QQ image
                // sharing is given a local path (imageLocalUrl) rather than a bitmap.
                if (shareTarget == 0) {
                    PaymentApplication.getInstance();
                    com.tencent.tauth.Tencent mTencent = com.tencent.tauth.Tencent.createInstance("" + PaymentApplication.qqAppId, getActivity());
                    DebugLog.error("*********************  执行完注册");
                    if (shareBitmap == null) {
                        DebugLog.log("*********************图片加载失败");
                        return;
                    }
                    Bitmap reviseBitmap = shareBitmap;
                    String saveImageUrl = ImageConverterUtil.saveBitmap(getActivity(), reviseBitmap, "QQ分享");
                    // An empty path means the save failed. The dialog closes without sharing.
                    if (saveImageUrl.equals("")) {
                        DebugLog.log("******************文件保存失败");
                        myDialog.dismiss();
                        return;
                    }
                    final Bundle params = new Bundle();
                    params.putString("imageLocalUrl", saveImageUrl); // 路径
                    params.putString("appName", "云途汇");
                    params.putInt("req_type", 5); // 图片分享
                    mTencent.shareToQQ(getActivity(), params, new TencentShareListener());
                } else {
                    // Same special case as in the WeChat handler, with channel 1 meaning QQ.
                    if (userId.equals("1")) {
                        requestInvitationCode(1);
                        myDialog.dismiss();
                        return;
                    }
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.image_app_share);
                    // The link thumbnail is also written to a file, because QQ takes an image
                    // path. On failure this path returns without closing the dialog.
                    String imageUrl = saveBitmapToFile(bitmap);
                    if (imageUrl.equals("")) {
                        Log.i(logTag, "******************  文件保存失败");
                        return;
                    }
                    Bundle params = new Bundle();
                    params.putInt("req_type", 1); // 链接分享
                    params.putString("appName", "云途汇");
                    params.putString("title", "云途汇");
                    params.putString("summary", "#云途汇#人人可创业的一个好平台");
                    params.putString("targetUrl", PaymentApplication.registerUrl + userPhone);
                    params.putString("imageUrl", imageUrl);

                    PaymentApplication.getInstance();
                    com.tencent.tauth.Tencent mTencent = com.tencent.tauth.Tencent.createInstance("" + PaymentApplication.qqAppId, getActivity());
                    mTencent.shareToQQ(getActivity(), params, new TencentShareListener());
                }
                myDialog.dismiss();
            }
        });

        // 朋友圈点击
        wechatCircleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same lazy creation as the chat handler, but it uses the application's wechatId
                // as the app id.
                if (wxApi == null) {
                    wxApi = WXAPIFactory.createWXAPI(getActivity(), PaymentApplication.wechatId, true);
                }
                wxApi.registerApp(PaymentApplication.wechatId);

                if (shareTarget == 0) {
                    if (shareBitmap == null) {
                        toast.setText("图片链接失效");
                        toast.setGravity(Gravity.BOTTOM, 0, 200);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.show();
                        return;
                    }
                    WXImageObject wxImageObject = new WXImageObject(shareBitmap); // 图片
                    WXMediaMessage shareMessage = new WXMediaMessage(); // 内容
                    shareMessage.mediaObject = wxImageObject;
                    // 压缩大小
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(shareBitmap, (shareBitmap.getWidth() / 10), (shareBitmap.getHeight() / 10), true);
                    Log.i(logTag, "******************* 缩略图大小  thumbBmp.getByteCount() = " +  thumbBmp.getByteCount());
                    shareMessage.thumbData = MediaUtils.toPngBytes(thumbBmp, true); // 设置缩略图

                    SendMessageToWX.Req shareReq = new SendMessageToWX.Req();
                    shareReq.transaction = appendTimestamp("img");
                    shareReq.message = shareMessage;
                    shareReq.scene = SendMessageToWX.Req.WXSceneTimeline; // 朋友圈
                    shareReq.userOpenId = PaymentApplication.wechatId;
                    wxApi.sendReq(shareReq);
                } else {
                    // Channel 2 tells requestInvitationCode to post the fetched link to Moments.
                    if (userId.equals("1")) {
                        requestInvitationCode(2);
                        myDialog.dismiss();
                        return;
                    }
                    WXWebpageObject wxWebpageObject = new WXWebpageObject();
                    wxWebpageObject.webpageUrl = PaymentApplication.registerUrl + userPhone;
                    WXMediaMessage msg = new WXMediaMessage(wxWebpageObject);
                    msg.title = "云途汇";
                    msg.description = "#云途汇#人人可创业的一个好平台";

                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.image_app_share);
                    msg.setThumbImage(bitmap);

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    req.message = msg;
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                    wxApi.sendReq(req);
                }
                myDialog.dismiss();
            }
        });

        // 对话框弹出
        myDialog.show();
    }

    // 显示分享链接对话框
    private void showShareLinkDialog(String contentTitle, String contentLink, String contentText) {
        // The same three-channel bottom dialog as the image one, but it only shares the given
        // title, link and text, with a fixed thumbnail drawable.
        View shareAppView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_share_link, null);
        final MyBottomDialog myDialog = new MyBottomDialog(getActivity(), 0, 0, shareAppView, R.style.mdialog);

        myDialog.setCancelable(false);

        LinearLayout wechatLayout = shareAppView.findViewById(R.id.layout_share_wechat); // 微信
        LinearLayout qqLayout = shareAppView.findViewById(R.id.layout_share_qq); // QQ
        LinearLayout wechatCircleLayout = shareAppView.findViewById(R.id.layout_share_wechat_circle); // 朋友圈
        Button cancelButton = shareAppView.findViewById(R.id.button_share_cancel);

        // 关闭
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
            }
        });

        // 微信点击
        wechatLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                if (wxApi == null) {
                    wxApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID", true);
                }
                // Uses the same lazily created WeChat handle as the image dialog, so the first
                // handler to run fixes its app id.
                wxApi.registerApp("YOUR_WECHAT_APP_ID");

                WXWebpageObject wxWebpageObject = new WXWebpageObject();
                wxWebpageObject.webpageUrl = contentLink;
                WXMediaMessage msg = new WXMediaMessage(wxWebpageObject);
                msg.title = contentTitle;
                // The empty-string prefix turns a null contentText into the text "null" rather
                // than leaving the field unset.
                msg.description = "" + contentText;

                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.image_app_share);
                msg.setThumbImage(bitmap);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneSession;
                wxApi.sendReq(req);
                myDialog.dismiss();
            }
        });

        // QQ点击
        qqLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.image_app_share);
                    // QQ link sharing takes the thumbnail as a file path, so the drawable is saved
                    // first. A failed save returns and leaves the dialog open.
                    String imageUrl = saveBitmapToFile(bitmap);
                    if (imageUrl.equals("")) {
                        Log.i(logTag, "******************  文件保存失败");
                        return;
                    }
                    Bundle params = new Bundle();
                    params.putInt("req_type", 1); // 链接分享
                    params.putString("appName", "云途汇");
                    params.putString("title", contentTitle);
                    params.putString("summary", "" + contentText);
                    params.putString("targetUrl", contentLink);
                    params.putString("imageUrl", imageUrl);

                    PaymentApplication.getInstance();
                    com.tencent.tauth.Tencent mTencent = com.tencent.tauth.Tencent.createInstance("" + PaymentApplication.qqAppId, getActivity());
                    mTencent.shareToQQ(getActivity(), params, new TencentShareListener());
                myDialog.dismiss();
            }
        });

        // 朋友圈点击
        wechatCircleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (wxApi == null) {
                    wxApi = WXAPIFactory.createWXAPI(getActivity(), PaymentApplication.wechatId, true);
                }
                wxApi.registerApp(PaymentApplication.wechatId);

                WXWebpageObject wxWebpageObject = new WXWebpageObject();
                wxWebpageObject.webpageUrl = contentLink;
                WXMediaMessage msg = new WXMediaMessage(wxWebpageObject);
                msg.title = contentTitle;
                msg.description = "" + contentText;

                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.image_app_share);
                msg.setThumbImage(bitmap);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                wxApi.sendReq(req);
                myDialog.dismiss();
            }
        });

        // 对话框弹出
        myDialog.show();
    }

    // 刷新功能菜单
    private void refreshMenu(boolean isOperatingCenter, boolean isAccredit) {
        // Clears the shared array in place so the adapter, which holds the same instance, sees the
        // rebuilt list.
        menuItems.clear();

        // Runs i from 1 to 14 inclusive, one entry per grid item. The position fixes the item's
        // place in the grid and i is stored as btn_id.
        for (int i = 1; i < 15; i++) {
            JSONObject jsonObject  = new JSONObject();
            jsonObject.put("btn_id", i + "");
            switch (i){
                case 1:
                    // Item 1 follows the operating-center flag and item 7 the authorization flag.
                    // Items 2 and 3 are always "false"; all others are always "true".
                    jsonObject.put("isShow", "" + isOperatingCenter);
                    jsonObject.put("btn_name", "运营中心");
                    break;
                case 2:
                    jsonObject.put("isShow", "false");
                    jsonObject.put("btn_name", "扶持政策四");
                    break;
                case 3:
                    jsonObject.put("isShow", "false");
                    jsonObject.put("btn_name", "扶持政策五");
                    break;
                case 4:
                    jsonObject.put("isShow", "true");
                    jsonObject.put("btn_name", "商户管理");
                    break;
                case 5:
                    jsonObject.put("isShow", "true");
                    jsonObject.put("btn_name", "我的终端");
                    break;

                case 6:
                    jsonObject.put("isShow", "true");
                    jsonObject.put("btn_name", "盟友通讯录");
                    break;
                case 7:
                    jsonObject.put("isShow", "" + isAccredit);
                    jsonObject.put("btn_name", "授权书");
                    break;
                case 8:
                    jsonObject.put("isShow", "true");
                    jsonObject.put("btn_name", "分享APP");
                    break;
                case 9:
                    jsonObject.put("isShow", "true");
                    jsonObject.put("btn_name", "分享客服");
                    break;
                case 10:
                    jsonObject.put("isShow", "true");
                    jsonObject.put("btn_name", "分享产品");
                    break;
                case 11:
                    jsonObject.put("isShow", "true");
                    jsonObject.put("btn_name", "地推王");
                    break;
                case 12:
                    jsonObject.put("isShow", "true");
                    jsonObject.put("btn_name", "使用帮助");
                    break;
                case 13:
                    jsonObject.put("isShow", "true");
                    jsonObject.put("btn_name", "常见问题");
                    break;
                case 14:
                    jsonObject.put("isShow", "true");
                    jsonObject.put("btn_name", "设置");
                    break;
            }
            menuItems.add(jsonObject);
        }
        // Notifying the full data set redraws every cell, since items can change visibility
        // without changing count.
        menuAdapter.notifyDataSetChanged();
        gridLayoutManager.scrollToPosition(0); // 从第一项排起：开头的隐藏项高为 0，不然从其后排起，网格下方留空
    }
    // 标识码带时间戳
    private String appendTimestamp(String string) {
        // A null prefix gives just the current milliseconds; "img" gives "img" followed by those
        // digits.
        if (string == null) {
            return String.valueOf(System.currentTimeMillis());
        } else {
            return string + System.currentTimeMillis();
        }
    }

    // 开启微信客服
    private void openCustomerService() {
        // Builds a new WeChat handle on each call, separate from wxApi, and checks the API level
        // the installed WeChat supports against the minimum constant below.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
        int wxSdkVersion = iwxapi.getWXAppSupportAPI();
        int VERSION_CODES_OPEN_CUSTOMER_SERVICE = 671090490; // 支持微信客服的最低版本

        // Versions at or above the constant get the customer-service chat request; lower versions
        // get a toast saying the WeChat version is not supported.
        if (wxSdkVersion >= VERSION_CODES_OPEN_CUSTOMER_SERVICE) {
            WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
            req.corpId = "YOUR_WECOM_CORP_ID";
            req.url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID";
            iwxapi.sendReq(req);
        } else {

            PaymentApplication.showToast(getActivity(), "您当前微信版本不支持");
        }
    }

    // 保存图片至本地文件
    private String saveBitmapToFile(Bitmap bitmap){
        Log.e(logTag, "保存图片");
        // The name ends in the current milliseconds, so each call writes a new file in the app's
        // external "img" directory.
        String filePath = "shareApp" + System.currentTimeMillis() + ".jpg";

        File file = new File(getActivity().getExternalFilesDir("img"), filePath);

        // 如果图片存在，则删除原图，生成新图
        if (file.exists()) {
            file.delete();
        }

        try {
            FileOutputStream out = new FileOutputStream(file);
            // Written as PNG; PNG is lossless, so the quality value 90 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
            String picPath = file.getPath();
            return picPath;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // An empty string signals failure; every caller checks for it and skips the QQ share.
        return "";
    }

    /**
     * Shows a toast for a completed or cancelled QQ share. onError has an empty body, so a failed
     * share shows nothing.
     */
    private class TencentShareListener implements com.tencent.tauth.IUiListener {
        @Override
        public void onComplete(Object response) {
            toast.setText("分享成功");
            toast.setGravity(Gravity.BOTTOM, 0, 200);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        }

        @Override
        public void onError(com.tencent.tauth.UiError error) {

        }

        @Override
        public void onCancel() {
            toast.setText("取消分享");
            toast.setGravity(Gravity.BOTTOM, 0, 200);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    // 请求总部注册码并分享
    private void requestInvitationCode(final int shareTarget) {
        // Fetches an invitation code and shares the register URL built from it. The parameter
        // selects the channel: 0 WeChat chat, 1 QQ, 2 Moments. It hides the field with the same
        // name.
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "getInvitationCode.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.equals("")) {
                    Log.e(logTag, "****************请求总部注册码 返回数据失败 response = null ");
                    return;
                }
                try {

                    JSONObject jsonObject = JSON.parseObject(ConvertUtil.quoteNulls(response));

                    if (jsonObject.get("code").toString().equals("200")) {
                        // data is turned into text and parsed again, so this works whether the
                        // server sends a nested object or a JSON string.
                        JSONObject data = JSON.parseObject("" + jsonObject.get("data"));
                        String invitationCode = "" + data.get("code");
                        String shareUrl = PaymentApplication.registerUrl + invitationCode;

                        switch (shareTarget) {
                            case 0: // 微信朋友
                            case 2: // 朋友圈
                                WXWebpageObject wxWebpageObject = new WXWebpageObject();
                                wxWebpageObject.webpageUrl = shareUrl;
                                WXMediaMessage msg = new WXMediaMessage(wxWebpageObject);
                                msg.title = "云途汇合伙人招募";
                                msg.description = "火爆招募中，人人代理模式一台全国包邮配送到家，做支付来云途汇。";

                                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                                msg.setThumbImage(bitmap);

                                SendMessageToWX.Req req = new SendMessageToWX.Req();
                                req.transaction = String.valueOf(System.currentTimeMillis());
                                req.message = msg;
                                // Channels 0 and 2 share one branch and differ only in the scene.
                                // wxApi was created by the WeChat tap that started this request.
                                if (shareTarget == 0) {
                                    req.scene = SendMessageToWX.Req.WXSceneSession;
                                } else {
                                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                                }
                                wxApi.sendReq(req);
                                break;
                            case 1: // qq
                                Bitmap qqBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                                // Like the other QQ link shares, the thumbnail must exist as a
                                // file. A failed save ends here without sharing.
                                String imageUrl = saveBitmapToFile(qqBitmap);
                                if (imageUrl.equals("")) {
                                    Log.i(logTag, "******************  文件保存失败");
                                    return;
                                }
                                Bundle params = new Bundle();
                                params.putInt("req_type", 1); // 链接分享
                                params.putString("appName", "云途汇合伙人招募");
                                params.putString("title", "云途汇合伙人招募");
                                params.putString("summary", "火爆招募中，人人代理模式一台全国包邮配送到家，做支付来云途汇。");
                                params.putString("targetUrl", shareUrl);
                                params.putString("imageUrl", imageUrl);

                                PaymentApplication.getInstance();
                                com.tencent.tauth.Tencent mTencent = com.tencent.tauth.Tencent.createInstance("" + PaymentApplication.qqAppId, getActivity());
                                mTencent.shareToQQ(getActivity(), params, new TencentShareListener());
                                break;
                        }

                    } else if (jsonObject.get("code").toString().equals("401")) {

                        toast.setText(jsonObject.get("msg").toString());
                        toast.setGravity(Gravity.BOTTOM, 0, 200);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.show();
                        // 跳转至登录
                        PaymentApplication.goToLogin(getActivity());
                    } else {
                        // Other codes are only logged. Network errors below are also only logged,
                        // and the user gets no message.
                        Log.e(logTag, "******************请求总部注册码 msg = " + jsonObject.get("msg"));
                    }
                } catch (Exception e) {
                    Log.e(logTag, "******************请求总部注册码 数据格式或程序出错了");
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(logTag, "****************请求总部注册码 请求api失败 error = " + error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                String cookie = sharedPreferences.getString("my_Cookie", "");

                Map<String, String> map = new HashMap<>();
                map.put("Cookie", cookie);

                return map;
            }
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("user_id", userId);

                params.put("login_token", loginToken);

                return params;
            }
        };
        requestQueue.add(request);
    }
}
