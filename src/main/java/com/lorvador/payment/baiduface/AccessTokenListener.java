/*
 * Receives either a parsed face API result or a FaceException from HttpClient.
 */
package com.lorvador.payment.baiduface;

/**
 * 人脸接口的回调：成功返回结果，失败返回 FaceException。
 */
public interface AccessTokenListener<T> {
    void onResult(T result);

    void onError(FaceException error);
}
