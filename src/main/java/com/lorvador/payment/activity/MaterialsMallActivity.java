/*
 * Shows a tabbed materials mall. On first start it posts to the goods-type endpoint with the
 * stored cookie, reads one tab title and one type id from each returned entry, and creates one
 * MaterialsMallFragment per tab. Those fragments are bound through TabPagerAdapter2 to the
 * ViewPager and TabLayout. The toggle button flips the shared static layoutStyle and
 * MaterialsMallFragment.gridMode together, then rebuilds every fragment. onDestroy resets both
 * statics to 1. initView must run before onStart, because the request callback and the toggle use
 * the views, toast and queue it sets up.
 */
package com.lorvador.payment.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.lorvador.payment.adapter.TabPagerAdapter2;
import com.lorvador.payment.custom.ConvertUtil;
import com.lorvador.payment.fragment.MaterialsMallFragment;
import com.google.android.material.tabs.TabLayout;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 物料商城
 */
public class MaterialsMallActivity extends FragmentActivity implements View.OnClickListener {
    private String logTag = this + " Log 输出";
    /**
     * Parallel to titles, so index i of both arrays describes tab i. Both start empty, so a toggle
     * before any data arrives builds zero fragments.
     */
    private int[] goodsTypeIds = new int[]{};
    private String[] titles = new String[]{};
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ConstraintLayout titleBar;
    private ImageButton backButton;
    private ImageButton layoutToggleButton;
    /**
     * Set to an empty array in initView. onStart checks its size, so once a successful response
     * fills it, later starts do not fetch again.
     */
    private JSONArray goodsTypeArray;
    /**
     * Static, so it is shared by every instance of this activity. toggleLayoutStyle and onDestroy
     * always set it to the same value as MaterialsMallFragment.gridMode.
     */
    public static int layoutStyle = 1;
    private ArrayList<Fragment> fragments;

    /**
     * A single Toast is created in initView and reused; each server message replaces its text
     * through setText.
     */
    private Toast toast;

    private RequestQueue requestQueue;
    private StringRequest goodsTypeRequest;

