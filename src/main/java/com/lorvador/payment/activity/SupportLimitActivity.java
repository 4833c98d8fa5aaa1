/*
 * Shows the credit limit screen. It fetches the total, used and usable amounts with Volley and
 * writes them into three text views, and it hosts two DetailListFragment pages in a ViewPager
 * under a two-tab header. onCreate calls initView after setContentView, and initView looks up the
 * views and creates the intent, toast and request queue that loadLimit needs. loadLimit runs on
 * every onStart, so the amounts reload each time the screen becomes visible. The selected tab is
 * tracked in currentTab from both directions: a header tap moves the pager, and a swipe recolors
 * the headers through onPageSelected.
 */
package com.lorvador.payment.activity;

import com.lorvador.payment.R;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.custom.ConvertUtil;
import com.lorvador.payment.fragment.DetailListFragment;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SupportLimitActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Built from the activity's default toString (class name plus hash code), so each instance
     * logs under its own tag.
     */
    private String tag = SupportLimitActivity.this + "";
    private String userId="",loginToken="";
    private Intent intent;
    private TextView totalMoneyView, usedMoneyView, usableMoneyView;//总额、已用、可用
    /**
     * Each value is passed in order to DetailListFragment.newInstance, so type 1 becomes page 0
     * and type 2 page 1; the page count follows the array length.
     */
    private int[] tabTypes={1,2};
    /**
     * Must stay equal to the pager's current index, because onClick uses it to ignore taps on the
     * tab that is already shown.
     */
    private int currentTab =0;//当前的Tab 0第一个，1第二个
    private TextView tab1Text;private View indicator1;private ConstraintLayout tab1Layout;
    private TextView tab2Text;private View indicator2;private ConstraintLayout tab2Layout;
    private ViewPager viewPager;private ArrayList<Fragment> fragments;


    /**
     * Highlights the second header with the checked color and a visible indicator, and resets the
     * first; INVISIBLE keeps the hidden indicator's layout space so the header does not shift.
     */
    private void selectSecondTab(){
        tab1Text.setTextColor(getResources().getColor(R.color.txt_color));
        indicator1.setVisibility(View.INVISIBLE);
        tab2Text.setTextColor(getResources().getColor(R.color.txt_checked));
        indicator2.setVisibility(View.VISIBLE);
    }
    private void selectFirstTab(){
        tab1Text.setTextColor(getResources().getColor(R.color.txt_checked));
        indicator1.setVisibility(View.VISIBLE);
        tab2Text.setTextColor(getResources().getColor(R.color.txt_color));
        indicator2.setVisibility(View.INVISIBLE);
    }

    /**
     * Serves the fragments built in initView by position. FragmentPagerAdapter calls getItem only
     * when the FragmentManager has no fragment for that page yet, and destroyItem just delegates
     * to the superclass.
     */
    private class FragmentsAdapter extends FragmentPagerAdapter{
        private ArrayList<Fragment> fragments;
        public FragmentsAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragments=fragments;
        }
        @Override public int getCount() { return fragments.size(); }
        @Override public Fragment getItem(int position) { return fragments.get(position); }
        @Override public void destroyItem(ViewGroup container, int position, Object object) { super.destroyItem(container, position, object); }
    }

    private RequestQueue requestQueue; private StringRequest request; private Toast toast;
     //请求 额度
    private void loadLimit() {
        // A fresh toast is created for each load, so the gravity and duration set in the callback
        // apply to one object.
        toast = Toast.makeText(SupportLimitActivity.this, "", Toast.LENGTH_SHORT);
        // Volley delivers both the response and the error callback on the main thread, so the
        // listeners below can update views directly.
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "", new Response.Listener<String>() {
            @Override public void onResponse(String response) {
                // An empty body is only logged, and the three amount views keep their previous
                // text.
                if (response.equals("")) {
                    Log.e(tag, "****************扶持金_我的额度 请求数据返回数据 response = null");
                } else {
                    try {
                        // Any exception thrown below is caught and only logged, with the views
                        // left untouched. That includes a body with no code or msg key, where get
                        // returns null and toString throws.
                        JSONObject responseInfo = JSON.parseObject(ConvertUtil.quoteNulls(response));
                        if (responseInfo.get("code").toString().equals("200")) {//返回成功
                            // The data object is reparsed from its string form. A missing field
                            // shows as the text "null", because null + "" yields "null".
                            JSONObject data = JSON.parseObject(responseInfo.get("data") + "");
                            totalMoneyView.setText(data.get("total_money") + "");//总额
                            usedMoneyView.setText(data.get("used_money") + "");//已用
                            usableMoneyView.setText(data.get("usable_money") + "");//可用
                        } else if (responseInfo.get("code").toString().equals("401")) {//返回token过期 需要重新登录
                            toast.setText(responseInfo.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();
                            // Reuses the intent created in initView. finish removes this screen,
                            // so pressing back from login does not return to a screen whose token
                            // was rejected.
                            intent.setClass(SupportLimitActivity.this, LoginActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                            finish();
                        } else {
                            toast.setText(responseInfo.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_SHORT);//显示的时间短
                            toast.show();
                        }
                    } catch (Exception e) {
                        Log.e(tag, "扶持金_我的额度 数据格式或程序出错了");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override public void onErrorResponse(VolleyError error) {
                Log.e(tag, "");
            }
        }) {
            @Override public Map<String, String> getHeaders() {//设置请求头
                Map<String, String> headers = new HashMap<>();
                // The Cookie header is read from the cookies preferences under my_Cookie, or is
                // empty when nothing is stored.
                SharedPreferences cookies = getSharedPreferences("lorvador.cookies", Activity.MODE_PRIVATE);
                headers.put("Cookie", cookies.getString("my_Cookie", ""));
                return headers;
            }
            //在这里设置需要post的参数
            @Override protected Map<String, String> getParams() {
                // userId and loginToken were read in initView and default to an empty string when
                // absent.
                Map<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                params.put("login_token", loginToken);
                return params;
            }
        };
        // Uses the application-wide queue; the response arrives later, after loadLimit has
        // returned.
        requestQueue.add(request);
    }


    private void initView(){
        // Credentials are read once here, so a token saved later is seen only after the activity
        // is recreated.
        SharedPreferences user = getSharedPreferences("lorvador.User", Activity.MODE_PRIVATE);
        userId = user.getString("user_id", "");
        loginToken = user.getString("login_token", "");
        intent = new Intent();
        toast = Toast.makeText(SupportLimitActivity.this, "", Toast.LENGTH_SHORT);
        requestQueue = PaymentApplication.getInstance().getRequestQueue();

        ImageButton backButton = findViewById(R.id.ImgFinish);
        backButton.setOnClickListener(this);
        totalMoneyView = findViewById(R.id.TxtTotal);//总额
        usedMoneyView = findViewById(R.id.TxtUsed);//已用
        usableMoneyView = findViewById(R.id.TxtUsable);//可用

        tab1Text = findViewById(R.id.TxtUsing);indicator1=findViewById(R.id.usingView);tab1Layout=findViewById(R.id.usingLayout);tab1Layout.setOnClickListener(this);
        tab2Text = findViewById(R.id.TxtAdjust);indicator2=findViewById(R.id.adjustView);tab2Layout=findViewById(R.id.adjustLayout);tab2Layout.setOnClickListener(this);
        viewPager = findViewById(R.id.viewPager);
        fragments = new ArrayList<>();
        // Creates one fragment per entry in tabTypes, in the same order as the tabs.
        for(int i=0;i<tabTypes.length;i++){
            fragments.add(DetailListFragment.newInstance(tabTypes[i]));
        }
        viewPager.setAdapter(new FragmentsAdapter(getSupportFragmentManager(),fragments));
        // With only two pages, an offscreen limit of 2 keeps both fragments alive while swiping.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(0);
        // The page change listener is attached after setCurrentItem(0), so the first header is
        // styled here instead.
        selectFirstTab();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
            // Swipes update currentTab here, which keeps the early returns in onClick correct.
            @Override public void onPageSelected(int position) {
                currentTab=position;
                if(position==0){selectFirstTab(); }
                else{ selectSecondTab(); }
            }
            @Override public void onPageScrollStateChanged(int state) { }
        });
    }

    /**
     * For the tab headers, setCurrentItem also fires onPageSelected, which applies the same header
     * styling a second time.
     */
    @Override public void onClick(View view) {
        switch (view.getId()){
            case R.id.ImgFinish:
                // The transition is set before finish, so the slide animation plays as this screen
                // closes.
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();
                break;
            case R.id.usingLayout:
                if(currentTab==0){return;}
                currentTab=0;
                viewPager.setCurrentItem(currentTab);
                selectFirstTab();
                break;
            case R.id.adjustLayout:
                if(currentTab==1){return;}
                currentTab=1;
                viewPager.setCurrentItem(currentTab);
                selectSecondTab();
                break;
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support_limit);
        // Makes the status bar translucent and switches it to light mode.
        QMUIStatusBarHelper.translucent(this); QMUIStatusBarHelper.setStatusBarLightMode(this);
        initView();
    }

    @Override protected void onStart() {//加载额度
        super.onStart();
        // Because the load runs here and not in onCreate, coming back from another screen
        // refreshes the amounts.
        loadLimit();
    }
}
