/*
 * Shows promotional articles grouped into server-defined categories, with one tab and one page per
 * category. onCreate builds the views and sends a POST for the category list. onStart reads the
 * stored user id and login token and closes the activity if either is empty. When the response
 * arrives, the listener fills the parallel titles and statuses arrays and builds one
 * PromotionArticleFragment per entry. It then hands these to the ViewPager, which the TabLayout
 * mirrors.
 */
package com.lorvador.payment.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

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
import com.lorvador.payment.adapter.TabPagerAdapter2;
import com.lorvador.payment.custom.ConvertUtil;
import com.lorvador.payment.fragment.PromotionArticleFragment;
import com.google.android.material.tabs.TabLayout;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PromotionAdvertorialActivity extends FragmentActivity implements View.OnClickListener {

    private String tag = "PromotionAdvertorialActivity";

    /**
     * One Toast is reused for every message; initView creates it, so nothing may show a message
     * before initView has run.
     */
    private Toast toast;

    private ImageButton backButton;

    //用户 id 和 登录令牌
    private String userId, loginToken;

    //请求队列
    private RequestQueue requestQueue;
    /**
     * Kept in a field so the request built in loadCategories stays referenced after it is queued.
     */
    private StringRequest categoryRequest;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    //存储推广软文分类标题
    private String[] titles = new String[]{};
    //存储推广软文分类状态
    private int[] statuses = new int[]{};
    //存储与标题对应的fragment
    private ArrayList<Fragment> fragments;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion_advertorial);

        //1. 设置状态栏背景颜色为透明, 字体颜色为 黑色
        //2. 给 title-bar-layout 给 paddingTop
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        // initView must come first: the request needs requestQueue, and its callbacks use toast,
        // viewPager and tabLayout.
        initView();
        loadCategories();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // This runs on every start, so the login check repeats whenever the user returns here; a
        // failure while reading is treated the same as being logged out.
        try {
            SharedPreferences sharedPreferences = getSharedPreferences("lorvador.User", MODE_PRIVATE);
            userId = sharedPreferences.getString("user_id", "");
            loginToken = sharedPreferences.getString("login_token", "");
        } catch (Exception e) {
            userId = "";
            loginToken = "";
            Log.e(tag, "****************获取用户信息 数据格式或程序出错了");
        }

        // The defaults are "", so a missing user id or token lands here and closes the activity
        // after the notice.
        if (userId.isEmpty() || loginToken.isEmpty()) {
            toast.setText("您未登录账号!");
            toast.setGravity(Gravity.BOTTOM, 0, 200);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
            this.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            finish();
        }
    }

    /**
     * 加载 推广分类数据
     */
    private void loadCategories() {
        categoryRequest = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "getGeneralizeTitle.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty body is only logged, and the tabs stay empty.
                if (response.equals("")) {
                    Log.e(tag, "**************** 推广软文分类列表 请求数据返回数据 response = null");
                    return;
                }

                try {
                    // Every bare null in the body is quoted before parsing, so a JSON null reads
                    // as the string "null" rather than a Java null.
                    JSONObject jsonObject = JSON.parseObject(ConvertUtil.quoteNulls(response));
                    // Appending "" turns the code into text, so a numeric 200 and a string "200"
                    // both pass, and a missing code becomes "null".
                    String code = jsonObject.get("code") + "";

                    if (code.equals("200")) {
                        // The data value is written back to text and parsed again as an array.
                        JSONArray jsonArray = JSON.parseArray(jsonObject.get("data") + "");

                        // Both arrays take the same length, so index i in titles and statuses
                        // describes the same category; three entries give three tabs.
                        titles = new String[jsonArray.size()];
                        statuses = new int[jsonArray.size()];
                        JSONObject x;
                        for (int i = 0; i < jsonArray.size(); i++) {
                            x = JSON.parseObject(jsonArray.get(i) + "");
                            titles[i] = x.get("title") + "";
                            // A status that is missing or not numeric raises an exception, which
                            // the catch below only logs.
                            statuses[i] = x.getInteger("status");
                        }

                        fragments = new ArrayList<>();
                        for (int i = 0; i < titles.length; i++) {
                            // Each page gets its category's status and the current userId, so the
                            // page at position i matches titles[i].
                            fragments.add(PromotionArticleFragment.newInstance(statuses[i], userId));
                        }
                        viewPager.setAdapter(new TabPagerAdapter2(getSupportFragmentManager(), fragments, titles));
                        // The offscreen limit equals the number of pages, so once created no page
                        // is destroyed when the user switches tabs.
                        viewPager.setOffscreenPageLimit(fragments.size());
                        // This comes after setAdapter so the tabs take their labels from the
                        // adapter's titles.
                        tabLayout.setupWithViewPager(viewPager);
                    } else {
                        // For any other code, the server's msg text is shown unchanged.
                        toast.setText(jsonObject.get("msg") + "");
                        toast.setGravity(Gravity.BOTTOM, 0, 200);
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.show();
                    }

                } catch (Exception e) {
                    // Parse failures are only logged, and the screen is left without tabs.
                    Log.e(tag, "****************推广软文分类列表 数据格式或程序出错了");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network or HTTP failures are only logged; the user sees no message.
                Log.e(tag, "**************** 推广软文分类列表 请求api失败 error = " + volleyError.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Sends the saved cookie string, or an empty Cookie header when none is stored.
                Map<String, String> map = new HashMap<>();
                SharedPreferences sharedPreferences = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
                map.put("Cookie", sharedPreferences.getString("my_Cookie", ""));
                return map;
            }

            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> map = new HashMap<>();
                // This screen sends type 2 to the same endpoint that PromotionPictureActivity
                // calls with type 1.
                map.put("type", "2");
                return map;
            }
        };

        // The queue belongs to the application instance; the listener above runs when the response
        // arrives.
        requestQueue.add(categoryRequest);
    }

    private void initView() {
        //实例化全局吐丝提示
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

        //实例化请求队列
        requestQueue = PaymentApplication.getInstance().getRequestQueue();

        // This activity is the click listener, and onClick dispatches on the view id.
        backButton = findViewById(R.id.back_btn_id);
        backButton.setOnClickListener(this);

        tabLayout = findViewById(R.id.promotion_article_category_tab_layout_id);
        viewPager = findViewById(R.id.promotion_article_category_view_pager_id);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn_id:
                // Uses the same slide animation as the logged-out exit in onStart.
                this.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();
                break;
        }

    }

}
