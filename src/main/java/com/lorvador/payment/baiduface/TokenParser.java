/*
 * Turns a token JSON response into a FaceToken. A missing "access_token" becomes an empty string
 * through optString. Malformed JSON is rethrown as FaceException code 11000.
 */
package com.lorvador.payment.baiduface;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenParser implements JsonParser2<FaceToken> {
    public FaceToken parse(String response) throws FaceException {
        try {
            FaceToken token = new FaceToken();
            token.setRawResponse(response);
            JSONObject object = new JSONObject(response);
            token.setToken(object.optString("access_token"));
            token.setExpiresIn(object.optInt("expires_in"));
            return token;
        } catch (JSONException e) {
            e.printStackTrace();
            throw new FaceException(11000, "Json parse error", e);
        }
    }
}