    private void loadGoodsTypes() {
        // POSTs to the application's base URL. Volley delivers both listener callbacks on the main
        // thread, which is why they can touch the views directly.
        goodsTypeRequest = new StringRequest(StringRequest.Method.POST, PaymentApplication.baseUrl + "goodstype.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String i) {
                // An empty body is only logged, so no tabs are built.
                if (i.equals("")) {
                    Log.e(logTag, "**************** 物料商城 请求数据返回数据 null ");
                } else {
                    try {
                        // Every literal null in the body becomes the string "null" before parsing,
                        // so missing list_name values still yield a title instead of a
                        // NullPointerException.
                        JSONObject data1 = JSON.parseObject(ConvertUtil.quoteNulls(i));
                        // The code is compared as text, so both a numeric 200 and the string "200"
                        // count as success.
                        String code = data1.get("code").toString();
                        if (code.equals("200")) {
                            goodsTypeArray = data1.getJSONArray("data");

                            // Both arrays are sized from the response so they stay aligned; for
                            // example, 3 entries give 3 titles, 3 ids and later 3 tabs.
                            titles = new String[goodsTypeArray.size()];
                            goodsTypeIds = new int[goodsTypeArray.size()];
                            JSONObject dataObject;
                            for (int i2 = 0; i2 < goodsTypeArray.size(); i2++) {
                                // Each element is turned back into its JSON text and parsed into
                                // an object before its fields are read.
                                dataObject = JSON.parseObject(goodsTypeArray.get(i2).toString());

                                titles[i2] = dataObject.get("list_name").toString();
                                // fastjson's getIntValue yields 0 when goods_type is absent.
                                goodsTypeIds[i2] = dataObject.getIntValue("goods_type");
                            }

                            // Fragments are created in the same order as titles, so the adapter
                            // pairs fragment i with title i.
                            fragments = new ArrayList<Fragment>();
                            //遍历每一个fragment
                            for (int fragmentPosition = 0; fragmentPosition < titles.length; fragmentPosition++) {
                                //根据选项卡数目创建fragment
                                Fragment fragment = MaterialsMallFragment.newInstance(goodsTypeIds[fragmentPosition]);
                                fragments.add(fragment);
                            }
                            //ViewPager适配器，传入FragmentMamager、fragments、titles
                            TabPagerAdapter2 adapter = new TabPagerAdapter2(getSupportFragmentManager(), fragments, titles);
                            viewPager.setAdapter(adapter);

                            //左右预加载页面的个数
                            viewPager.setOffscreenPageLimit(titles.length);
                            //mTabLayout绑定ViewPager
                            tabLayout.setupWithViewPager(viewPager);


                        } else {
                            // For any code other than 200, the server's msg is shown near the
                            // bottom, raised 200 pixels.
                            toast.setText(data1.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    } catch (Exception e) {
                        // Any parse failure or missing code, data, list_name or msg field lands
                        // here and is only logged, leaving the tabs as they were.
                        Log.e(logTag, "****************物料商城 数据格式或程序出错了");
                    }
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.e(logTag, "**************** 物料商城 请求api失败 error = " + volleyError.getMessage());
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> map = new HashMap<String, String>();
                // The cookie is read fresh from SharedPreferences for each request; if none is
                // stored, an empty Cookie header is sent.
                SharedPreferences myCookies = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
                String cookie = myCookies.getString("my_Cookie", "");
                map.put("Cookie", cookie);
                return map;
            }

            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> map = new HashMap<String, String>();
                // The item_type=1 value is sent as a form parameter of the POST.
                map.put("item_type", "1");
                return map;
            }
        };
        requestQueue.add(goodsTypeRequest);
    }

    private void toggleLayoutStyle() {
        //切换布局样式，并重新创建各选项卡的fragment
        if (layoutStyle == 0) {
            // The two statics move together: from layoutStyle 1 the toggle sets both to 0, and the
            // next click sets both back to 1.
            MaterialsMallFragment.gridMode = 1;
            layoutStyle = 1;
        } else {
            MaterialsMallFragment.gridMode = 0;
            layoutStyle = 0;
        }

        // New fragment instances are made after the static change, so each is built under the new
        // gridMode.
        fragments = new ArrayList<Fragment>();
        //遍历每一个fragment
        for (int fragmentPosition = 0; fragmentPosition < titles.length; fragmentPosition++) {
            //根据选项卡数目创建fragment
            Fragment fragment = MaterialsMallFragment.newInstance(goodsTypeIds[fragmentPosition]);
            fragments.add(fragment);
        }
        //ViewPager适配器，传入FragmentMamager、fragments、titles
        TabPagerAdapter2 adapter = new TabPagerAdapter2(getSupportFragmentManager(), fragments, titles);
        // A fresh adapter replaces the old one, so the pager rebuilds its pages from the new
        // fragment list.
        viewPager.setAdapter(adapter);

        //左右预加载页面的个数
        viewPager.setOffscreenPageLimit(titles.length);
        //mTabLayout绑定ViewPager
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_materials_mall);

        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        initView();
    }

    private void initView() {
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(this);
        layoutToggleButton = findViewById(R.id.layoutToggle);
        layoutToggleButton.setOnClickListener(this);
        titleBar = findViewById(R.id.materialsMallTitle);
        // The status bar is made translucent in onCreate, so this top padding equal to its height
        // keeps the title bar from sitting underneath it.
        titleBar.setPadding(0, QMUIStatusBarHelper.getStatusbarHeight(this), 0, 0);

        tabLayout = findViewById(R.id.materialsMallTabs);
        viewPager = findViewById(R.id.materialsMallTabsPager);

        goodsTypeArray = new JSONArray();
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        // Uses the queue held by PaymentApplication rather than creating one per activity.
        requestQueue = PaymentApplication.getInstance().getRequestQueue();
    }

    @Override
    public void onClick(View v) {
        //处理点击事件
        switch (v.getId()) {
            case R.id.back:
                //返回
                MaterialsMallActivity.this.overridePendingTransition(R.anim.keep, R.anim.slide_out_left);
                finish();
                break;
            case R.id.layoutToggle:
                //切换布局样式
                try {
                    // Any exception while rebuilding is logged rather than allowed to crash the
                    // click handler.
                    toggleLayoutStyle();
                } catch (Exception e) {
                    Log.e(logTag, "切换布局样式失败");
                }
                break;
            default:
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets both statics so the next visit starts in mode 1, whatever the last toggle left.
        MaterialsMallFragment.gridMode = 1;
        layoutStyle = 1;

    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the activity returns to view, but the goods types are fetched
        // only while none are held.
        if (goodsTypeArray.size() > 0) {
            return;
        } else {
            loadGoodsTypes();
        }
    }
}
