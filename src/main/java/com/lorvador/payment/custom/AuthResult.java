/*
 * Reads resultStatus and result from a raw result map and extracts the result_code value from the
 * &-separated result string, optionally removing surrounding double quotes.
 */
package com.lorvador.payment.custom;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝授权结果。result 为 "key=value&key=value" 形式，resultCode 取自其中的 result_code。
 */
public class AuthResult {
    private String resultStatus;
    private String result;
    private String resultCode;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        // A null map leaves all three fields null.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        if (!TextUtils.isEmpty(result)) {
            for (String value : result.split("&")) {
                // Only the first pair that starts with result_code is used; if no pair does,
                // resultCode stays null.
                if (value.startsWith("result_code")) {
                    resultCode = getValue("result_code=", value, removeBrackets);
                    break;
                }
            }
        }
    }

    private String getValue(String header, String data, boolean removeBrackets) {
        String value = data.substring(header.length());
        // 去掉两端的引号
        if (removeBrackets && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
            value = value.substring(1, value.length() - 1);
        }
        return value;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getResultCode() {
        return resultCode;
    }
}
