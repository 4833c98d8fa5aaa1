/*
 * Wraps the legacy android.hardware.Camera API behind CameraController. open picks the back or
 * front camera according to DisplayUtil.useBackCamera, opens it and attaches a preview callback.
 * setPreviewDisplay then configures picture size, preview size, orientation and focus, and starts
 * preview; takePicture requires that active preview. The Camera, its parameters and the previewing
 * flag are shared mutable state, and the failure paths after the camera opens call release, which
 * stops the camera and drops the handle before the error is thrown as CameraException. Calls must
 * follow the order open, setPreviewDisplay, takePicture, while release only logs once the camera
 * is null.
 */
package com.alibaba.security.biometrics.build;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.view.SurfaceHolder;

import com.alibaba.security.biometrics.service.util.CamParaUtil;

import java.lang.reflect.Field;
import java.util.List;

import verify.log.VerifyLog;

/**
 * 相机逻辑处理类
 */
public class CameraAdapter implements CameraController {
    // 默认预览宽度
    public int previewWidth = 1280;
    // 默认预览高度
    public int previewHeight = 720;
    // 相机实例
    public Camera camera;
    // 相机参数
    public Camera.Parameters parameters;
    // 相机预览尺寸
    public Camera.Size previewSize;
    // 相机照片尺寸
    public Camera.Size pictureSize;
    // 是否处于预览中
    public boolean previewing = false;
    // 相机ID
    public int cameraId;
    // 图片回调事件
    public PictureDataCallback pictureListener;
    // 对焦模式（2：连续视频对焦，1：自动对焦）
    public int focusMode;
    // 预览比率
    public float previewRate = -1;
    // 上下文Context
    public Context context;
    // 标记
    public static final String TAG = "HalCameraAdapter";

    /**
     * Copies the requested preview width, height and ratio from the config. release later resets
     * the ratio to -1, and a successful setPreviewDisplay overwrites it.
     */
    public CameraAdapter(CameraConfig config) {
        previewWidth = config.getWidth();
        previewHeight = config.getHeight();
        previewRate = config.getRatio();
    }

    /**
     * 打开相机
     */
    @Override
    public void open(Context context, PreviewCallback previewCallback) throws CameraException {
        if (VerifyLog.isEnabled()) {
            VerifyLog.debug(TAG, "openCamera start ...");
        }
        // A second open while a camera is held just returns, so the existing preview callback and
        // context are kept.
        if (camera != null) {
            if (VerifyLog.isEnabled()) {
                VerifyLog.warn(TAG, "camera already open");
            }
            return;
        }

        this.context = context;

        // Both finders return -1 when no camera faces that way, which the next check turns into an
        // exception.
        cameraId =
                DisplayUtil.useBackCamera() ? findBackFacingCamera() : findFrontFacingCamera();

        if (cameraId == -1) {
            if (VerifyLog.isEnabled()) {
                VerifyLog.logError(TAG, "find camera id fail");
            }
            throw new CameraException("find camera id fail");
        }
        try {
            // Any exception from Camera.open is replaced by a message-only CameraException, so its
            // cause is not kept.
            camera = Camera.open(cameraId);
        } catch (Exception e) {
            throw new CameraException("camera open fail");
        }
        if (camera == null) {
            if (VerifyLog.isEnabled()) {
                VerifyLog.logError(TAG, "camera open fail");
            }
            throw new CameraException("camera open fail by camera is null");
        }
        try {
            // Reading the parameters once checks that the opened camera is usable. On failure the
            // camera is released before throwing, so the handle is not left open.
            camera.getParameters();
        } catch (Exception e) {
            if (VerifyLog.isEnabled()) {
                VerifyLog.error(TAG, "camera open fail by parameters fail", e);
            }
            release();
            throw new CameraException("camera open fail by parameters fail", e);
        }
        // The hidden mHasPermission flag is read as a second check. False releases the camera and
        // throws code -10103, the code CameraPermissionComponent also shows when the permission
        // prompt is interrupted.
        if (!hasCameraPermission(camera)) {
            release();
            throw new CameraException(
                    -10103, "camera open fail by " +
                    "no permission");
        }
        try {
            // Frames are delivered through PreviewCallbackImpl, which receives this adapter and
            // the caller's callback.
            camera.setPreviewCallback(new PreviewCallbackImpl(this, previewCallback));
        } catch (Exception e) {
            release();
            throw new CameraException(e);
        }
        if (VerifyLog.isEnabled()) {
            VerifyLog.debug(TAG, "openCamera ... end");
        }
    }

