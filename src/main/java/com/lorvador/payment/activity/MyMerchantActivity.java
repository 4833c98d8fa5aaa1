/*
 * Hosts four merchant list pages in a swipeable ViewPager linked to a TabLayout, each page a
 * MyMerchantFragment built for one status. tabTitles and tabStatusTypes are parallel arrays: entry
 * i gives tab i its title and its fragment its status, passed as a string.
 */
package com.lorvador.payment.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.lorvador.payment.R;
import com.lorvador.payment.adapter.TabPagerAdapter;
import com.lorvador.payment.fragment.MyMerchantFragment;
import com.google.android.material.tabs.TabLayout;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.ArrayList;

//我的商户
public class MyMerchantActivity extends FragmentActivity implements View.OnClickListener{

    private String logTag = this + " Log 输出";
    private ImageButton backButton;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    private ArrayList<Fragment> fragments;

    /**
     * The order here must match tabStatusTypes and the pager positions.
     */
    private String[] tabTitles  = {
            "全部",
            "已激活",
            "已绑定",
            "未激活"
    };

    /**
     * The status handed to each fragment, in the same order as the titles.
     */
    private int[] tabStatusTypes = {
            101, //全部
            2, //已激活
            1, //已绑定
            0, //未激活
    };


    private void initView(){
        this.backButton = findViewById(R.id.my_merchant_back);
        this.backButton.setOnClickListener(this);

        this.tabLayout = findViewById(R.id.my_merchant_tablayout);
        this.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Moves the pager to the selected tab's position.
                viewPager.setCurrentItem(tab.getPosition());
            }
        });
        this.viewPager = findViewById(R.id.my_merchant_viewpage);
        this.fragments = new ArrayList<>();
        // Example: index 1 builds a fragment with status "2" under the second title.
        for (int index = 0;index < tabTitles.length; index++) {
            this.fragments.add(MyMerchantFragment.newInstance(tabStatusTypes[index]+""));
        }
        // An offscreen limit equal to the page count keeps all four fragments alive, so switching
        // tabs does not rebuild them.
        this.viewPager.setOffscreenPageLimit(this.fragments.size());
        this.pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(),this.fragments,this.tabTitles);
        this.viewPager.setAdapter(this.pagerAdapter);
        // Runs after setAdapter, so the tabs take their titles from the adapter.
        this.tabLayout.setupWithViewPager(this.viewPager);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.my_merchant_back:
                overridePendingTransition(R.anim.anim_slide_in_left,R.anim.anim_slide_out_right);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView finds its views.
        setContentView(R.layout.acitivity_my_merchant);
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarDarkMode(this);
        initView();
    }
}
