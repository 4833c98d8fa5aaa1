/*
 * Hosts five order-list pages in a ViewPager tied to a TabLayout, each page an OrderListFragment
 * built with the type code at the same index of tabTypes. Selecting a tab records its index in
 * currentIndex and moves the pager, and the refresh button toggles edit mode on the fragment at
 * that index. The static instance field gives access to the latest created activity.
 */
package com.lorvador.payment.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.lorvador.payment.R;
import com.lorvador.payment.adapter.TabPagerAdapter;
import com.lorvador.payment.fragment.OrderListFragment;
import com.google.android.material.tabs.TabLayout;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.ArrayList;

/**
 * 订单主页
 */

public class OrdersActivity extends FragmentActivity implements View.OnClickListener {

    private String logTag = this + " Log 输出";

    /**
     * Assigned in initView to the most recently created instance.
     */
    public static OrdersActivity instance;

    private ImageButton backButton; //返回按钮
    private ImageButton refreshButton;//刷新按钮
    private ConstraintLayout titleLayout;
    private TabLayout tabLayout;    //顶部TabLayout
    private ViewPager viewPager;    //显示layout
    /**
     * Paired with tabTypes by index, and the loop in initView reads tabTypes[i] up to this array's
     * length, so both arrays must keep the same length.
     */
    private String[] tabTitles = {"全部", "待缴押", "待发货", "已发货", "已完成"};    //tabLayout各标志名称
    /**
     * For example, the third tab (index 2) is built with type 3, and no tab uses type 2.
     */
    private int[] tabTypes = {0, 1, 3, 4, 5};   //tabLayout各标志的类型
    private ArrayList<Fragment> fragments;  //Fragment集合
    private TabPagerAdapter pagerAdapter;   //TabPagerAdapter适配器
    /**
     * Starts at 0, matching the first tab, until a tab selection changes it.
     */
    private int currentIndex = 0;    //当前tabLayout的标志



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders);

        //设置状态栏
        QMUIStatusBarHelper.setStatusBarLightMode(this);//设置字体颜色
        QMUIStatusBarHelper.translucent(this);//设置背景色

        initView();
    }

    private void initView(){
        instance = this;
        //返回按钮
        backButton = (ImageButton)findViewById(R.id.backButton);
        backButton.setOnClickListener(this);

        //刷新按钮
        refreshButton = (ImageButton)findViewById(R.id.refreshButton);
        refreshButton.setOnClickListener(this);

        //标题
        titleLayout = (ConstraintLayout)findViewById(R.id.titleLayout);
        titleLayout.setPadding(0, QMUIStatusBarHelper.getStatusbarHeight(this), 0, 0);

        tabLayout = (TabLayout)findViewById(R.id.tabLayout);
        //为tabLayout添加监听
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // setupWithViewPager makes swipes select the matching tab, so this listener also
                // runs on swipes and currentIndex keeps tracking the visible page.
                currentIndex = tab.getPosition();
                viewPager.setCurrentItem(tab.getPosition());
            }
        });

        viewPager = (ViewPager) findViewById(R.id.viewPager);

        fragments = new ArrayList<>();
        // One fragment per tab, added in tab order, so fragments.get(i) belongs to tab i.
        for (int i = 0; i < tabTitles.length; i++){
            //实例化OrderListFragment创建对象
            Fragment fragment = OrderListFragment.newInstance(tabTypes[i]);
            fragments.add(fragment);
        }

        //将创建的TabPagerAdapter对象容纳界面管理器，承载数据
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(pagerAdapter); //设置适配器
        // Links the tabs to the pager, so tab labels come from the adapter's titles.
        tabLayout.setupWithViewPager(viewPager);//设定关联

        //设置ViewPager限制加载的页面个数
        viewPager.setOffscreenPageLimit(1);


    }

    @Override
    @SuppressLint("RestrictedApi")
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.backButton:
                overridePendingTransition(R.anim.start_slide_right, R.anim.finish_slide_right);
                finish();
                break;

            case R.id.refreshButton:
                // The cast holds because every element was created by
                // OrderListFragment.newInstance in initView.
                OrderListFragment orderListFragment = (OrderListFragment) fragments.get(currentIndex);
                orderListFragment.toggleEditMode();
                break;

        }

    }
}
