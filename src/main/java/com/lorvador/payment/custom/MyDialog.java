/*
 * Centred dialog showing the given layout; the constructor writes gravity and any positive size
 * into the window attributes, so the caller gets a ready dialog.
 */
package com.lorvador.payment.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 自定义对话框：以给定布局为内容，居中显示；宽高为 0 时按内容大小。
 */
public class MyDialog extends Dialog {

    public MyDialog(Context context, int width, int height, View layout, int style) {
        super(context, style);
        setContentView(layout);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        // A width or height of 0 or less keeps the window's default for that side, e.g. (0, 400)
        // keeps the default width and sets height to 400.
        if (width > 0) params.width = width;
        if (height > 0) params.height = height;
        window.setAttributes(params);
    }
}
