/*
 * Builds a three-tab pager of merchant machine lists. Each tab is a MerchantMachinesFragment
 * created with the type number at the same index of tabTypes and titled from titles.
 * TabPagerAdapter2 feeds the fragments to the ViewPager, and the TabLayout is linked to it so tabs
 * and pages switch together. onCreate sets the layout and status bar before initView looks up any
 * view.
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
import com.lorvador.payment.fragment.MerchantMachinesFragment;
import com.google.android.material.tabs.TabLayout;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.ArrayList;

//
// 云商家
//

public class CloudMerchantsActivity extends FragmentActivity {

    private String TAG = this + " Log 输出";

    private ImageButton backButton;

    private TabLayout tabLayout;

    private ViewPager viewPager;

    /**
     * titles and tabTypes are read pairwise by index and the loop bound is titles.length, so both
     * arrays must keep the same length and order.
     */
    private String[] titles = {"已激活","未绑定", "已绑定"};

    private int[] tabTypes = {2, 0, 3};

    private ArrayList<Fragment> fragments;

    private void initView() {

        backButton = findViewById(R.id.cloud_back_Button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                overridePendingTransition(R.anim.activity_no_animation, R.anim.activity_right_out);
                finish();
            }
        });

        tabLayout = findViewById(R.id.my_wallet_tab_layout);

        viewPager = findViewById(R.id.my_wallet_long_view_pager);

        //创建一个加载Fragment的ArrayList，最后在加载进adapter中
        fragments = new ArrayList<>();

        //把Fragment加载进数组中去
        for (int i = 0; i < titles.length; i++) {
            // Example: i = 1 pairs the title "未绑定" with type 0, and i = 2 pairs "已绑定" with type 3.
            fragments.add(MerchantMachinesFragment.newInstance(tabTypes[i]));
        }

        viewPager.setAdapter(new TabPagerAdapter2(getSupportFragmentManager(),fragments,titles));
        //设置一下viewPager的缓存的数量,加载过分fragment的不会在加载了数据
        viewPager.setOffscreenPageLimit(2);
        //把viewPager和tabLayout联系到一起
        tabLayout.setupWithViewPager(viewPager);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_merchants);

        // translucent and setStatusBarLightMode are called after setContentView, the same way as on the other screens.
        QMUIStatusBarHelper.translucent(this);

        QMUIStatusBarHelper.setStatusBarLightMode(this);

        initView();
    }
}
