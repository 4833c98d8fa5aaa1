/*
 * Holds the similarity score from a face verification response. Its Parser turns the response text
 * into that object, or into a FaceException.
 */
package com.lorvador.payment.baiduface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人脸实名认证结果：result.score 为与公安照片的相似度（0~100）。
 */
public class FaceVerifyResult {
    private double score;

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    // 解析接口返回；error_code 不为 0 时抛出对应错误码的 FaceException
    public static class Parser implements JsonParser2<FaceVerifyResult> {
        @Override
        public FaceVerifyResult parse(String json) throws FaceException {
            try {
                JSONObject object = new JSONObject(json);
                // optInt gives 0 when error_code is missing, so a response without it counts as
                // success.
                int errorCode = object.optInt("error_code");
                if (errorCode != 0) {
                    throw new FaceException(errorCode, object.optString("error_msg"), null);
                }
                FaceVerifyResult result = new FaceVerifyResult();
                JSONObject data = object.optJSONObject("result");
                // With no result object the score stays 0.0; a result object without a score
                // yields the optDouble default of NaN.
                if (data != null) {
                    result.setScore(data.optDouble("score"));
                }
                return result;
            } catch (JSONException e) {
                // Text that is not a JSON object, such as the empty string HttpClient passes for a
                // missing body, maps to local code 11000.
                throw new FaceException(11000, "Json parse error", e);
            }
        }
    }
}
