/*
 * Shows two pages of level-change records in a ViewPager under a two-button header, and shows a
 * badge with the number of pending records. A header tap and a swipe both set currentIndex and
 * restyle the header, so the highlight follows the visible page either way. Each time the screen
 * starts, it posts a request for the pending count and writes the reply to the static badge and
 * the static untreatedCount. A 401 reply redirects to the login screen.
 */
package com.lorvador.payment.activity;

import android.content.Context;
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
import com.lorvador.payment.fragment.UpgradeRecordFragment;
import com.lorvador.payment.R;
import com.lorvador.payment.custom.ConvertUtil;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UpgradeRecordActivity
    extends FragmentActivity
    implements
        View.OnClickListener
{
    /**
     * Built from this activity's toString, so log lines carry the instance's class-and-hash
     * prefix.
     */
    private String logTag = this + " Log 输出";

    private Intent intent;
    private Toast toast;
    private RequestQueue requestQueue;
    private StringRequest request;

    private ImageButton backImgBtn;   // 返回按钮

    private TextView toUnprocessedTxv;  //未处理 Txv
    /**
     * Public and static, so it can be reached without an instance; initView assigns it and
     * requestUntreatedCount sets its text and visibility.
     */
    public static
    TextView untreatedBadge; //待处理数量角标
    private ConstraintLayout toUnprocessed;  //未处理Tab

    private TextView toProcessedTxv;  //已处理 Tab

    // ViewPager的事件处理
    private ViewPager mViewPager;
    /**
     * Index of the selected page; it starts at 0 and is updated by header taps and by
     * onPageSelected.
     */
    private int currentIndex;

    // pages 是页签集合，用于管理多个页签
    private ArrayList<Fragment> pages;

    // 页签内容类型，与 pages 一一对应
    private int[] fragmentTypes = new int[]{1,2};

    //数据
    private String userId = "";
    private String loginToken = "";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ImgFinish:
                // 返回后要关闭本窗口
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                this.finish();
                break;
            case R.id.awaitLayout:
                // Tapping the tab that is already selected returns early, without moving the pager
                // or restyling.
                if (currentIndex == 0) {
                    break;
                }
                currentIndex = 0;
                // Changing the page also fires onPageSelected, which restyles the header too, so
                // both paths end in the same state.
                mViewPager.setCurrentItem(currentIndex);
                selectFirstTab();
                break;

            // The processed tab's TextView is both its label and its click target, while the
            // pending tab uses its surrounding layout.
            case R.id.TxtAlready:
                // 检查点击的不是以及选中的窗口，那么就设置选中
                if (currentIndex == 1) {
                    break;
                }
                currentIndex = 1;
                mViewPager.setCurrentItem(currentIndex);
                selectSecondTab();
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_upgrade_record);
        //设置状态栏
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        initView();
    }

    @Override
    protected void onStart() {
        // Running the count request in onStart refreshes the badge each time the screen becomes
        // visible again, not only on first creation.
        super.onStart();
        //请求待处理的调级记录数量
        requestUntreatedCount();
    }

    private void initView() {
        // Missing values fall back to empty strings, which are still posted with the count
        // request.
        SharedPreferences spf=getSharedPreferences("lorvador.User", Context.MODE_PRIVATE);
        userId=spf.getString("user_id","");
        loginToken=spf.getString("login_token","");

        intent = new Intent();
        toast = Toast.makeText(UpgradeRecordActivity.this, "", Toast.LENGTH_SHORT);
        requestQueue = PaymentApplication.getInstance().getRequestQueue();  //获取请求队列

        backImgBtn = this.findViewById(R.id.ImgFinish);   //返回按钮
        backImgBtn.setOnClickListener(this);

        toUnprocessedTxv = this.findViewById(R.id.TxtAwait);
        untreatedBadge = this.findViewById(R.id.TxtMsgNum);
        toUnprocessed = findViewById(R.id.awaitLayout);
        toUnprocessed.setOnClickListener(this);
        toProcessedTxv = findViewById(R.id.TxtAlready);
        toProcessedTxv.setOnClickListener(this);

        mViewPager = findViewById(R.id.viewPager);


        // 实例化页签集合
        pages = new ArrayList<Fragment>();
        // 创建页签内容，并将内容添加到页签集合中
        for (int i = 0; i < fragmentTypes.length; i++) {
            // The fragments are built once here and kept in pages; the adapter returns these same
            // instances.
            pages.add(UpgradeRecordFragment.newInstance(fragmentTypes[i]));
        }
        // 配置 ViewPager 适配器
        mViewPager.setAdapter(new FragmentListPagerAdapter(getSupportFragmentManager(), pages));
        // 设置ViewPager最多缓存多少个界面
        mViewPager.setOffscreenPageLimit(2);
        //设定当前列表
        mViewPager.setCurrentItem(0);
        //默认选中第一个tab
        selectFirstTab();

        //切换回调处理函数
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Keeps currentIndex in step with swipes, so the early return in onClick stays
                // correct afterwards.
                currentIndex = i;

                if (i == 0) {
                    selectFirstTab();
                } else {
                    selectSecondTab();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Returns the prebuilt fragments by position, and getCount follows the list size, so the
     * adapter always matches fragmentTypes.
     */
    class FragmentListPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> fragments;

        public FragmentListPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * Only delegates to the FragmentPagerAdapter behaviour, which detaches the fragment rather
         * than removing it.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }

    /**
     * The selected tab gets white text on the checked background, and the other gets note-colored
     * text on the unchecked background; selectSecondTab mirrors this.
     */
    private void selectFirstTab() {
        toUnprocessedTxv.setTextColor(getResources().getColor(R.color.white));
        toUnprocessed.setBackground(getResources().getDrawable(R.drawable.bgd_title_checked));

        toProcessedTxv.setTextColor(getResources().getColor(R.color.noteTxt_color));
        toProcessedTxv.setBackground(getResources().getDrawable(R.drawable.bgd_title_unchecked));
    }

    private void selectSecondTab() {
        toUnprocessedTxv.setTextColor(getResources().getColor(R.color.noteTxt_color));
        toUnprocessed.setBackground(getResources().getDrawable(R.drawable.bgd_title_unchecked));

        toProcessedTxv.setTextColor(getResources().getColor(R.color.white));
        toProcessedTxv.setBackground(getResources().getDrawable(R.drawable.bgd_title_checked));
    }


    //请求待处理调级记录数量
    private void requestUntreatedCount(){
        // Only user_id and login_token are posted; the reply's data field carries the count.
        String url = PaymentApplication.baseUrl + "untreatedNumber.action";
        request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.equals("")) {
                    Log.e(logTag, "****************待处理调级记录数量 返回数据空 response = null ");
                } else {
                    try {
                        JSONObject jsonRootObject = JSON.parseObject(ConvertUtil.quoteNulls(response));
                        // Concatenating with "" turns a missing code into "null", which falls
                        // through to the last branch instead of throwing.
                        String code = jsonRootObject.get("code") + ""; //返回接口状态码
                        if (code.equals("200")) {
                            // Stored in the static field as well as shown, so the latest count
                            // stays readable after this reply is handled.
                            untreatedCount = jsonRootObject.getInteger("data");
                            // A count of 3 shows the badge with "3"; 0 hides it.
                            if(untreatedCount > 0){
                                untreatedBadge.setVisibility(View.VISIBLE);
                                untreatedBadge.setText(untreatedCount+"");

                            }else{
                                // INVISIBLE rather than GONE keeps the badge's space in the
                                // layout, so the header does not shift when the count changes.
                                untreatedBadge.setVisibility(View.INVISIBLE);
                            }

                        } else if (code.equals("401")) {
                            // A 401 shows the server message for the long duration, then opens
                            // LoginActivity and closes this screen.
                            toast.setText(jsonRootObject.get("msg") + "");
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();

                            //跳转登录页面
                            intent.setClass(UpgradeRecordActivity.this, LoginActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                            finish();
                        } else {
                            toast.setText(jsonRootObject.get("msg") + "");
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    } catch (Exception e) {
                        Log.e(logTag, "****************待处理调级记录数量 数据格式或程序出错了");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Request failures are only logged, and the badge keeps whatever it last showed.
                Log.e(logTag, "****************待处理调级记录数量 请求api失败 error = " + error);
            }
        }) {
            //获取Headers
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                //从sharedPreferences中拿到cookie，再放到headers里面
                SharedPreferences spf = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                // The session cookie comes from its own preferences file; an empty header is sent
                // when none is stored.
                headers.put("Cookie", spf.getString("my_Cookie", ""));
                return headers;
            }

            //获取Params
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("user_id", userId);
                params.put("login_token", loginToken);
                return params;
            }
        };
        //把请求队列加入请求
        requestQueue.add(request);
    }

    /**
     * Static and public, starting at 0, and changed only by a code 200 reply.
     */
    public static int untreatedCount = 0;   //待处理数量

}
