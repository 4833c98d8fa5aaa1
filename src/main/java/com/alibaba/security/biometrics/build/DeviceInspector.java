/*
 * Checks whether the device can run detection, in this order: NEON support, a supported CPU ABI, a
 * CPU that is not x86 unless in glass mode, and a camera facing the needed way. The first check
 * that fails stops the run and stores its code in result, which getResult reads after inspect.
 */
package com.alibaba.security.biometrics.build;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;

import com.alibaba.security.biometrics.service.util.SystemUtil;

public class DeviceInspector implements EnvironmentChecker {
    public static final String TAG = "CommonInspector";

    /**
     * 0 after a passing inspect, otherwise the failing check's negative code; it changes only when
     * inspect runs.
     */
    public int result;
    public Context context;

    public DeviceInspector(Context context) {
        this.context = context;
    }

    @Override
    public boolean inspect(boolean isGlassMode) {
        return checkEnvironment(isGlassMode);
    }

    /**
     * 检查通用运行环境，失败时记录错误码
     */
    private boolean checkEnvironment(boolean isGlassMode) {
        // Reset first so that a pass after an earlier failure reports 0.
        this.result = 0;
        // neon
        if (!SystemUtil.supportNEON()) {
            this.result = -10100;
            return false;
        }
        // ABI version
        if (!"armeabi-v7a".equalsIgnoreCase(Build.CPU_ABI)
                && !"armeabi".equalsIgnoreCase(Build.CPU_ABI)
                && !"x86".equalsIgnoreCase(Build.CPU_ABI)
                && !"arm64-v8a".equalsIgnoreCase(Build.CPU_ABI)) {
            this.result = -10104;
            return false;
        }

        // x86情况下无法启动
        if (!isGlassMode && SystemUtil.isCpuX86()) {
            this.result = -10105;
            return false;
        }

        // check has camera
        if (!hasCamera(DisplayUtil.isAlternateMode())) {
            this.result = -10101;
            return false;
        }

        return true;
    }

    /**
     * Returns true as soon as one camera faces the wanted way: back when the flag is set, front
     * otherwise. A camera whose info lookup fails is skipped, and an error outside the loop
     * returns false.
     */
    private boolean hasCamera(boolean isGlassMode) {
        int numCameras = 0;
        try {
            // On SDK 8 or lower the count stays 0, so the method returns false.
            if (Integer.parseInt(Build.VERSION.SDK) > 8) {
                numCameras = Camera.getNumberOfCameras();
            }
            for (int i = 0; i < numCameras; ++i) {
                try {
                    Camera.CameraInfo info = new Camera.CameraInfo();
                    Camera.getCameraInfo(i, info);
                    if (!isGlassMode && info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        return true;
                    }
                    if (isGlassMode && info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                        return true;
                    }
                } catch (Throwable throwable) {
                    // not deal
                }
            }
        } catch (Throwable t) {
            verify.log.VerifyLog.error(TAG, t);
            return false;
        }
        return false;
    }

    @Override
    public int getResult() {
        return result;
    }
}
