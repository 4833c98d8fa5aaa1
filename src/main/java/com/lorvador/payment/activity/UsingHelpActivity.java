/*
 * Shows two help pages, built by UsingHelpFragment, under a TabLayout bound to a ViewPager, with a
 * back button that closes the screen.
 */
package com.lorvador.payment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.lorvador.payment.adapter.TabPagerAdapter2;
import com.lorvador.payment.fragment.UsingHelpFragment;
import com.google.android.material.tabs.TabLayout;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.ArrayList;

public class UsingHelpActivity
    extends FragmentActivity
    implements
        View.OnClickListener
{

    private ImageButton backImgBtn;  //返回

    private TabLayout subTab;
    private ViewPager mViewPager;

    //页签内容集合
    private ArrayList<Fragment> subTabPages2;

    /**
     * Titles and content types pair up by index, so "展业培训" gets type 2 and "盟友指南" gets type 3.
     */
    private String[] titles2 = {"展业培训","盟友指南"};
    private int[] contentTypes2 = new int[]{2,3};

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_back:
                // 返回后要关闭本窗口
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                this.finish();

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_using_help);
        //设置状态栏
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        initView();
    }

    private void initView() {

        new Intent();
        Toast.makeText(UsingHelpActivity.this, "", Toast.LENGTH_SHORT);
        PaymentApplication.getInstance().getRequestQueue();

        backImgBtn = this.findViewById(R.id.imgbtn_back);
        backImgBtn.setOnClickListener(this);

        subTab = this.findViewById(R.id.subTab);
        mViewPager = findViewById(R.id.mViewPage2);

        // 页签内容集合
        subTabPages2 = new ArrayList<Fragment>();
        // The loop runs over titles2.length, so contentTypes2 needs at least as many entries as
        // titles2.
        for (int i = 0; i < titles2.length; i++) {
            subTabPages2.add( UsingHelpFragment.newInstance(contentTypes2[i]) );
        }

        // 配置 ViewPager 适配器
        mViewPager.setAdapter( new TabPagerAdapter2(getSupportFragmentManager(), subTabPages2, titles2) );

        // 设置ViewPager最多缓存多少个界面
        mViewPager.setOffscreenPageLimit(subTabPages2.size());

        //双向绑定
        subTab.setupWithViewPager(mViewPager);
    }
}
