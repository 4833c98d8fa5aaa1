/*
 * Joins map entries as key=value pairs separated by &, percent-encoding keys and values with
 * UrlEncoder so spaces become + and an existing % is escaped again.
 */
package com.lorvador.payment.baiduface;

import java.util.Map;

/**
 * 把参数编码为 application/x-www-form-urlencoded 形式：key=value&key=value。
 */
public class FormEncoder {

    public static String encode(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The separator goes before every pair except the first. An empty map yields an empty
            // string, and a null value is encoded as an empty string.
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(UrlEncoder.encode(entry.getKey(), "", false, true));
            builder.append('=');
            builder.append(UrlEncoder.encode(entry.getValue(), "", false, true));
        }
        return builder.toString();
    }
}
