/*
 * ViewPager that ignores touch drags, so pages change only through setCurrentItem calls from code.
 */
package com.lorvador.payment.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 主页的 ViewPager：只由底部标签切换，不响应左右滑动，切换时不带滑动动画。
 */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepting leaves touches with the child views instead of letting the pager
        // start a drag.
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false drops the gesture, so no swipe can move the pages.
        return false;
    }

    @Override
    public void setCurrentItem(int item) {
        // Forces smoothScroll to false so the pager jumps straight to the page.
        super.setCurrentItem(item, false);
    }
}
