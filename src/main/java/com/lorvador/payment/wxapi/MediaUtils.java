/*
 * Helpers for building share data. appendTimestamp appends the current millisecond time to an
 * optional prefix, and toPngBytes encodes a Bitmap as a full-quality PNG byte array, optionally
 * recycling the bitmap once encoding is done.
 */
package com.lorvador.payment.wxapi;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 将图片转为二进制的公共方法
 */
public class MediaUtils {

    /**
     * 生成带时间戳的唯一字符串
     *
     * @param type 前缀
     */
    public static String appendTimestamp(String type) {
        // A null prefix gives only the digits; prefix "img" with time 12345 gives "img12345". Two
        // calls in the same millisecond return equal strings.
        if (type == null) {
            return String.valueOf(System.currentTimeMillis());
        } else {
            return type + System.currentTimeMillis();
        }
    }

    /**
     * 图片转成二进制
     */
    public static byte[] toPngBytes(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            // Recycling comes after compress has written the pixels to output, so the caller must
            // not use the bitmap afterwards.
            bitmap.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