    /**
     * Reads the private mHasPermission field of the Camera by reflection. If the field is missing,
     * inaccessible or null, the exception is swallowed and true is returned, so only an explicit
     * false denies the camera.
     */
    private boolean hasCameraPermission(Camera camera) {
        boolean hasCamera = true;
        try {
            Field field = camera.getClass().getDeclaredField("mHasPermission");
            field.setAccessible(true);
            hasCamera = (Boolean) field.get(camera);
        } catch (Exception e) {
            // Nothing to do
        }
        return hasCamera;
    }

    /**
     * 释放相机资源
     */
    @Override
    public void release() throws CameraException {

        if (VerifyLog.isEnabled()) {
            VerifyLog.debug(TAG, "stopCamera start ...");
        }
        // Preview is stopped and both preview callbacks are detached before Camera.release is
        // called.
        if (camera != null) {
            try {
                camera.stopPreview();
                camera.setOneShotPreviewCallback(null);
                camera.setPreviewCallback(null);
                previewing = false;
                previewRate = -1f;
                camera.release();
            } catch (Exception e) {
                throw new CameraException("stop camera fail", e);
            } finally {
                // Cleared in finally, so even when a step throws, the handle is dropped,
                // isPreviewing reports false and a later open can reopen.
                this.camera = null;
            }
        }
        if (VerifyLog.isEnabled()) {
            VerifyLog.debug(TAG, "stopCamera ... end");
        }
    }

    /**
     * 开启预览
     */
    @Override
    public void setPreviewDisplay(final SurfaceHolder surfaceHolder, final float previewRate) throws CameraException {
        if (VerifyLog.isEnabled()) {
            VerifyLog.debug(TAG, "startPreview start ... --previewRate: " + previewRate);
        }
        // A repeated call during preview is ignored, even if the surface or previewRate differ.
        if (previewing) {
            if (VerifyLog.isEnabled()) {
                VerifyLog.warn(TAG, "camera already preview");
            }
            return;
        }

        if (camera == null) {
            throw new CameraException("start preview fail by camera is not open");
        }

        // Parameters are fetched fresh and kept in the field, so the size helpers and
        // getParamPreviewWidth and getParamPreviewHeight read the same object.
        Camera.Parameters cameraParameters = camera.getParameters();
        parameters = cameraParameters;
        if (parameters == null) {
            throw new CameraException("start preview fail by camera parameters get fail");
        }
        try {
            // 256 is the value of ImageFormat.JPEG, so captured pictures are JPEG data.
            parameters.setPictureFormat(256);
            /**
             * 设置照片size
             */
            // 当预览比率发生变化的时候，需要调整图片尺寸
            setPictureSize(previewRate);
            /**
             * 设置预览照片的size
             */
            // 当预览比率发生变化的时候，需要调整预览尺寸
            setPreviewSize(previewRate);
            // The capture rotation for this camera is written to the static
            // DisplayUtil.captureRotation, making it state visible outside this adapter.
            DisplayUtil.captureRotation = DisplayUtil.getCaptureRotation(context, cameraId);

            /**
             * 应该根据屏幕方向设置相机采集方向
             */
            boolean isPortrait = !DisplayUtil.useBackCamera();
            if (VerifyLog.isEnabled()) {
                VerifyLog.debug(TAG, "... run display --DisplayUtil.getDisplayOrientation=" + DisplayUtil.getDisplayOrientation(context,
                        isPortrait, cameraId) + " --getCaptureRotation=" + DisplayUtil.getCaptureRotation(context, cameraId));
            }

            // isPortrait comes from the camera choice, not the screen: it is true when the front
            // camera is used. setDisplayOrientation rotates only the on-screen preview.
            camera.setDisplayOrientation(DisplayUtil.getDisplayOrientation(context, isPortrait, cameraId));

            /**
             * 设置对焦模式
             */
            List<String> focusModes = parameters.getSupportedFocusModes();
            // A null list leaves focusMode unchanged. continuous-video is preferred and applied to
            // the parameters (focusMode 2). If only auto is supported, focusMode records 1, but
            // the camera's focus mode is not changed here.
            if (null != focusModes) {
                if (focusModes.contains("continuous-video")) {
                    parameters.setFocusMode("continuous-video");
                    focusMode = 2;
                } else if (focusModes.contains("auto")) {
                    focusMode = 1;
                }
            }

            // Format, sizes and focus mode are committed in one setParameters call, before the
            // surface is attached and preview is started.
            camera.setParameters(parameters);

            /**
             * 设置预览容器
             */
            camera.setPreviewDisplay(surfaceHolder);
            /**
             * 开启预览
             */
            camera.startPreview();
            // previewing and previewRate are set only after startPreview succeeds. Any failure
            // above releases the camera and wraps the cause.
            previewing = true;
            this.previewRate = previewRate;
        } catch (Exception e) {
            release();
            throw new CameraException("start preview fail", e);
        }
        VerifyLog.debug(TAG, "startPreview ... end");
    }

