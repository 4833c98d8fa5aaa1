/*
 * Shows promotional background pictures grouped into server-defined categories, with one tab and
 * one page per category. Unlike the article screen, onCreate itself reads the stored user id and
 * login token, and it sends the category request only when both are present. That way userId is
 * already set when the response builds one PromotionPictureFragment per category. The response
 * fills the parallel titles and statuses arrays, and the pages and tabs are wired through the
 * ViewPager and TabLayout.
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
import com.lorvador.payment.fragment.PromotionPictureFragment;
import com.google.android.material.tabs.TabLayout;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PromotionPictureActivity extends FragmentActivity implements View.OnClickListener {

    private String tag = "PromotionPictureActivity";

    private Toast toast;

    private ImageButton backButton;

    //用户 id 和 登录令牌
    private String userId, loginToken;

    //请求队列
    private RequestQueue requestQueue;
    private StringRequest categoryRequest;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    //存储推广底图分类标题
    private String[] titles = new String[]{};
    //存储推广底图分类状态
    private int[] statuses = new int[]{};
    //存储与标题对应的fragment
    private ArrayList<Fragment> fragments;


    /**
     * Static, so the value is shared by every instance and outlives any one activity; it starts at
     * -1.
     */
    public static int selectedIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion_picture);

        //1. 设置状态栏背景颜色为透明, 字体颜色为 黑色
        //2. 给 title-bar-layout 给 paddingTop
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        // Must run before the login check, which shows a message through the toast that initView
        // creates.
        initView();

        // The check runs once per creation; a failure while reading is treated the same as being
        // logged out.
        try {
            SharedPreferences sharedPreferences = getSharedPreferences("lorvador.User", MODE_PRIVATE);
            userId = sharedPreferences.getString("user_id", "");
            loginToken = sharedPreferences.getString("login_token", "");
        } catch (Exception e) {
            userId = "";
            loginToken = "";
            Log.e(tag, "****************获取用户信息 数据格式或程序出错了");
        }

        // The defaults are "", so a missing id or token shows the notice and finishes the activity
        // without sending any request.
        if (userId.isEmpty() || loginToken.isEmpty()) {
            toast.setText("您未登录账号!");
            toast.setGravity(Gravity.BOTTOM, 0, 200);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
            this.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            finish();
        } else {
            loadCategories();
        }
    }

    /**
     * Adds nothing to the default; the login check here lives in onCreate.
     */
    @Override
    protected void onStart() {
        super.onStart();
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
                    // Every bare null is quoted before parsing, so JSON nulls become the string
                    // "null".
                    JSONObject jsonObject = JSON.parseObject(ConvertUtil.quoteNulls(response));
                    // Appending "" makes both a numeric 200 and a string "200" pass; a missing
                    // code becomes "null".
                    String code = jsonObject.get("code") + "";

                    if (code.equals("200")) {
                        // Reads data directly as an array, with no round trip through text.
                        JSONArray jsonArray = jsonObject.getJSONArray("data");

                        // Both arrays take the same length, so index i pairs a title with its
                        // status.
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
                            // Each page gets its category's status and the userId read in
                            // onCreate.
                            fragments.add(PromotionPictureFragment.newInstance(statuses[i], userId));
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
                    Log.e(tag, "****************推广底图分类列表 数据格式或程序出错了");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network or HTTP failures are only logged; the user sees no message.
                Log.e(tag, "**************** 推广底图分类列表 请求api失败 error = " + volleyError.getMessage());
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
                // This screen sends type 1 to the endpoint that PromotionAdvertorialActivity calls
                // with type 2.
                map.put("type", "1");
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

        tabLayout = findViewById(R.id.promotion_picture_category_tab_layout_id);
        viewPager = findViewById(R.id.promotion_picture_category_view_pager_id);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn_id:
                // Uses the same slide animation as the logged-out exit in onCreate.
                this.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();
                break;
        }

    }
}
