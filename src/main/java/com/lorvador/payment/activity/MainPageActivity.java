/*
 * Runs the app's main screen: a four-tab bottom bar drives a MyViewPager of fragments, and a
 * series of dialogs is raised from server replies. onCreate reads the stored credentials, builds
 * the tabs through initView, shows the privacy dialog on first run and installs a floating
 * customer-service button. onStart reads the credentials again and starts the update check, the
 * emergency notice, the unpaid-order check and the user-info fetch. Each request is a Volley POST
 * to PaymentApplication.baseUrl that carries the stored cookie and is parsed with fastjson;
 * several of them send the user to LoginActivity on code "401". Static flags shared by all
 * instances keep some of the dialogs from repeating.
 */
package com.lorvador.payment.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.lorvador.payment.custom.ConvertUtil;
import com.lorvador.payment.fragment.HomeFragment;
import com.lorvador.payment.fragment.TransactionStatsFragment;
import com.lorvador.payment.fragment.CartFragment;
import com.lorvador.payment.fragment.ShareFragment;
import com.lorvador.payment.custom.MyDialog;
import com.lorvador.payment.custom.MyViewPager;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import app.log.debug.util.DebugLog;
import com.petterp.floatingx.FloatingX;
import com.petterp.floatingx.assist.FxGravity;
import com.petterp.floatingx.assist.helper.AppHelper;

/**
 * The activity is itself the click listener for the four tab layouts, so onClick tells them apart
 * by view id.
 */