    /**
     * 设置相机预览尺寸
     */
    private void setPreviewSize(float previewRate) {
        VerifyLog.debug(TAG, "setPreviewSize start ... --previewRate: " + previewRate);
        List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
        // Picks a supported preview size through CamParaUtil from the requested ratio and the
        // constants 540 and 300, then writes it into the shared parameters. This needs the
        // parameters fetched by setPreviewDisplay, and any exception here falls into that method's
        // catch and releases the camera.
        previewSize = CamParaUtil.getInstance().getPropPreviewSize(previewSizes, previewRate, 540, 300);
        parameters.setPreviewSize(previewSize.width, previewSize.height);
        VerifyLog.debug(TAG, "setPreviewSize ... end");
    }

    /**
     * 设置图片尺寸
     */
    private void setPictureSize(float previewRate) {
        VerifyLog.debug(TAG, "setPictureSize start ... --previewRate: " + previewRate);
        List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();
        // Same selection for the picture size, with the single constant 600. It runs before
        // setPreviewSize, and both write into the parameters committed later.
        pictureSize = CamParaUtil.getInstance().getPropPictureSize(pictureSizes, previewRate, 600);
        parameters.setPictureSize(pictureSize.width, pictureSize.height);
        VerifyLog.debug(TAG, "setPictureSize ... end");
    }

    /**
     * 拍照
     */
    @Override
    public void takePicture(PictureDataCallback pictureCallback) throws CameraException {
        if (VerifyLog.isEnabled()) {
            VerifyLog.debug(TAG, "takePicture start ...");
        }
        // A picture can only be taken after setPreviewDisplay has started preview on an open
        // camera.
        if (!previewing || camera == null) {
            throw new CameraException("take picture fail by camera is not open or is not in " +
                    "previewing" + previewing);
        }
        // Stored on the adapter, which PictureTakenCallback holds, before capture starts so it is
        // in place when the JPEG callback fires. Each call replaces the previous listener.
        this.pictureListener = pictureCallback;
        try {
            camera.takePicture(null, null, this.pictureCallback);
        } catch (Exception e) {
            release();
            throw new CameraException("take picture fail", e);
        }
        if (VerifyLog.isEnabled()) {
            VerifyLog.debug(TAG, "takePicture... end");
        }
    }

