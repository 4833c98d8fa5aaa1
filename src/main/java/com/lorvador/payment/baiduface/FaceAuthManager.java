/*
 * Keeps one shared client for the face-verification web service. It builds request URLs and hands
 * the HTTP work to the shared HttpClient. The caller runs init first, then requestAccessToken. A
 * token must be stored with setAccessToken before verifyPerson, because every verify URL carries
 * that stored token as a query parameter.
 */
package com.lorvador.payment.baiduface;

import android.content.Context;

public class FaceAuthManager {
    /**
     * Volatile, so double-checked locking in getInstance never publishes a half-built object to
     * another thread.
     */
    private static volatile FaceAuthManager instance;
    private String accessToken;

    private FaceAuthManager() {
    }

    public static FaceAuthManager getInstance() {
        if (instance == null) {
            synchronized (FaceAuthManager.class) {
                if (instance == null) {
                    instance = new FaceAuthManager();
                }
            }
        }
        return instance;
    }

    private String withAccessToken(String baseUrl) {
        return new StringBuilder(baseUrl).append("?").append("access_token").append("=").append(this.accessToken).toString();
    }

    /**
     * Only initialises the shared HttpClient. The context argument is not used.
     */
    public void init(Context context) {
        HttpClient.getInstance().init();
    }

    /**
     * Sends a client-credentials grant. Keys "K" and "S" give the parameter string
     * "client_id=K&client_secret=S&grant_type=client_credentials", passed apart from the endpoint
     * URL.
     */
    public void requestAccessToken(AccessTokenListener<FaceToken> listener, String apiKey, String secretKey) {
        HttpClient.getInstance().getAccessToken(listener, "https://aip.baidubce.com/oauth/2.0/token?", "client_id=" + apiKey + "&client_secret=" + secretKey + "&grant_type=client_credentials");
    }

    public void setAccessToken(String accessToken2) {
        this.accessToken = accessToken2;
    }

    public void verifyPerson(FaceVerifyRequest request, AccessTokenListener<FaceVerifyResult> listener) {
        FileUploadParams imageParams = new FileUploadParams();
        HttpClient.getInstance().post(withAccessToken("https://aip.baidubce.com/rest/2.0/face/v3/person/verify"), "image", request, imageParams, listener);
    }
}
