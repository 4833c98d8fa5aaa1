/*
 * Sends face API requests through one shared OkHttpClient and routes each reply through a parser
 * to a listener. getAccessToken posts to the url with the query string appended, and stores the
 * returned token in FaceAuthManager before passing it on. post builds a MultipartRequestBody from
 * a FaceVerifyRequest and FileUploadParams. Both go through execute, which enqueues the call and
 * parses the body on OkHttp's thread. Success and failure are then posted to the main looper.
 */
package com.lorvador.payment.baiduface;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 百度人脸接口的 HTTP 客户端（OkHttp）：获取 access_token，提交人脸实名认证。
 * 请求在后台执行，回调在主线程。
 */
public class HttpClient {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile HttpClient instance;
    private OkHttpClient client;
    private Handler handler;

    private HttpClient() {
    }

    public static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    /**
     * Lazily creates the client and the main-thread handler once. execute calls this before every
     * request, so an explicit call beforehand is optional.
     */
    public void init() {
        if (client == null) {
            client = new OkHttpClient();
            handler = new Handler(Looper.getMainLooper());
        }
    }

    // 获取 access_token，成功后交给 FaceAuthManager 保存
    public void getAccessToken(final AccessTokenListener<FaceToken> listener, String url, String params) {
        // params is concatenated directly onto url, so any ? separator and any encoding must
        // already be in params. The POST body is empty.
        Request request = new Request.Builder()
                .url(url + params)
                .post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), ""))
                .build();
        execute(request, new TokenParser(), new AccessTokenListener<FaceToken>() {
            @Override
            public void onResult(FaceToken result) {
                // The token is saved before the caller's listener runs, so it is already stored
                // when onResult is reached.
                FaceAuthManager.getInstance().setAccessToken(result.getToken());
                listener.onResult(result);
            }

            @Override
            public void onError(FaceException error) {
                listener.onError(error);
            }
        });
    }

    // 提交请求参数（JSON），key 为上传文件的字段名
    public void post(String url, String key, FaceVerifyRequest params, FileUploadParams uploadParams,
                     AccessTokenListener<FaceVerifyResult> listener) {
        MultipartRequestBody body = new MultipartRequestBody();
        // The JSON request fields, the extra text fields and the files all go into this one body;
        // key names the field that the files are sent under.
        body.setExtraBody(params.getJsonParams());
        body.setParams(uploadParams.getStringParams());
        body.setFiles(uploadParams.getFileParams());
        body.setFileFiled(key);
        Request request = new Request.Builder().url(url).post(body).build();
        execute(request, new FaceVerifyResult.Parser(), listener);
    }

    private <T> void execute(Request request, final JsonParser2<T> parser, final AccessTokenListener<T> listener) {
        // Guarantees client and handler exist; without this call, a request made before init would
        // use a null client.
        init();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // Transport failures such as no connection or a timeout become local code 10000.
                deliverError(listener, new FaceException(10000, "Network error", e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A missing body is parsed as "", which FaceVerifyResult.Parser rejects with
                // 11000, so it reaches the listener as an error.
                String text = response.body() == null ? "" : response.body().string();
                try {
                    // Parsing runs on OkHttp's background thread; only the listener call is posted
                    // to the main thread.
                    final T result = parser.parse(text);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResult(result);
                        }
                    });
                } catch (FaceException e) {
                    // API error codes and parse failures reach the listener through the same path
                    // as network errors.
                    deliverError(listener, e);
                }
            }
        });
    }

    /**
     * Posts to the main looper so onError runs on the UI thread, like onResult.
     */
    private <T> void deliverError(final AccessTokenListener<T> listener, final FaceException error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(error);
            }
        });
    }
}
