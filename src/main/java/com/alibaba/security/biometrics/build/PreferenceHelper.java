/*
 * Reads and writes float, int and string values in the default SharedPreferences under derived
 * keys. Each key goes through buildKey, which hex-encodes a fixed prefix and the key, so this
 * helper's entries share one namespace. Writes use commit(), so they block until stored and return
 * whether storing succeeded.
 */
package com.alibaba.security.biometrics.build;

import android.content.Context;
import android.preference.PreferenceManager;

import com.alibaba.security.biometrics.service.util.StringUtil;

public class PreferenceHelper {

    /**
     * SharedPreferences 存储的 key 前缀
     */
    public static String keyPrefix = "FaceLivenessSDK";
    /**
     * 期望宽度的 key
     */
    public static String expectWidthKey = "KEY_EXPECTWIDTH";
    /**
     * 期望高度的 key
     */
    public static String expectHeightKey = "KEY_EXPECTHEIGHT";

    /**
     * 获取 key
     */
    public static String buildKey(String key) {
        // A null key maps to StringUtil.EMPTY, so all null-keyed reads and writes share that
        // single entry.
        if (key == null) {
            return StringUtil.EMPTY;
        }
        try {
            // Both parts use the platform default charset. The plain concatenation below is used
            // only if encoding throws, and it gives a differently spelled key for the same input.
            return StringUtil.toHexString(keyPrefix.getBytes())
                    + StringUtil.toHexString(key.getBytes());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return keyPrefix + key;
    }

    /**
     * The get methods return defaultValue when no entry exists under the built key.
     */
    public static float getFloat2(Context context, String key, float defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getFloat(buildKey(key),
                defaultValue);
    }

    public static int getInt2(Context context, String key, int defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(buildKey(key),
                defaultValue);
    }

    public static String getString2(Context context, String key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(buildKey(key),
                defaultValue);
    }

    public static boolean putFloat2(Context context, String key, float value) {
        return PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putFloat(buildKey(key), value).commit();
    }

    public static boolean putInt2(Context context, String key, int value) {
        return PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt(buildKey(key), value).commit();
    }

    public static boolean putString2(Context context, String key, String value) {
        return PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(buildKey(key), value).commit();
    }
}
