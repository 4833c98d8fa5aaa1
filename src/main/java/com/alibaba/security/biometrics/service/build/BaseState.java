/*
 * Base class for the detection states. The constructor reads the service, its params, the face
 * frame data and the detect listener from the context once. The final helpers forward tasks and
 * messages back to that same context.
 */
package com.alibaba.security.biometrics.service.build;

import android.os.Message;

import com.alibaba.security.biometrics.service.ALBiometricsService;
import com.alibaba.security.biometrics.service.model.params.ALBiometricsParams;

/**
 * 状态管理基类；
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class BaseState extends State
    implements DetectCallback {

    // Log tag shared by the debug output of every state and by the error log in FaceImageTask.
    public static final String STATE_TAG = "ALBiometricsState";

    public BiometricsContext context;
    public ALBiometricsService service;
    public ALBiometricsParams params;
    public FaceFrameData sessionData;
    public DetectListener resources;

    // The context must be non-null and must return a service, because the params are read from
    // that service during construction.
    public BaseState(BiometricsContext context) {
        this.context = context;
        this.service = this.context.getService();
        this.params = service.getParams();
        this.sessionData = this.context.getFaceFrameData();
        this.resources = this.context.getDetectListener();
    }

    /**
     * 投递Task
     *
     * @param task 要投递的任务
     */
    public final void dispatchTask(Task task) {
        this.context.postTask(task);
    }

    /**
     * 用来更新params；为null时忽略
     *
     * @param params 新的参数
     */
    public final void setParams(ALBiometricsParams params) {
        if (params != null) {
            this.params = params;
        }
    }

    /**
     * 派发消息
     *
     * @param msg 要派发的消息
     */
    public final void dispatchMessage(Message msg) {
        this.context.sendMessage(msg);
    }
}
