/*
 * Holds the access token parsed from a token response. Only the token string is stored.
 */
package com.lorvador.payment.baiduface;

public class FaceToken {
    private String token;

    public void setExpiresIn(int expires) {
    }

    public String getToken() {
        return this.token;
    }

    public void setRawResponse(String rawMsg) {
    }

    public void setToken(String token2) {
        this.token = token2;
    }
}