public class MainPageActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * These are public static, so they outlive a single activity instance and point at the views
     * from the most recent initView call.
     */
    public static LinearLayout homeTab, pageOneTab, pageTwoTab, pageThreeTab;
    /**
     * Icons and labels are always restyled as a full set by the apply*TabStyle methods, one method
     * per tab.
     */
    private ImageView homeIcon, pageOneIcon, pageTwoIcon, pageThreeIcon;
    private TextView homeLabel, pageOneLabel, pageTwoLabel, pageThreeLabel;
    /**
     * One Intent is reused for most navigations in this class. setClass only swaps the target, so
     * extras added earlier ("type", "titles", "order_code") are still present on later launches.
     */
    private Intent intent;

    /**
     * Index 0 to 3 of the page being shown. onClick reads it to ignore a tap on the tab already
     * open, and onKeyDown reads it to choose between leaving the app and going back to the home
     * tab.
     */
    private int currentTab = 0;

    /**
     * Holds this activity so anonymous listeners can pass it where an Activity or Context is
     * needed, because inside those listeners plain this is the listener.
     */
    private MainPageActivity hostActivity;

    /**
     * checkNonPaymentOrder clears this before it sends its request, so the unpaid-order query runs
     * at most once while the class stays loaded, even across several onStart calls.
     */
    public static boolean shouldQueryOrders=true;
    /**
     * Stays 0 until showInviterDialog sets it to 101. fetchUserInfo only opens the inviter dialog
     * while it is 0, so that dialog is offered once per loaded class.
     */
    public static int dialogState;
    /**
     * Cleared by the "later" button of the certification dialog. After that, fetchUserInfo no
     * longer raises the certification prompt.
     */
    public static boolean certificationPromptEnabled =true;
    /**
     * Set true by the first back press on the home tab and set false again by a Timer 2000 ms
     * later. handleBackPress reads it to detect a second press inside that window.
     */
    private static Boolean backPressed=false;

    /**
     * Dialogs are kept in fields so their own button listeners can dismiss them.
     */
    private MyDialog privacyDialog,orderCountdownDialog,inviterDialog;
    private Dialog noticeDialog,certificationDialog,updateDialog;
    /**
     * A single Toast is reused by setting new text, gravity and duration, so a new message
     * replaces the one on screen instead of queuing behind it.
     */
    private Toast toast;

    private FragmentManager fragmentManager;
    private MyViewPager viewPager;
    private ArrayList<Fragment> fragments; // 用于存放演示页面的数据

    /**
     * requestQueue is the application-wide Volley queue. request is overwritten by every sender
     * method, which builds a request and enqueues it right away, so the field only holds the
     * latest one.
     */
    private RequestQueue requestQueue;
    private StringRequest request;

    /**
     * Both credentials start empty and are loaded from the "lorvador.User" preferences in onCreate
     * and again in onStart. The tab guards and every server call check them for emptiness.
     */
    private String userId="";
    private String loginToken="";

    /**
     * Shared between showOrderCountdownDialog, which sets them, and countdownHandler, which reads
     * and decrements them.
     */
    private TextView countdownText;
    private int remainingSeconds;

    /**
     * Message 1 shows remainingSeconds as minutes and seconds, decrements it, and posts itself
     * again one second later until the count reaches 0. For example, 125 gives min 2 and sec 5 and
     * is shown as "02 : 05". The next tick starts from 124.
     */
    Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Once the count is 0 nothing is posted again, so the text keeps its last
                    // value, "00 : 01".
                    if (remainingSeconds > 0) {
                        int min = remainingSeconds / 60;
                        int sec = remainingSeconds % 60;
                        // Each part is zero-padded on its own, which gives four cases. For
                        // example, 605 s gives min 10 and sec 5, which takes the third branch and
                        // shows "10 : 05".
                        if(min<10&&sec<10){
                            countdownText.setText("剩余支付时间："+"0"+min+" : "+"0"+sec);
                        }else if(min<10&&sec>=10){
                            countdownText.setText("剩余支付时间："+"0"+min+" : "+sec);
                        }else if(min>=10&&sec<10){
                            countdownText.setText("剩余支付时间："+min+" : "+"0"+sec);
                        }else {
                            countdownText.setText("剩余支付时间："+min+" : "+sec);
                        }

                        remainingSeconds--;
                        // This self-posting is what drives the countdown. Showing the dialog a
                        // second time starts another chain on the same counter.
                        countdownHandler.sendEmptyMessageDelayed(1, 1000);
                    }
                    break;
            }
        }
    };

    /**
     * Must run after setContentView because every view here comes from findViewById. It ends with
     * the home-tab style to match currentTab 0.
     */
    private void initView(){
        intent = new Intent();
        toast=Toast.makeText(this,"", Toast.LENGTH_SHORT);
        requestQueue=PaymentApplication.getInstance().getRequestQueue();
        viewPager = (MyViewPager) findViewById(R.id.viewpager);
        fragmentManager = getSupportFragmentManager();
        fragments = new ArrayList<Fragment>();  //初始化数据

        (homeTab = (LinearLayout) findViewById(R.id.tab_rb_0)).setOnClickListener(this);
        (pageOneTab = (LinearLayout) findViewById(R.id.tab_rb_1)).setOnClickListener(this);
        (pageTwoTab = (LinearLayout) findViewById(R.id.tab_rb_2)).setOnClickListener(this);
        (pageThreeTab = (LinearLayout) findViewById(R.id.tab_rb_3)).setOnClickListener(this);

        homeIcon = (ImageView) findViewById(R.id.tab_iv_0);
        pageOneIcon = (ImageView) findViewById(R.id.tab_iv_1);
        pageTwoIcon = (ImageView) findViewById(R.id.tab_iv_2);
        pageThreeIcon = (ImageView) findViewById(R.id.tab_iv_3);
        homeLabel = (TextView) findViewById(R.id.tab_txt_0);
        pageOneLabel = (TextView) findViewById(R.id.tab_txt_1);
        pageTwoLabel = (TextView) findViewById(R.id.tab_txt_2);
        pageThreeLabel = (TextView) findViewById(R.id.tab_txt_3);

        // List order defines page order and must match the tab ids: tab_rb_0 to HomeFragment, 1 to
        // TransactionStatsFragment, 2 to CartFragment, 3 to ShareFragment.
        fragments.add(new HomeFragment());
        fragments.add(new TransactionStatsFragment());
        fragments.add(new CartFragment());
        fragments.add(new ShareFragment());
        viewPager.setAdapter(new PageAdapter(fragmentManager, fragments));  //添加数据

        // There are only four pages, so a limit of 4 keeps all of them alive next to any selected
        // page, and switching tabs does not rebuild fragments.
        viewPager.setOffscreenPageLimit(4);  //设置预加载的页面数量
        viewPager.setCurrentItem(0);  //设置显示第一个页面
        applyHomeTabStyle();
    }

    /**
     * Maps each pager position straight to an index in the list built by initView, so the count
     * and order of pages follow that list.
     */
    class PageAdapter extends FragmentPagerAdapter {

        private ArrayList<Fragment> fragments;
        public PageAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {  //构造函数
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {  //销毁页面
            super.destroyItem(container, position, object);
        }


        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            fragment = fragments.get(position);
            return fragment;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

    }

    /**
     * Sets the layout, reads the credentials, builds the views, checks first-run consent and then
     * installs the floating service button. initView has to follow setContentView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        hostActivity=this;
        // The home tab is selected first, so the status bar starts in the home style: translucent
        // with dark mode.
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarDarkMode(this);

        // "lorvador.User" holds user_id and login_token; fetchUserInfo later writes the profile
        // fields into the same file.
        SharedPreferences userInfo=getSharedPreferences("lorvador.User",MODE_PRIVATE);
        userId=userInfo.getString("user_id","");
        loginToken=userInfo.getString("login_token","");

        initView();

        // isAgreement stays empty until the agree button in the privacy dialog stores "yes", so
        // the dialog comes back on every launch until the user accepts.
        SharedPreferences pref=getSharedPreferences("lorvador.isFirst",MODE_PRIVATE);
        String isAgreement=pref.getString("isAgreement","");
        if(isAgreement.isEmpty()==true){
            showPrivacyDialog();
        }

        // 悬浮客服按钮
        AppHelper.Builder floatBuilder = AppHelper.builder();
        // Builds the floating button from layout float_kefu, anchored right or top, 550 from the
        // top and 30 from the screen edge, with floating enabled.
        floatBuilder.setLayout(R.layout.float_kefu);
        floatBuilder.enableFx();
        floatBuilder.setGravity(FxGravity.RIGHT_OR_TOP);
        floatBuilder.setY(550f);
        floatBuilder.setEdgeOffset(30f);
        // A tap creates an IWXAPI client and sends a customer-service chat request when the
        // installed client reports a high enough API level; otherwise it shows a toast saying the
        // version is not supported.
        floatBuilder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IWXAPI iwxapi= WXAPIFactory.createWXAPI(hostActivity,"");
                // Only clients reporting at least this fixed API level receive the request.
                if (iwxapi.getWXAppSupportAPI() >= 671090490) {
                    WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                    req.corpId = ""; // 企业ID
                    req.url = ""; // 客服URL
                    iwxapi.sendReq(req);
                } else {
                    PaymentApplication.showToast(hostActivity,"您当前微信版本不支持");
                }
            }
        });
        // Registers the configured float with FloatingX; the builder settings above take effect
        // only through this call.
        FloatingX.init(floatBuilder.build());
    }

    /**
     * Switches the pager and the bar style for the tapped tab. Tabs 1 and 2 first require both
     * credentials, and tabs 0 and 3 open without them. A tap on the tab that is already open
     * returns early without restyling.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.tab_rb_0:
                if (currentTab == 0)
                    return;
                currentTab = 0;
                viewPager.setCurrentItem(0);
                applyHomeTabStyle();
                break;
            case R.id.tab_rb_1:
                // If either credential is empty, the toast is shown, LoginActivity opens with the
                // zoom animation and this activity finishes. The break then leaves currentTab
                // unchanged.
                if(userId.equals("")||loginToken.equals("")){
                    toast.setText("");
                    toast.setGravity(Gravity.BOTTOM,0,200);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.show();
                    intent.setClass(this, LoginActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                    finish();
                    break;
                }
                if (currentTab == 1)
                    return;
                currentTab = 1;
                viewPager.setCurrentItem(1);
                applySecondTabStyle();
                break;
            case R.id.tab_rb_2:
                if(userId.equals("")||loginToken.equals("")){
                    toast.setText("");
                    toast.setGravity(Gravity.BOTTOM,0,200);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.show();
                    intent.setClass(this, LoginActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                    finish();
                    break;
                }
                if (currentTab == 2)
                    return;
                currentTab = 2;
                viewPager.setCurrentItem(2);
                applyThirdTabStyle();
                break;
            case R.id.tab_rb_3:
                if (currentTab == 3)
                    return;
                currentTab = 3;
                viewPager.setCurrentItem(3);
                applyFourthTabStyle();
                break;
        }
    }

    /**
     * Each style method sets all four icons and all four label colours, so exactly one tab looks
     * selected whatever the previous state was. This one also puts the status bar back to
     * translucent dark mode.
     */
    private void applyHomeTabStyle(){
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarDarkMode(this);
        homeIcon.setImageResource(R.drawable.nav_home_selected);
        pageOneIcon.setImageResource(R.drawable.nav_trading_normal);
        pageTwoIcon.setImageResource(R.drawable.nav_shopping_cart_normal);
        pageThreeIcon.setImageResource(R.drawable.nav_share_normal);
        homeLabel.setTextColor(getResources().getColor(R.color.gold_color));
        pageOneLabel.setTextColor(getResources().getColor(R.color.gray_color));
        pageTwoLabel.setTextColor(getResources().getColor(R.color.gray_color));
        pageThreeLabel.setTextColor(getResources().getColor(R.color.gray_color));
    }

    /**
     * The second tab uses the orange label colour and the same status bar setup as home.
     */
    private void applySecondTabStyle(){
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarDarkMode(this);
        homeIcon.setImageResource(R.drawable.nav_home_normal);
        pageOneIcon.setImageResource(R.drawable.nav_trading_selected);
        pageTwoIcon.setImageResource(R.drawable.nav_shopping_cart_normal);
        pageThreeIcon.setImageResource(R.drawable.nav_share_normal);
        homeLabel.setTextColor(getResources().getColor(R.color.gray_color));
        pageOneLabel.setTextColor(getResources().getColor(R.color.orange_color));
        pageTwoLabel.setTextColor(getResources().getColor(R.color.gray_color));
        pageThreeLabel.setTextColor(getResources().getColor(R.color.gray_color));
    }

    private void applyThirdTabStyle(){
        // The third tab is the only one that gives translucent a colour, black, for the status
        // bar.
        QMUIStatusBarHelper.translucent(this,getResources().getColor(R.color.black));
        QMUIStatusBarHelper.setStatusBarDarkMode(this);
        homeIcon.setImageResource(R.drawable.nav_home_normal);
        pageOneIcon.setImageResource(R.drawable.nav_trading_normal);
        pageTwoIcon.setImageResource(R.drawable.nav_shopping_cart_selected);
        pageThreeIcon.setImageResource(R.drawable.nav_share_normal);
        homeLabel.setTextColor(getResources().getColor(R.color.gray_color));
        pageOneLabel.setTextColor(getResources().getColor(R.color.gray_color));
        pageTwoLabel.setTextColor(getResources().getColor(R.color.redMain_color));
        pageThreeLabel.setTextColor(getResources().getColor(R.color.gray_color));
    }

    private void applyFourthTabStyle(){
        QMUIStatusBarHelper.translucent(this);
        // The fourth tab is the only one that switches the status bar to light mode.
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        homeIcon.setImageResource(R.drawable.nav_home_normal);
        pageOneIcon.setImageResource(R.drawable.nav_trading_normal);
        pageTwoIcon.setImageResource(R.drawable.nav_shopping_cart_normal);
        pageThreeIcon.setImageResource(R.drawable.nav_share_selected);
        homeLabel.setTextColor(getResources().getColor(R.color.gray_color));
        pageOneLabel.setTextColor(getResources().getColor(R.color.gray_color));
        pageTwoLabel.setTextColor(getResources().getColor(R.color.gray_color));
        pageThreeLabel.setTextColor(getResources().getColor(R.color.red_color));
    }

    /**
     * Shows the consent dialog as non-cancelable, so the user must pick a button. The three
     * protocol links open their text screens. Disagree dismisses and hands off to
     * PaymentApplication.goToLogin. Agree stores the flag, starts JPush and loads the user
     * profile.
     */
    private void showPrivacyDialog(){
        View privacyView= LayoutInflater.from(this).inflate(R.layout.privacy_dialog,null);
        privacyDialog=new MyDialog(this,0,0,privacyView,R.style.pop_anim_style);
        TextView privacyTitle=(TextView)privacyView.findViewById(R.id.tv_titles);
        TextView userProtocol=(TextView)privacyView.findViewById(R.id.tv_user_protocol);
        TextView privacyProtocol=(TextView)privacyView.findViewById(R.id.tv_privacy_protocol);
        TextView thirdProtocol=(TextView)privacyView.findViewById(R.id.tv_third_protocol);
        Button disagree=(Button)privacyView.findViewById(R.id.btn_disagree);
        Button agree=(Button)privacyView.findViewById(R.id.btn_agree);

        privacyTitle.setText("用户隐私协议");
        userProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setClass(MainPageActivity.this,RegisterProtocolActivity.class);
                // Extras go on the shared intent, so "type" and "titles" also ride along on the
                // later launches that reuse it.
                intent.putExtra("type","1");
                intent.putExtra("titles","");
                startActivity(intent);
            }
        });

        privacyProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setClass(MainPageActivity.this, PrivacyTxtActivity.class);
                startActivity(intent);
            }
        });

        thirdProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setClass(MainPageActivity.this, JPushProtocolActivity.class);
                startActivity(intent);
            }
        });

        disagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                privacyDialog.dismiss();
                PaymentApplication.goToLogin(MainPageActivity.this);
            }
        });

        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                privacyDialog.dismiss();

                // commit writes synchronously, so the "yes" flag is stored before push setup and
                // the profile request start.
                SharedPreferences.Editor editor=getSharedPreferences("lorvador.isFirst",MODE_PRIVATE).edit();
                editor.putString("isAgreement","yes");
                editor.commit();

                // On this path JPush is initialised only once the user has agreed, with debug mode
                // on.
                JPushInterface.setDebugMode(true);
                JPushInterface.init(PaymentApplication.getAppContext());

                // Does nothing unless both credentials are present, so on a fresh install without
                // a login no request is sent.
                fetchUserInfo();
            }
        });
        privacyDialog.setCancelable(false);
        privacyDialog.show();
    }

    /**
     * Reports a notice as read by sending user_id, login_token and notice_id. Code "200" is only
     * logged, any other code shows the server's msg in a toast, and parse failures are logged.
     */
    private void markNoticeRead(String noticeId){
        request=new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "setReadStatus.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String req="";
                // An empty body is logged and ignored.
                if(response.equals(req)){
                    DebugLog.log(req);
                    return;
                }else {
                    try {
                        // The body goes through ConvertUtil.quoteNulls before parsing, as in every
                        // other handler here except checkAppUpdate. A missing code field throws
                        // inside the try and ends in the catch log.
                        JSONObject obj=JSON.parseObject(ConvertUtil.quoteNulls(response));
                        if(obj.get("code").toString().equals("200")){
                            DebugLog.log(req);
                        }else {
                            toast.setText(obj.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM,0,200);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    }catch (Exception e){
                        DebugLog.log(req);
                    }
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String req=""+error.getMessage();
                DebugLog.log(req);
            }
        }){
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // The Cookie header is read from "lorvador.cookies" under my_Cookie each time the
                // request is built, with an empty default. The other requests use the same
                // pattern.
                SharedPreferences cookies = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
                headers.put("Cookie", cookies.getString("my_Cookie", ""));
                return headers;
            }

            @Override
            protected Map<String, String> getParams(){
                Map<String,String> params=new HashMap<>();
                params.put("user_id",userId);
                params.put("login_token",loginToken);
                params.put("notice_id",noticeId);
                return params;
            }
        };
        requestQueue.add(request);

    }

    /**
     * Shows a non-cancelable dialog counting down a 30-minute payment window from the order's
     * creation time. The pay button opens OrderDetailsActivity for the order; the delete button
     * only dismisses the dialog.
     */
    private void showOrderCountdownDialog(String order_time,String order_code){
        View countdownView= LayoutInflater.from(this).inflate(R.layout.order_countdown_dialog,null);
        orderCountdownDialog=new MyDialog(this,0,0,countdownView,R.style.pop_anim_style);

        countdownText=(TextView)countdownView.findViewById(R.id.tv_countdown);
        Button countdown_pay=(Button)countdownView.findViewById(R.id.btn_countdown_pay);
        countdown_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderCountdownDialog.dismiss();
                intent.setClass(MainPageActivity.this, OrderDetailsActivity.class);
                // order_code stays on the shared intent as an extra after this launch.
                intent.putExtra("order_code",order_code);
                startActivity(intent);
                overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
            }
        });

        ImageButton countdown_delete=(ImageButton)countdownView.findViewById(R.id.ib_countdown_delete);
        countdown_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderCountdownDialog.dismiss();
            }
        });

        // The current time is printed in the same yyyy-MM-dd HH:mm:ss pattern and passed through
        // the same dateToTimestamp as order_time, so both values come from one conversion.
        // Integer.parseInt requires the result to fit in an int.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        int time_live=30*60;//单位：秒
        int incoming_time=Integer.parseInt(PaymentApplication.getInstance().dateToTimestamp(order_time));
        Date date = new Date();
        int now=Integer.parseInt(PaymentApplication.getInstance().dateToTimestamp(format.format(date)));

        // Elapsed time, compared against a budget in seconds. For example, an order created 600 s
        // ago leaves 1800 - 600 = 1200 s, which the handler shows as "20 : 00".
        remainingSeconds=now-incoming_time;
        // When 1800 s or more have passed, the handler is never started and the dialog shows
        // whatever text the layout gives tv_countdown.
        if(remainingSeconds<time_live){
            remainingSeconds=time_live-remainingSeconds;
            countdownHandler.sendEmptyMessage(1);
        }

        orderCountdownDialog.setCancelable(false);
        orderCountdownDialog.show();
    }

    /**
     * Shows a cancelable notice with a scrolling body. "Read" dismisses the dialog and reports
     * noticeId through markNoticeRead; "close" only dismisses it.
     */
    private void showNoticeDialog(String title,String message,String noticeId,String pushTime){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View viewNotice = LayoutInflater.from(this).inflate(R.layout.notice_dialog, null);
        TextView tvTitle = (TextView) viewNotice.findViewById(R.id.tv_titles);
        tvTitle.setText(""+title);
        // A marquee only scrolls when the view is single-line and selected, which is why the calls
        // below come with it.
        tvTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        tvTitle.setSingleLine(true);
        tvTitle.setSelected(true);
        tvTitle.setFocusable(true);
        tvTitle.setFocusableInTouchMode(true);

        TextView tvMessage = (TextView) viewNotice.findViewById(R.id.tv_notice_message);
        tvMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
        TextView tvRead = (TextView) viewNotice.findViewById(R.id.tv_read);
        TextView tvClose = (TextView) viewNotice.findViewById(R.id.tv_close);
        tvMessage.setText(""+message);

        tvRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noticeDialog.dismiss();
                markNoticeRead(noticeId);
            }
        });

        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noticeDialog.dismiss();
            }
        });

        // The custom layout is put on the dialog's window after show(), replacing the builder's
        // default content, and the window is then centred.
        noticeDialog = builder.create();
        noticeDialog.setCancelable(true);
        noticeDialog.show();
        noticeDialog.getWindow().setContentView(viewNotice);
        noticeDialog.getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * Asks the server for an unpaid order, but only with both credentials present. When
     * data.status is 1, it opens the countdown dialog with the order's create_time and order_code.
     * Code "401" sends the user to login; other codes are logged.
     */
    private void checkNonPaymentOrder(){
        if(userId!=null&&loginToken!=null&&!userId.isEmpty()&&!loginToken.isEmpty()){
            // Cleared before the request goes out, so a failed or empty reply is not retried on
            // later starts.
            shouldQueryOrders=false; //一次启动，查询一次
            request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "examineNonPaymentOrder.action", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    String req = "";
                    if (response.equals(req)) {
                        DebugLog.log(req);
                        return;
                    } else {
                        try {
                            //解析json
                            JSONObject obj = JSON.parseObject(ConvertUtil.quoteNulls(response));
                            if (obj.get("code").toString().equals("200")) {
                                JSONObject jsonObj1 = obj.getJSONObject("data");
                                // getInteger gives an Integer; a missing status fails when it is
                                // unboxed and ends in the catch.
                                int status = jsonObj1.getInteger("status");
                                if(status==1){
                                    showOrderCountdownDialog("" + jsonObj1.get("create_time"),"" + jsonObj1.get("order_code"));
                                }
                            }else {
                                if(obj.get("code").toString().equals("401")) {
                                    toast.setText(obj.get("msg").toString());
                                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                                    toast.setDuration(Toast.LENGTH_LONG);
                                    toast.show();
                                    intent.setClass(MainPageActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                                    finish();
                                }else {
                                    req="" + obj.get("msg");
                                    DebugLog.log(req);
                                }
                            }
                        }catch (Exception e) {
                            DebugLog.log(req);
                        }

                    }

                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    String req = "" + error.getMessage();
                    DebugLog.log(req);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    SharedPreferences cookies = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
                    headers.put("Cookie", cookies.getString("my_Cookie", ""));
                    return headers;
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

    /**
     * Sends the phone typed in the inviter dialog as user_phone. Code "200" toasts the server msg
     * and reloads the profile, "401" sends the user to login, and other codes are logged.
     */
    private void submitInviter(String inviterPhone){
        request=new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "fillInInviter.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String req="";
                if(response.equals(req)){
                    DebugLog.log(req);
                    return;
                }else {
                    try {
                        JSONObject obj=JSON.parseObject(ConvertUtil.quoteNulls(response));
                        if(obj.get("code").toString().equals("200")){
                            toast.setText(""+obj.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM,0,200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();
                            // dialogState is already 101 at this point, so the refreshed profile
                            // will not open the inviter dialog again.
                            fetchUserInfo();

                        }else {
                            if(obj.get("code").toString().equals("401")) {
                                toast.setText(obj.get("msg").toString());
                                toast.setGravity(Gravity.BOTTOM, 0, 200);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.show();
                                intent.setClass(MainPageActivity.this, LoginActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                                finish();
                            }else {
                                DebugLog.log("" + obj.get("msg"));
                            }
                        }
                    }catch (Exception e){
                        DebugLog.log(req);
                    }
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String req=""+error.getMessage();
                DebugLog.log(req);
            }
        }){
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                SharedPreferences cookies = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
                headers.put("Cookie", cookies.getString("my_Cookie", ""));
                return headers;
            }

            @Override
            protected Map<String, String> getParams(){
                Map<String,String> params=new HashMap<>();
                params.put("user_id",userId);
                params.put("login_token",loginToken);
                params.put("user_phone",inviterPhone);
                return params;
            }
        };
        requestQueue.add(request);
    }

    /**
     * Builds a non-cancelable certification prompt. "Later" dismisses it and clears
     * certificationPromptEnabled; "go" dismisses it and opens CertificationActivity with an
     * isUpdated extra.
     */
    private void showCertificationDialog(String title,String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
        View viewNotice = LayoutInflater.from(hostActivity).inflate(R.layout.update_certification_dialog, null);
        TextView tvTitle = (TextView) viewNotice.findViewById(R.id.tv_certification_title);
        TextView tvMessage = (TextView) viewNotice.findViewById(R.id.tv_certification_message);
        TextView tvRead = (TextView) viewNotice.findViewById(R.id.tv_certification_later);
        TextView tvLive = (TextView) viewNotice.findViewById(R.id.tv_certification_go);

        tvTitle.setText(""+title);
        tvMessage.setText(""+message);
        tvRead.setText("");
        tvLive.setText("");

        tvRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                certificationDialog.dismiss();
                certificationPromptEnabled=false;
            }
        });

        tvLive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                certificationDialog.dismiss();
                // A local Intent is used here, so this launch neither changes nor picks up extras
                // on the shared intent field.
                Intent intent =new Intent(hostActivity,CertificationActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("isUpdated","");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        certificationDialog = builder.create();
        certificationDialog.setCancelable(false);
        certificationDialog.show();
        certificationDialog.getWindow().setContentView(viewNotice);
        certificationDialog.getWindow().setGravity(Gravity.CENTER);

    }

    /**
     * Shows the non-cancelable inviter dialog, then sets dialogState to 101 so fetchUserInfo does
     * not offer it again.
     */
    private void showInviterDialog(){

        View inviterView= LayoutInflater.from(this).inflate(R.layout.inviter_dialog,null);
        inviterDialog=new MyDialog(this,0,0,inviterView,R.style.pop_anim_style);
        ImageButton inviter_delete=(ImageButton) inviterView.findViewById(R.id.ib_inviter_delete);
        inviter_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inviterDialog.dismiss();
            }
        });

        ImageButton inviter_submit=(ImageButton) inviterView.findViewById(R.id.ib_inviter_submit);
        EditText et_inviterPhone=(EditText)inviterView.findViewById(R.id.et_inviter_phone);
        inviter_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any input shorter than 11 characters is rejected with a toast and not sent; 11
                // or more characters go to submitInviter unchanged.
                if(et_inviterPhone.getText().toString().length()<11){
                    PaymentApplication.showToast(hostActivity,"请填写正确的推荐人号码");
                }else {
                    submitInviter(et_inviterPhone.getText().toString());
                }
            }
        });

        inviterDialog.setCancelable(false);
        inviterDialog.show();

        dialogState=101;
    }

    /**
     * Shows a modal update prompt that cannot be closed by back or by touching outside. The update
     * button opens url in a viewer and leaves the dialog up.
     */
    private void showUpdateDialog(String should_compulsion,String url){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        //    通过LayoutInflater来加载一个xml的布局文件作为一个View对象
        View updateView = LayoutInflater.from(this).inflate(R.layout.update_dialog, null);
        Button tvCompulsion=updateView.findViewById(R.id.btn_compulsion_update);
        Button tvUpdate=updateView.findViewById(R.id.btn_update);
        View vMargin= updateView.findViewById(R.id.view_margin);
        updateDialog = builder.create();
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.setCancelable(false);
        updateDialog.show();

        updateDialog.getWindow().setContentView(updateView);
        updateDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        updateDialog.getWindow().setGravity(Gravity.CENTER);
        // Only should_compulsion "0" shows the dismiss button and its spacer. Any other value
        // hides both, so the update button is the only way forward.
        if (should_compulsion.equals("0")) {tvCompulsion.setVisibility(View.VISIBLE);vMargin.setVisibility(View.VISIBLE);} else {tvCompulsion.setVisibility(View.GONE);vMargin.setVisibility(View.GONE);}
        tvCompulsion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDialog.dismiss();
            }
        });
        tvUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
        });
    }

    /**
     * Loads the profile with both credentials and copies its fields as strings into
     * "lorvador.User", then binds the JPush alias to userId and resumes push. Then it opens at
     * most one dialog: the inviter dialog first, otherwise the certification prompt. Code "401"
     * sends the user to login.
     */
    private void fetchUserInfo(){

        if(userId!=null&&loginToken!=null&&!userId.isEmpty()&&!loginToken.isEmpty()){
            request=new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "userinfo.action", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    String req="";
                    if(response.equals(req)){
                        DebugLog.log(req);
                        return;
                    }else {
                        try {
                            JSONObject obj=JSON.parseObject(ConvertUtil.quoteNulls(response));
                            if(obj.get("code").toString().equals("200")){
                                JSONObject jsonObj1 = obj.getJSONObject("data");
                                SharedPreferences.Editor editor=getSharedPreferences("lorvador.User",MODE_PRIVATE).edit();
                                // Each value is stored as "" plus the field, so a field missing
                                // from data is stored as the text "null". user_level is stored
                                // under the key user_grade.
                                editor.putString("bank_card",""+jsonObj1.get("bank_card"));
                                editor.putString("",""+jsonObj1.get(""));
                                editor.putString("referrer_phone",""+jsonObj1.get("referrer_phone"));
                                editor.putString("user_name",""+jsonObj1.get("user_name"));
                                editor.putString("bank_name",""+jsonObj1.get("bank_name"));
                                editor.putString("referrer_name",""+jsonObj1.get("referrer_name"));
                                editor.putString("user_phone",""+jsonObj1.get("user_phone"));
                                editor.putString("user_grade",""+jsonObj1.get("user_level"));
                                editor.putString("user_img",""+jsonObj1.get("user_img"));
                                editor.putString("real_status",""+jsonObj1.get("real_status"));
                                editor.putString("create_time",""+jsonObj1.get("create_time"));


                                editor.putString("facilitator",""+jsonObj1.get("facilitator"));
                                editor.putString("company_name",""+jsonObj1.get("company_name"));
                                editor.putString("corporate_account",""+jsonObj1.get("corporate_account"));
                                editor.putString("bank_address",""+jsonObj1.get("bank_address"));
                                editor.putString("oper_id",""+jsonObj1.get("oper_id"));
                                editor.putString("is_status",""+jsonObj1.get("is_status"));
                                editor.putString("is_spec_user",""+jsonObj1.get("is_spec_user"));

                                editor.putString("fh_level",""+jsonObj1.get("fh_level"));
                                editor.putString("yy_level",""+jsonObj1.get("yy_level"));

                                editor.commit();

                                // The alias is set only after the profile has been stored, using
                                // sequence 0 and the current userId.
                                JPushInterface.setAlias(MainPageActivity.this, 0, userId);
                                JPushInterface.resumePush(getApplicationContext());

                                // When status is "1" and the inviter dialog has not been shown
                                // yet, that dialog opens and the certification check is skipped
                                // for this reply.
                                if((""+jsonObj1.get("status")).equals("1")&&dialogState==0){
                                    showInviterDialog();
                                    return;
                                }

                                String real_status=(""+jsonObj1.get("real_status"));
                                String isSpecUser=(""+jsonObj1.get("is_spec_user"));
                                // The prompt appears when real_status is empty or "0" and the user
                                // has not chosen "later". Because onStart calls this method, it
                                // can come back each time the screen starts.
                                if(certificationPromptEnabled ==true&&(real_status.equals("")||real_status.equals("0"))){
                                    if(isSpecUser.equals("1")){
                                        showCertificationDialog("","");
                                    }else {
                                        showCertificationDialog("","");
                                    }
                                }

                            }else {
                                if(obj.get("code").toString().equals("401")) {
                                    toast.setText(obj.get("msg").toString());
                                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                                    toast.setDuration(Toast.LENGTH_LONG);
                                    toast.show();
                                    intent.setClass(MainPageActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                                    finish();
                                }else {
                                    DebugLog.log("" + obj.get("msg"));
                                }
                            }
                        }catch (Exception e) {
                            DebugLog.log(req);
                        }
                    }

                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network and HTTP errors for this request go to
                    // PaymentApplication.handleRequestError as well as the debug log.
                    PaymentApplication.getInstance().handleRequestError(MainPageActivity.this, error);
                    String req=""+error.getMessage();
                    DebugLog.log(req);
                }
            }){
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    SharedPreferences cookies=getSharedPreferences("lorvador.cookies",MODE_PRIVATE);
                    headers.put("Cookie",cookies.getString("my_Cookie",""));
                    return headers;
                }

                @Override
                protected Map<String, String> getParams(){
                    Map<String,String> params=new HashMap<>();
                    params.put("user_id",userId);
                    params.put("login_token",loginToken);
                    return params;
                }
            };

            //超时5秒，不重试
            request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0f));
            requestQueue.add(request);
        }
    }

    /**
     * Runs each time the screen becomes visible. It reads the credentials again to pick up a login
     * made elsewhere, always checks for an update, and runs the user-bound calls only when both
     * credentials are present.
     */
    @Override
    protected void onStart() {
        super.onStart();
        SharedPreferences userInfo=getSharedPreferences("lorvador.User",MODE_PRIVATE);
        userId=userInfo.getString("user_id","");
        loginToken=userInfo.getString("login_token","");

        checkAppUpdate();

        if((!userId.isEmpty())&&(!loginToken.isEmpty())) {
            fetchEmergencyNotice();
            // The unpaid-order query is limited by the static flag. The notice and profile
            // requests run on every start.
            if(shouldQueryOrders){
                checkNonPaymentOrder();
            }
            fetchUserInfo();
        }
    }

    /**
     * Sends the app version code with type "1" and, when data.status is "1", shows a toast and the
     * update dialog. It runs without credentials and is the only parser here that skips
     * ConvertUtil.quoteNulls.
     */
    private void checkAppUpdate(){
        request=new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "examineUpdate.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String req="";
                if(response.equals(req)){
                    DebugLog.log(req);
                    return;
                }else {
                    try {
                        JSONObject obj=JSON.parseObject(response);
                        if((""+obj.get("code")).equals("200")){
                            // data is parsed from its string form, so it may arrive either as a
                            // nested object or as a JSON string.
                            JSONObject jsonObj1 = JSON.parseObject(""+obj.get("data"));
                            if((""+jsonObj1.get("status")).equals("1")){
                                toast.setText("检测到有新版本!");
                                toast.setGravity(Gravity.BOTTOM,0,400);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.show();
                                // A missing should_compulsion or url makes toString throw; the
                                // catch logs it and no dialog appears.
                                showUpdateDialog(jsonObj1.get("should_compulsion").toString(),jsonObj1.get("url").toString());
                            }
                        }else {
                            req=""+obj.get("msg");
                            DebugLog.log(req);
                        }
                    }catch (Exception e) {
                        DebugLog.log(req);
                    }
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String req=""+error.getMessage();
                DebugLog.log(req);
            }
        }){
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                SharedPreferences cookies=getSharedPreferences("lorvador.cookies",MODE_PRIVATE);
                headers.put("Cookie",cookies.getString("my_Cookie",""));
                return headers;
            }

            @Override
            protected Map<String, String> getParams(){
                Map<String,String> params=new HashMap<>();
                params.put("version_id",PaymentApplication.getVersionCode(MainPageActivity.this));
                params.put("type","1");
                return params;
            }
        };
        requestQueue.add(request);
    }

    /**
     * Fetches the current emergency notice, sending only user_id, and shows it when notice_status
     * is "0". Non-200 replies are dropped without a log.
     */
    private void fetchEmergencyNotice(){

        if(userId!=null&&loginToken!=null&&!userId.isEmpty()&&!loginToken.isEmpty()){
            request=new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "emergencyNotice.action", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    String req="";
                    if(response.equals(req)){
                        DebugLog.log(req);
                        return;
                    }else {
                        try {
                            JSONObject obj=JSON.parseObject(ConvertUtil.quoteNulls(response));
                            if(obj.get("code").toString().equals("200")){
                                JSONObject jsonObj1 = obj.getJSONObject("data");
                                // The notice_id value is held in message and passed on as the
                                // noticeId argument of showNoticeDialog.
                                String message=""+jsonObj1.get("notice_id");
                                String title=""+jsonObj1.get("notice_title");
                                String body=""+jsonObj1.get("notice_content");
                                String push_time=""+jsonObj1.get("notice_time");
                                String read_status_id=""+jsonObj1.get("notice_status");
                                if(read_status_id.equals("0")){
                                    showNoticeDialog(title,body,message,push_time); //弹框
                                }
                            }

                        }catch (Exception e) {
                            DebugLog.log(req);
                        }
                    }

                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    PaymentApplication.getInstance().handleRequestError(MainPageActivity.this, error);
                    String req=""+error.getMessage();
                    DebugLog.log(req);
                }
            }){
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    SharedPreferences cookies=getSharedPreferences("lorvador.cookies",MODE_PRIVATE);
                    headers.put("Cookie",cookies.getString("my_Cookie",""));
                    return headers;
                }

                @Override
                protected Map<String, String> getParams(){
                    Map<String,String> params=new HashMap<>();
                    params.put("user_id",userId);
                    return params;
                }
            };

            //超时5秒，不重试
            request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0f));
            requestQueue.add(request);

        }
    }

    /**
     * Back on the home tab goes to the double-press check; back on any other tab returns to the
     * home tab and restores its style. Every key returns false without calling super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentTab == 0) {
                handleBackPress();
            } else {
                // back to the first tab
                currentTab = 0;
                viewPager.setCurrentItem(0);
                applyHomeTabStyle();
            }
        }
        return false;
    }

    /**
     * The first press arms backPressed and shows a hint. A second press within 2000 ms starts the
     * launcher home screen. This activity is not finished, so it stays in the background.
     */
    private void handleBackPress() {
        if(backPressed) {
            // second press within two seconds: go to the home screen
            Intent in = new Intent(Intent.ACTION_MAIN);
            in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            in.addCategory(Intent.CATEGORY_HOME);
            startActivity(in);
        } else {
            backPressed= true;
            Toast.makeText(this, "再按一次回到桌面", Toast.LENGTH_SHORT).show();

            // Each first press creates a new Timer whose task clears the flag on the Timer's own
            // thread after 2000 ms.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    backPressed = false;
                }
            }, 2000);
        }
    }
}
