/*
 * Checks the camera permission on each resume and requests it at most once. If the permission is
 * still missing on a later resume, the denied handler runs and the activity finishes.
 * permissionRequested records that a request was made or that the permission was already held.
 * grantResult keeps the last answer from onRequestPermissionsResult, which shows detection error
 * -10103 when the prompt returns no result.
 */
package com.alibaba.security.biometrics.build;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import com.alibaba.security.biometrics.ALBiometricsEventListener;
import com.alibaba.security.biometrics.params.ALBiometricsParams;

import androidx.core.content.ContextCompat;
import verify.log.VerifyLog;

/**
 * 检测相机权限，没有则申请
 */
@C(priority = 9)
public class CameraPermissionComponent extends BasePageComponent {
    //请求码
    public static final int REQUEST_CODE_CAMERA = 1;
    //是否已经请求过权限
    public boolean permissionRequested;
    public int grantResult;
    @Override
    public boolean onCreate(Activity activity, ALBiometricsParams params, ALBiometricsEventListener listener) {
        if (VerifyLog.isEnabled()) {
            VerifyLog.debug(TAG, "CameraPermissionComponent onCreate");
        }
        this.listener = listener;
        return false;
    }

    @Override
    public boolean onResume(Activity activity) {
        if (VerifyLog.isEnabled()) {
            VerifyLog.debug(TAG, "CameraPermissionComponent onResume");
        }
        // Returns true while the permission is missing, after starting either the request or the
        // denied path.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestCameraPermission(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_CAMERA);
            return true;
        }
        // Already granted: marking it as requested makes onPause skip the dialog update, and a
        // later missing grant goes straight to the denied path.
        permissionRequested = true;
        return false;
    }

    @Override
    public boolean onPause(Activity activity) {
        if (VerifyLog.isEnabled()) {
            VerifyLog.debug(TAG, "CameraPermissionComponent onPause");
        }
        // PermissionDialogHelper.update runs only while no request has been made and no grant seen
        // by this component.
        if (!permissionRequested) {
            PermissionDialogHelper.update(activity, -1, true);
        }
        return false;
    }

    @Override
    public boolean onDestroy(Activity activity) {
        if (VerifyLog.isEnabled()) {
            VerifyLog.debug(TAG, "CameraPermissionComponent onDestroy");
        }
        return false;
    }

    private void requestCameraPermission(Activity activity, String[] permissions, int requestCode) {
        if (!permissionRequested) {
            // grantResult holds 404 until onRequestPermissionsResult stores an actual result.
            grantResult = 404;
            permissionRequested = true;
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_CAMERA);
        } else {
            // Resumed again without a grant after one request, so this is treated as denied and
            // the activity closes.
            ActivityHelper.handlePermissionDenied(activity);
            activity.finish();
        }
    }

    /**
     * 检测是否有相机权限
     */
    public boolean hasCameraPermission(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResults) {
        if (VerifyLog.isEnabled()) {
            VerifyLog.debug(TAG, "CameraPermissionComponent onRequestPermissionsResult start ... --requestCode: "
                    + requestCode);
        }
        boolean granted = false;
        if (REQUEST_CODE_CAMERA == requestCode) {
            // An empty grantResults array means the request was interrupted. It is stored as -1,
            // the value of PERMISSION_DENIED, and detection error -10103 is shown.
            if (grantResults.length > 0) {
                grantResult = grantResults[0];
            } else {
                //用户交互被打断
                grantResult = -1;
                ComponentLocator.getComponent(BiometricsPageComponent.class).showDetectError(-10103);
            }
            granted = (grantResult == PackageManager.PERMISSION_GRANTED);
            if (VerifyLog.isEnabled()) {
                VerifyLog.debug(TAG, "CameraPermissionComponent" + "... onRequestPermissionsResult granted=" + granted);
            }
        }
    }
}
