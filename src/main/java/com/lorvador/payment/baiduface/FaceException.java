/*
 * Checked exception that carries an int error code with its message and cause. HttpClient and the
 * parsers use API error codes, 10000 for network failures and 11000 for unreadable JSON, and
 * toString puts the code in brackets before the message.
 */
package com.lorvador.payment.baiduface;

/**
 * 带错误码的人脸接口异常（错误码为接口返回的 error_code，或本地错误码）。
 */
public class FaceException extends Exception {
    private int errorCode;

    public FaceException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "FaceException[" + errorCode + "] " + getMessage();
    }
}
