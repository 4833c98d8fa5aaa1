/*
 * Serves a bound service's remote calls: it analyses a single camera frame, extracts a face
 * feature from an encoded image, and drives an interactive verification session. processSync
 * routes by state to processYuvFrame or extractFeature. processYuvFrame runs a short-lived
 * ALBiometricsService and blocks until FaceResultListener releases a latch. The session calls
 * share the navigator and callback stored on the owning service, so finishSession and
 * restartSession do nothing until process2 has created the navigator. The face recognizer is
 * created on the first extraction and kept for later calls.
 */
package com.alibaba.security.biometrics.build;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.alibaba.security.biometrics.aidl.AuthAidlService;
import com.alibaba.security.biometrics.facerecognition.FaceFeature;
import com.alibaba.security.biometrics.facerecognition.FaceRecognizerFactory;
import com.alibaba.security.biometrics.facerecognition.IFaceRecognizer;
import com.alibaba.security.biometrics.service.ALBiometricsService;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class AuthAidlImpl extends AuthAidlInterface.AuthAidlStub {

    /**
     * Created by initRecognizer and reset to null when its init fails, so a non-null value means
     * init returned 0.
     */
    public IFaceRecognizer recognizer;

    /**
     * Owning service: it supplies the application context and holds the navigator and auth
     * callback shared by the session calls.
     */
    public final AuthAidlService service;

    public AuthAidlImpl(final AuthAidlService service) {
        this.service = service;
    }

    /**
     * 获取特征前的初始化
     *
     * @param modelPath 模型目录
     * @return 结果码
     */
    public int initRecognizer(String modelPath) {
        // Returns 0 at once when a recognizer already exists, so the model path is only read until
        // one init succeeds. Returns 400 when the factory gives no instance; otherwise it returns
        // the init result code.
        if (recognizer == null) {
            recognizer = FaceRecognizerFactory.getInstance();
            if (recognizer == null) {
                Log.e("FaceRecognizer",
                        "Failed to init FaceRecognizer, "
                                + "FaceRecognizerFactory.getInstance() return null");
                return 400;
            }
            Log.d("FaceRecognizer", "FaceRecognizerFactory.getInstance(), version="
                    + recognizer.getVersion());

            // 提供模型的存储路径
            Bundle extra = new Bundle();
            extra.putString("KEY_FACEMODEL_PATH", modelPath);
            // When init fails, recognizer is cleared, so the next call tries again.
            int result = recognizer.init(service.getApplicationContext(), extra);
            Log.e("AuthAidlService", "FaceRecognizer.init, result=" + result);
            if (result != 0) {
                recognizer = null;
            }
            return result;
        }
        return 0;
    }

    @Override
    public Bundle processSync(int state, Bundle params) {
        // Stays null for any state other than 0 or 1, and also when the handler throws, because
        // every Throwable is logged and swallowed here.
        Bundle result = null;
        try {
            Log.d("AuthAidlService",
                    "processSync cmd=" + state + ", params=" + params);
            if (state == 0) {
                // state = 0 接受 YUV 帧
                result = processYuvFrame(params);
            } else if (state == 1) {// state = 1 提取特征
                result = extractFeature(params);
            }
        } catch (Throwable e) {
            Log.e("AuthAidlService", "AuthAidlService.processSync", e);
        }
        return result;
    }

    @Override
    public Bundle processYuvFrame(Bundle params) {
        // All four keys are required; if any is missing the call returns null instead of a partial
        // result.
        if (!params.containsKey("yuv")
                || !params.containsKey("width")
                || !params.containsKey("height")
                || !params.containsKey("angle")) {
            Log.e("AuthAidlService",
                    "Failed FACE_KEY_YUV=" + params.containsKey("yuv")
                            + ", FACE_KEY_WIDTH=" + params
                            .containsKey("width")
                            + ", FACE_KEY_HEIGHT=" + params
                            .containsKey("height")
                            + ", FACE_KEY_ANGLE=" + params
                            .containsKey("angle"));
            return null;
        }

        // FaceResultListener.onFinish counts this down for every result code.
        final CountDownLatch latch = new CountDownLatch(1);
        final byte[] yuvData = params.getByteArray("yuv");
        final int width = params.getInt("width");
        final int height = params.getInt("height");
        final int angle = params.getInt("angle");

        // The result starts as a copy of the inputs without the raw frame, so width, height and
        // angle come back to the caller next to the detection fields the listener adds.
        final Bundle resultBundle = new Bundle();
        resultBundle.putAll(params);
        resultBundle.remove("yuv");

        // A new service for each frame: it is started, given exactly one frame, then stopped and
        // released below.
        final ALBiometricsService biometricsService = new ALBiometricsService(
                service.getApplicationContext());
        biometricsService.setOnFinishListener(
                new FaceResultListener(this, resultBundle, latch));
        biometricsService.start();
        biometricsService.process(yuvData, width, height, angle);

        try {
            // Waits at most 15 seconds. On timeout or interruption the method goes on, and if the
            // listener has not run yet the bundle holds only the echoed inputs.
            latch.await(15, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            //Not deal
        }
        // Stop and release run after the wait whether or not a result arrived.
        biometricsService.stop();
        biometricsService.release();

        return resultBundle;
    }

    @Override
    public void process2(int state, Bundle params, final AuthCallback callback)
            throws RemoteException {
        // Without a callback nothing can report progress or errors, so the call is dropped.
        if (callback == null) {
            Log.e("AuthAidlService",
                    "callback is null, "
                            + "process(int cmd, Bundle params, final IAuthCallback callback)");
            return;
        }

        try {
            // The navigator is built only once and keeps the params of that first call, while the
            // callback is replaced on every call.
            if (service.navigator == null) {
                service.navigator = new AuthNavigator(this, service, params);
            }
            service.authCallback = callback;
            // Only state 0 starts the flow; any other state just registers the callback.
            if (state == 0) {
                service.navigator.start(service);
            }
        } catch (Throwable e) {
            // A failure is reported to the callback twice. First comes a record bundle with the
            // message, source, flattened stack trace and the fixed code 10099. Then comes an error
            // with code -10000 and the same bundle.
            Log.e("AuthAidlService", "AuthAidlService.process", e);
            Bundle record = new Bundle();
            record.putString("msg", e.getMessage());
            StringBuilder sb = new StringBuilder();
            sb.append(e.getMessage());
            sb.append(" ");
            if (e.getStackTrace() != null) {
                for (StackTraceElement t : e.getStackTrace()) {
                    sb.append(t);
                    sb.append(" ");
                }
            }
            record.putString("source", "AuthAidlService.process");
            record.putString("stack", sb.toString());
            record.putString("code", "10099");
            record.putString("eventId", "10099");
            record.putString("version", "4.2.1 20200728");
            callback.record("doRecord", record);
            callback.onError(-10000, record);
        }
    }

    @Override
    public Bundle finishSession(int resultCode, Bundle resultInfo) {
        try {
            // Has no effect before process2 has created the navigator; failures are logged, and
            // null is always returned.
            if (service.navigator != null) {
                service.navigator.finish(service, resultCode, resultInfo);
            }
        } catch (Throwable e) {
            Log.e("AuthAidlService", "AuthAidlService.process", e);
        }
        return null;
    }

    @Override
    public Bundle extractFeature(Bundle params) {
        if (!params.containsKey("imgData")) {
            Log.e("AuthAidlService", "Failed  !params.containsKey(FACE_KEY_IMAGE_DATA)");
            return null;
        }

        // Preset to -1; each later path that returns this bundle overwrites it with the actual
        // code.
        Bundle result = new Bundle();
        result.putInt("result", -1);
        byte[] imgData = params.getByteArray("imgData");
        // If BitmapFactory cannot decode the bytes, the method returns null instead of a result
        // code.
        Bitmap bitmap = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
        if (bitmap == null) {
            return null;
        }

        // modelPath is read only while no recognizer exists. A non-zero init code, for example 400
        // when the factory returns none, is returned under result.
        if (recognizer == null) {
            String modelPath = params.getString("modelPath");
            int resultCode = initRecognizer(modelPath);
            if (resultCode != 0) {
                Log.e("AuthAidlService", "createFaceRecognizer Failed  result=" + resultCode);
                result.putInt("result", resultCode);
                return result;
            }
        }
        FaceFeature faceFeature = recognizer.extractFeature(bitmap);
        result.putInt("result", faceFeature.getResult());
        // The feature bytes are added only on success, so callers must check for result 0 before
        // reading feature.
        if (faceFeature.getResult() == 0) {
            result.putByteArray("feature", faceFeature.getFeature());
        } else {
            Log.e("AuthAidlService", "Failed to extractFeature result=" + faceFeature.getResult());
        }
        return result;
    }

    @Override
    public Bundle restartSession(Bundle params) {
        try {
            // Like finishSession, this does nothing until process2 has built the navigator.
            if (service.navigator != null) {
                service.navigator.restart(service, params);
            }
        } catch (Throwable e) {
            Log.e("AuthAidlService", "AuthAidlService.process", e);
        }
        return null;
    }

    @Override
    public String getVersion() {
        // A fixed string; process2 puts the same string into its error records.
        return "4.2.1 20200728";
    }
}
