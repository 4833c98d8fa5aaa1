/*
 * Shows a back button over two tabs, each backed by a MerchantMaintainFragment created for one
 * status value. onCreate applies the layout and the translucent, light status bar before initView
 * looks up the views and builds the pager.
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
import com.lorvador.payment.fragment.MerchantMaintainFragment;
import com.google.android.material.tabs.TabLayout;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.ArrayList;

public class MerchantsMaintainActivity extends FragmentActivity implements View.OnClickListener {

    private ImageButton backButton;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ArrayList<Fragment> fragments;

    /**
     * Paired with statuses by index, so the first tab's fragment gets status 0 and the second gets
     * 1. Keep both arrays the same length.
     */
    private String[] titles = new String[]{"需回访商户", "活跃商户"};
    private int[] statuses = new int[]{0, 1};

    private void initView() {
        backButton = findViewById(R.id.merchants_maintain_back);
        backButton.setOnClickListener(this);
        tabLayout = findViewById(R.id.merchants_maintain_tab);
        viewPager = findViewById(R.id.merchants_maintain_vp);
        fragments = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            fragments.add(MerchantMaintainFragment.newInstance(statuses[i]));
        }
        viewPager.setAdapter(new TabPagerAdapter2(getSupportFragmentManager(), fragments, titles));
        // With two pages, a limit of one keeps both fragments in memory.
        viewPager.setOffscreenPageLimit(1);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; it sets the closing animation and then finishes.
        switch (v.getId()) {
            case R.id.merchants_maintain_back:
                overridePendingTransition(R.anim.backview_expanding_in, R.anim.backview_expanding_out);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchants_maintain);
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        initView();
    }
}
