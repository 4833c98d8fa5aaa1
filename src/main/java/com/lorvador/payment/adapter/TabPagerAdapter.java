/*
 * Supplies a fixed list of fragments and their titles to a tabbed ViewPager, one page per list
 * entry. Titles are looked up by the same position, so the array needs at least as many entries as
 * the fragment list.
 */
package com.lorvador.payment.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class TabPagerAdapter extends FragmentPagerAdapter {

    //注意：此处类型为Fragment 一定要导androidx包下的 不能导v4包下的
    private ArrayList<Fragment> fragments;
    private String[] titles;

    public TabPagerAdapter(FragmentManager fm, ArrayList<Fragment> fgs, String[] titles) {
        super(fm);
        this.fragments = fgs;
        this.titles = titles;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Returns the instance passed in; no new fragment is created per call.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // An empty list gives 0 pages.
        return fragments.size() > 0 ? fragments.size() : 0;
    }

    // 每次更换的时候调用
    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {

        // Only delegates; no extra work happens when the current page changes.
        super.setPrimaryItem(container, position, object);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Indexes the array directly, so a shorter titles array throws for later pages.
        return titles[position];
    }

    /**
     * 空实现，已创建的页面不被移除
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {

    }
}
