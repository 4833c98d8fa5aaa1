/*
 * Checked exception for camera operations that carries an integer error code along with the
 * message or cause. Constructors that take a message or cause but no code set it to -10102.
 */
package com.alibaba.security.biometrics.build;

/**
 * Camera统一异常类
 *
 */
public class CameraException extends Exception {
    /**
     * 异常错误码，默认为-10102
     */
    public int mErrorCode;

    /**
     * This constructor sets no code, so getErrorCode returns 0 here rather than -10102.
     */
    public CameraException() {
    }

    /**
     * Only this constructor lets the caller choose the code.
     */
    public CameraException(int errCode, String detailMessage) {
        super(detailMessage);
        mErrorCode = errCode;
    }

    public CameraException(String detailMessage) {
        super(detailMessage);
        mErrorCode = -10102;
    }

    public CameraException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
        mErrorCode = -10102;
    }

    public CameraException(Throwable throwable) {
        super(throwable);
        mErrorCode = -10102;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
