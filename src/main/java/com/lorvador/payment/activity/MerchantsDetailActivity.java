/*
 * Shows a back button over two tabs, each holding a MerchantsDetailFragment built for one status
 * value. onCreate sets the layout and the status bar style, then calls initView, so the views
 * exist before they are looked up and wired.
 */
package com.lorvador.payment.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.lorvador.payment.R;
import com.lorvador.payment.adapter.TabPagerAdapter2;
import com.lorvador.payment.fragment.MerchantsDetailFragment;
import com.google.android.material.tabs.TabLayout;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.ArrayList;

public class MerchantsDetailActivity extends FragmentActivity implements View.OnClickListener {

    private ImageButton backButton;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ArrayList<Fragment> fragments;

    /**
     * Titles and statuses are paired by index, so both arrays must keep the same length. The loop
     * runs over titles and reads statuses[i] for each one.
     */
    private String[] titles = new String[]{"已激活", "未激活"};
    private int[] statuses = new int[]{1, 0};


    private void initView() {
        backButton = findViewById(R.id.merchants_detail_back);
        backButton.setOnClickListener(this);
        tabLayout = findViewById(R.id.merchants_detail_tab);
        viewPager = findViewById(R.id.merchants_detail_vp);
        fragments = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            fragments.add(MerchantsDetailFragment.newInstance(statuses[i]));
        }
        viewPager.setAdapter(new TabPagerAdapter2(getSupportFragmentManager(), fragments, titles));
        // With only two pages, a limit of one keeps both fragments alive while switching tabs.
        viewPager.setOffscreenPageLimit(1);
        // TabLayout takes its tab labels from the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; it sets the closing animation and ends the activity.
        switch (v.getId()) {
            case R.id.merchants_detail_back:
                overridePendingTransition(R.anim.backview_expanding_in, R.anim.backview_expanding_out);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchants_detail);
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        initView();
    }
}
