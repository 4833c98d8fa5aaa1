/*
 * Shows a two-tab pager of contact lists. Each tab is a MailListFragment built with the type
 * number at the same index of tabTypes and titled from titles. TabPagerAdapter2 supplies the
 * fragments to the ViewPager, and the TabLayout follows it. The back button, wired through this
 * activity's onClick, closes the screen with the slide-out animation.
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
import com.lorvador.payment.fragment.MailListFragment;
import com.google.android.material.tabs.TabLayout;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.ArrayList;

//
// 通讯录: mailList
//

public class ContactsActivity extends FragmentActivity implements View.OnClickListener {

    private String TAG = this + " Log 输出";

    private ImageButton backButton;

    private TabLayout tabLayout;

    private ViewPager viewPager;

    private String[] titles = {"已实名","未实名"};

    /**
     * Paired with titles by index: "已实名" gets type 1 and "未实名" gets type 0. The loop runs over
     * titles.length, so both arrays must stay the same length.
     */
    private int[] tabTypes = {1, 0};

    private ArrayList<Fragment> fragments;

    private void initView() {

        backButton = findViewById(R.id.back_Button);
        backButton.setOnClickListener(this);

        tabLayout = findViewById(R.id.contacts_tab_layout);

        viewPager = findViewById(R.id.contacts_view_pager);

        //创建一个加载Fragment的ArrayList，最后在加载进adapter中
        fragments = new ArrayList<>();

        //把Fragment加载进数组中去
        for (int i = 0; i < titles.length; i++) {
            fragments.add(MailListFragment.newInstance(tabTypes[i]));
        }

        viewPager.setAdapter(new TabPagerAdapter2(getSupportFragmentManager(),fragments,titles));
        //设置一下viewPager的缓存的数量,加载过分fragment的不会在加载了数据
        viewPager.setOffscreenPageLimit(1);
        //把viewPager和tabLayout联系到一起
        tabLayout.setupWithViewPager(viewPager);

    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.back_Button){
            overridePendingTransition(R.anim.activity_no_animation, R.anim.activity_right_out);
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);

        QMUIStatusBarHelper.translucent(this);

        QMUIStatusBarHelper.setStatusBarLightMode(this);

        initView();

    }
}
