/*
 * Builds a runtime permission request step by step. with() takes the activity, and
 * addRequestCode() and permissions() store the call's arguments. request() then passes them to
 * ActivityCompat.requestPermissions, so both setters should run before it.
 */
package com.lorvador.payment.custom;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

/**
 * 运行时权限申请，结果回到 Activity 的 onRequestPermissionsResult。
 */
public class MPermission {
    private Activity activity;
    /**
     * Stays 0 when addRequestCode is never called.
     */
    private int requestCode;
    private String[] permissions;

    private MPermission(Activity activity) {
        this.activity = activity;
    }

    public static MPermission with(Activity activity) {
        return new MPermission(activity);
    }

    public MPermission addRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public MPermission permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void request() {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
