package com.lorvador.payment.baiduface;

/**
 * 把接口返回的 JSON 文本解析为结果对象。
 */
public interface JsonParser2<T> {
    /**
     * Throws FaceException for error responses as well as malformed text.
     */
    T parse(String json) throws FaceException;
}
