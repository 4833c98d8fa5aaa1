/*
 * Turns the push SDK's results for tag, tag-check, alias and mobile-number operations into log
 * lines. Each handler builds a label from its message and passes it to log, which writes a success
 * line when getErrorCode() is 0 and an error line with the code otherwise.
 */
package com.lorvador.payment.service;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;

import app.log.debug.util.DebugLog;

/**
 * 处理推送 SDK 的标签、别名、手机号操作结果：错误码为 0 表示成功，结果写入日志。
 */
public class PushResultHandler {
    /**
     * instance is volatile so that a thread seeing a non-null value also sees the object fully
     * built, which the double-checked getInstance relies on.
     */
    private static volatile PushResultHandler instance;

    private PushResultHandler() {
    }

    public static PushResultHandler getInstance() {
        if (instance == null) {
            synchronized (PushResultHandler.class) {
                // The second check under the lock catches another thread that created the instance
                // after the first check.
                if (instance == null) {
                    instance = new PushResultHandler();
                }
            }
        }
        return instance;
    }

    /**
     * 标签操作结果
     */
    public void handleTagResult(Context context, JPushMessage message) {
        log("tags " + message.getTags(), message);
    }

    /**
     * 查询标签绑定状态的结果
     */
    public void handleCheckTagResult(Context context, JPushMessage message) {
        log("check tag " + message.getCheckTag() + " bound=" + message.getTagCheckStateResult(), message);
    }

    /**
     * 别名操作结果
     */
    public void handleAliasResult(Context context, JPushMessage message) {
        log("alias " + message.getAlias(), message);
    }

    /**
     * 手机号操作结果
     */
    public void handleMobileNumberResult(Context context, JPushMessage message) {
        log("mobile number " + message.getMobileNumber(), message);
    }

    private void log(String operation, JPushMessage message) {
        // 0 is the only success code; any other value, negative or positive, goes to the error
        // branch.
        if (message.getErrorCode() == 0) {
            DebugLog.log("推送 " + operation + " 操作成功");
        } else {
            DebugLog.error("推送 " + operation + " 操作失败, errorCode = " + message.getErrorCode());
        }
    }
}
