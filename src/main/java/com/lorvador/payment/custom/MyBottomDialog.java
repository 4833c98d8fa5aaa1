/*
 * Dialog whose window is anchored to the bottom of the screen, with the given layout as its
 * content; the constructor writes gravity and size into the window attributes after
 * setContentView.
 */
package com.lorvador.payment.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 底部对话框：以给定布局为内容，贴底显示，宽度铺满；高度为 0 时按内容大小。
 */
public class MyBottomDialog extends Dialog {

    public MyBottomDialog(Context context, int width, int height, View layout, int style) {
        super(context, style);
        setContentView(layout);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        // Any width of 0 or less falls back to MATCH_PARENT, so passing 0 gives a dialog as wide
        // as the screen.
        params.width = width > 0 ? width : WindowManager.LayoutParams.MATCH_PARENT;
        // A height of 0 or less leaves the window's own default height in place.
        if (height > 0) params.height = height;
        window.setAttributes(params);
    }
}
