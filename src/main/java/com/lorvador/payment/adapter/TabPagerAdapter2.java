/*
 * Feeds a fixed list of fragments and their tab titles to a ViewPager by index. The page count
 * comes from the fragment list. Titles are read from the array at the same index, so it needs at
 * least as many entries as there are fragments.
 */
package com.lorvador.payment.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class TabPagerAdapter2 extends FragmentPagerAdapter {
    // 要展示的分页列表
    private ArrayList<Fragment> fragments;
    // 标题
    private String[] titles ;

    //构造函数，传入要展示的数据
    public TabPagerAdapter2(FragmentManager fm, ArrayList<Fragment> fragmentList, String[] title ) {
        super(fm);
        this.fragments = fragmentList;
        this.titles = title;
    }

    //获取页面总数
    @Override
    public int getCount() {
        // Equivalent to returning fragments.size(); an empty list gives 0 pages.
        if (fragments.size() > 0) {
            return fragments.size();
        } else {
            return 0;
        }
    }

    //指定当前页
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    //获取页面名称用于显示
    @Override
    public CharSequence getPageTitle(int position) {
        // Throws ArrayIndexOutOfBoundsException if titles is shorter than the fragment list.
        return titles[position];
    }
}
