/*
 * Reads the current display width in pixels from the context's resources.
 */
package com.lorvador.payment.custom;

import android.content.Context;

/**
 * 屏幕尺寸
 */
public class ScreenUtil {

    // 屏幕宽度 (px)
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
