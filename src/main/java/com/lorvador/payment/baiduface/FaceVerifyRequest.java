/*
 * Collects verification request fields in a string map and serializes them as one flat JSON
 * object, which HttpClient.post puts into the request body. Each setter overwrites any earlier
 * value stored under the same key.
 */
package com.lorvador.payment.baiduface;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 人脸实名认证（face/v3/person/verify）的请求参数，以 JSON 发送。
 */
public class FaceVerifyRequest {
    private Map<String, String> params = new HashMap<>();

    public void setImage(String image) {
        params.put("image", image);
    }

    public void setImageType(String imageType) {
        params.put("image_type", imageType);
    }

    public void setQualityControl(String qualityControl) {
        params.put("quality_control", qualityControl);
    }

    public void setLivenessControl(String livenessControl) {
        params.put("liveness_control", livenessControl);
    }

    /**
     * Null values are skipped, so the key stays absent from the map; the fixed setters above store
     * whatever they are given, null included.
     */
    public void putParam(String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }

    /**
     * HashMap iteration decides the key order in the JSON, so that order is not fixed. A
     * JSONException is only printed, and the JSON built up to that point is still returned.
     */
    public String getJsonParams() {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
