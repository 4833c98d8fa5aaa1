/*
 * Returns the fixed path pic.jpg in the app's files directory, so every call names the same file.
 */
package com.lorvador.payment.custom;

import android.content.Context;

import java.io.File;

/**
 * 拍照识别用的临时图片文件（应用私有目录）。
 */
public class FileUtil {

    public static File getSaveFile(Context context) {
        return new File(context.getFilesDir(), "pic.jpg");
    }
}
