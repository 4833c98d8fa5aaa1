/*
 * Camera controller that forwards each call to a replaceable delegate set through setDelegate.
 * Without a delegate, open, setPreviewDisplay, takePicture and release do nothing, isOpened and
 * isPreviewing report false and getParameters returns null, so the object can be handed out before
 * a real camera exists. CameraException from the delegate propagates unchanged.
 */
package com.alibaba.security.biometrics.build;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

/**
 * <p>
 * 前往摄像头 设置 委托摄像头<br>
 * <br>
 * 实现自 {@link CameraController}
 */
public class ForwardingCamera implements CameraController {
    /**
     * Can be swapped at any time; each later call goes to whichever delegate is current, and null
     * turns the forwarder back into a no-op.
     */
    public CameraController delegate;

    public ForwardingCamera() {
    }

    @Override
    public void open(final Context context, final PreviewCallback previewCallback)
        throws CameraException {
        if (delegate != null) {
            delegate.open(context, previewCallback);
        }
    }

    @Override
    public void setPreviewDisplay(final SurfaceHolder holder, final float secondClickTime)
        throws CameraException {
        if (delegate != null) {
            delegate.setPreviewDisplay(holder, secondClickTime);
        }
    }

    @Override
    public void takePicture(final PictureDataCallback pictureDataCallback)
        throws CameraException {
        if (delegate != null) {
            delegate.takePicture(pictureDataCallback);
        }
    }

    public void setDelegate(final CameraController delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean isOpened() {
        return delegate != null && delegate.isOpened();
    }

    @Override
    public boolean isPreviewing() {
        return delegate != null && delegate.isPreviewing();
    }

    @Override
    public Camera.Parameters getParameters() throws CameraException {
        if (delegate != null) {
            return delegate.getParameters();
        }
        return null;
    }

    @Override
    public void release() throws CameraException {
        if (delegate != null) {
            delegate.release();
        }
    }
}
