/*
 * Receives push SDK callbacks and routes them. Custom message text is rebroadcast inside the app,
 * and registration sends a broadcast of its own. Tag, alias and mobile-number operation results go
 * to the PushResultHandler singleton before the superclass handler runs. Notification-button taps
 * are only logged by their action extra, and opening a notification starts MessageCenterActivity
 * with the title and content, but only when a user id and login token are stored in the
 * "lorvador.User" preferences. Connection changes, command results, arrivals and dismissals have
 * empty handlers and cause no action.
 */
package com.lorvador.payment.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.lorvador.payment.activity.MessageCenterActivity;

import app.log.debug.util.DebugLog;

/**
 * 推送的自定义回调接收器
 */
public class JPushReceiver extends JPushMessageReceiver {

    /**
     * 自定义消息回调
     */
    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        // Relays the custom message text as the "msg" extra of a broadcast; only receivers
        // in this app registered for this action see it.
        Intent msgIntent = new Intent("com.jiguang.demo.message");
        msgIntent.setPackage(context.getPackageName());
        msgIntent.putExtra("msg", customMessage.message);
        context.sendBroadcast(msgIntent);
    }

    @Override
    public void onRegister(Context context, String s) {
        // The broadcast carries no extras, so the registration id parameter s is not passed on; no
        // package is set on it either, unlike the message broadcast above.
        Intent registrationIntent = new Intent("com.jiguang.demo.register");
        context.sendBroadcast(registrationIntent);
    }

    @Override
    public void onConnected(Context context, boolean isConnected) {

    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {

    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        // Each of the four operation-result callbacks hands the message to the PushResultHandler
        // singleton first and calls the superclass implementation afterwards.
        PushResultHandler.getInstance().handleTagResult(context, jPushMessage);
        super.onTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        PushResultHandler.getInstance().handleCheckTagResult(context, jPushMessage);
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        PushResultHandler.getInstance().handleAliasResult(context, jPushMessage);
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        PushResultHandler.getInstance().handleMobileNumberResult(context, jPushMessage);
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {

    }

    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        // The action key is read from the click intent's extras; a null value logs an error and
        // ends the method.
        String nActionExtra = intent.getExtras().getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA");
        if (nActionExtra == null) {
            DebugLog.error("***********极光推送 JPushReceiver onMultiActionClicked ACTION_NOTIFICATION_CLICK_ACTION nActionExtra is null");
            return;
        }
        // Only my_extra1, my_extra2 and my_extra3 are recognized, and every branch, including the
        // fallback for other values, only writes a log line with no UI change.
        if (nActionExtra.equals("my_extra1")) {
            DebugLog.log("***********极光推送 JPushReceiver onMultiActionClicked 用户点击通知栏按钮一");
        } else if (nActionExtra.equals("my_extra2")) {
            DebugLog.log("***********极光推送 JPushReceiver onMultiActionClicked 用户点击通知栏按钮二");
        } else if (nActionExtra.equals("my_extra3")) {
            DebugLog.log("***********极光推送 JPushReceiver onMultiActionClicked 用户点击通知栏按钮三");
        } else {
            DebugLog.log("***********极光推送 JPushReceiver onMultiActionClicked 用户点击通知栏按钮未定义");
        }
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        try {
            //打开自定义的Activity
            SharedPreferences sharedPreferences = context.getSharedPreferences("lorvador.User", Context.MODE_PRIVATE);
            // Missing keys default to "", so an absent value and an empty stored value are both
            // treated as not logged in.
            String user_id = sharedPreferences.getString("user_id", "");
            String login_token = sharedPreferences.getString("login_token", "");

            // 判断有没有登录信息
            if (user_id.isEmpty() || login_token.isEmpty()) {
                // Without both values the tap does nothing and no activity opens.
                return;
            }

            Intent i = new Intent(context, MessageCenterActivity.class);
            Bundle bundle = new Bundle();
            // The title and content are stored under the push SDK's own extra key names, so the
            // opened activity reads them with these same keys.
            bundle.putString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", notificationMessage.notificationTitle);
            bundle.putString("cn.jpush.android.ALERT", notificationMessage.notificationContent);
            i.putExtras(bundle);
            // Starting an activity from the receiver's context needs FLAG_ACTIVITY_NEW_TASK, and
            // CLEAR_TOP removes activities above an existing MessageCenterActivity in that task.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);//打开新的Activity一定要加这
            context.startActivity(i);
        } catch (Throwable throwable) {

        }
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {

    }

    @Override
    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
        super.onNotificationSettingsCheck(context, isOn, source);
    }
}