    /**
     * 获取相机参数
     */
    @Override
    public Camera.Parameters getParameters() throws CameraException {
        // Returns null rather than throwing when no camera is open. A read failure releases the
        // camera.
        if (camera != null) {
            try {
                parameters = camera.getParameters();
                return parameters;
            } catch (Exception e) {
                release();
                throw new CameraException("camera get params fail", e);
            }
        }
        return null;
    }

    @Override
    public boolean isPreviewing() {
        // Reports whether a camera is held rather than reading the previewing flag, so it is also
        // true between open and setPreviewDisplay.
        return camera != null;
    }

    @Override
    public boolean isOpened() {
        return false;
    }

    /**
     * Scans camera indexes from 0 and returns the first whose facing matches. It returns -1 when
     * none matches or when the API level is 8 or lower, where getNumberOfCameras is not available.
     */
    private int findCameraId(int cameraDirFacing) {
        if (Build.VERSION.SDK_INT > 8) {
            int numberOfCameras = Camera.getNumberOfCameras();
            for (int camIdx = 0; camIdx < numberOfCameras; camIdx++) {
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(camIdx, cameraInfo);
                if (cameraInfo.facing == cameraDirFacing) {
                    if (VerifyLog.isEnabled()) {
                        VerifyLog.info(TAG, "... Camera found " + cameraDirFacing);
                    }
                    return camIdx;
                }
            }
        }
        return -1;
    }

    private int findBackFacingCamera() {
        if (VerifyLog.isEnabled()) {
            VerifyLog.debug(TAG, "findBackFacingCamera start ...");
        }
        int foundCameraId = -1;
        if (Build.VERSION.SDK_INT > 8) {
            foundCameraId = findCameraId(Camera.CameraInfo.CAMERA_FACING_BACK);
        }
        if (VerifyLog.isEnabled()) {
            VerifyLog.debug(TAG, "findBackFacingCamera ... end --cameraId: " + foundCameraId);
        }
        return foundCameraId;
    }

    private int findFrontFacingCamera() {
        if (VerifyLog.isEnabled()) {
            VerifyLog.debug(TAG, "findFrontFacingCamera start ...");
        }
        int foundCameraId = -1;
        if (Build.VERSION.SDK_INT > 8) {
            foundCameraId = findCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT);
        }
        if (VerifyLog.isEnabled()) {
            VerifyLog.debug(TAG, "findFrontFacingCamera ... end --cameraId: " + foundCameraId);
        }
        return foundCameraId;
    }

    /**
     * Static accessors give other classes direct access to the adapter's camera, picture listener
     * and previewing flag. setPreviewing returns the value it assigns.
     */
    public static Camera getCamera(CameraAdapter adapter) {
        return adapter.camera;
    }

    public static PictureDataCallback getPictureListener(CameraAdapter adapter) {
        return adapter.pictureListener;
    }

    public static boolean setPreviewing(CameraAdapter adapter, boolean previewing) {
        return adapter.previewing = previewing;
    }

    /**
     * 创建拍照Callback实例化对象
     */
    public Camera.PictureCallback pictureCallback = new PictureTakenCallback(this);

    public int getPreviewHeight() {
        return previewHeight;
    }

    public void setPreviewHeight(int previewHeight) {
        this.previewHeight = previewHeight;
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public void setPreviewWidth(int previewWidth) {
        this.previewWidth = previewWidth;
    }

    /**
     * Read the size actually set in the fetched parameters, or 0 before setPreviewDisplay has
     * fetched them. These can differ from previewWidth and previewHeight, which only hold the
     * configured request.
     */
    public int getParamPreviewHeight() {
        return parameters != null ? parameters.getPreviewSize().height : 0;
    }

    public int getParamPreviewWidth() {
        return parameters != null ? parameters.getPreviewSize().width : 0;
    }

    public int getCameraId() {
        return cameraId;
    }
}
