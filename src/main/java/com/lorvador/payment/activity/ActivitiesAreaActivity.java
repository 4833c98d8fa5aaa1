package com.lorvador.payment.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.lorvador.payment.R;
import com.lorvador.payment.adapter.TabPagerAdapter2;
import com.lorvador.payment.fragment.ActivitiesAreaFragment;
import com.google.android.material.tabs.TabLayout;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.ArrayList;

/**
 * Two-tab page of current and past activities, with one ActivitiesAreaFragment for each tab.
 */
public class ActivitiesAreaActivity extends FragmentActivity implements View.OnClickListener {
    // 标题栏
    private ConstraintLayout titleBar;
    private ImageButton backButton;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ArrayList<Fragment> fragments;
    /**
     * titles and pageTypes are matched by index, so both arrays must keep the same length.
     */
    private String[] titles = {"正在进行", "历史活动"};
    private int[] pageTypes = {0, 1};

    private void initView() {
        backButton = findViewById(R.id.back_button);
        titleBar = findViewById(R.id.title_bar);
        // The top padding equal to the status bar height keeps the title bar clear of the
        // translucent status bar.
        titleBar.setPadding(0, QMUIStatusBarHelper.getStatusbarHeight(this), 0, 0);
        backButton.setOnClickListener(this);

        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);

        fragments = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            fragments.add(ActivitiesAreaFragment.newInstance(pageTypes[i]));
        }

        viewPager.setAdapter(new TabPagerAdapter2(getSupportFragmentManager(), fragments, titles));
        // Keeping every page off-screen means neither fragment is destroyed or reloaded when
        // switching tabs.
        viewPager.setOffscreenPageLimit(fragments.size());
        // This runs after setAdapter so the tabs take their labels from the adapter's titles.
        tabLayout.setupWithViewPager(viewPager);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                finish();
                break;
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activities_area);
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
