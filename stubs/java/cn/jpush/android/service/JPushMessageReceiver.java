// Stand-in for the JPush SDK: cn.jpush.android.service.JPushMessageReceiver. No push arrives here; the SDK's report to
// the app's receiver is a broadcast of action RECEIVE_MESSAGE for the app's package (what the manifest's receiver
// listens to), and this stand-in reads it in one plain form: extra EVENT names the event (JPushInterface's
// ACTION_MESSAGE_RECEIVED, ACTION_NOTIFICATION_RECEIVED, ACTION_NOTIFICATION_OPENED, ACTION_REGISTRATION_ID, or
// ALIAS_RESULT), the other extras carry its content (JPushInterface's EXTRA_* keys; ALIAS_RESULT: "alias",
// "error_code"). A test's broadcast plays the SDK; onReceive calls the callback the SDK would call.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
	public static final String RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
	public static final String EVENT = "event";
	public static final String ALIAS_RESULT = "alias_result";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only these events are read, so onConnected, onTagOperatorResult and the other callbacks
		// never fire here, while the SDK calls them.
		String event = intent.getStringExtra(EVENT);
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(event)) {
			CustomMessage message = new CustomMessage();
			message.message = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
			onMessage(context, message);
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(event) || JPushInterface.ACTION_NOTIFICATION_OPENED.equals(event)) {
			NotificationMessage message = new NotificationMessage();
			message.notificationTitle = intent.getStringExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE);
			message.notificationContent = intent.getStringExtra(JPushInterface.EXTRA_ALERT);
			if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(event)) onNotifyMessageOpened(context, message);
			else onNotifyMessageArrived(context, message);
		} else if (JPushInterface.ACTION_REGISTRATION_ID.equals(event)) {
			onRegister(context, intent.getStringExtra(JPushInterface.EXTRA_REGISTRATION_ID));
		} else if (ALIAS_RESULT.equals(event)) {
			JPushMessage message = new JPushMessage();
			message.setAlias(intent.getStringExtra("alias"));
			message.setErrorCode(intent.getIntExtra("error_code", 0));
			onAliasOperatorResult(context, message);
		}
	}

	public void onMessage(Context context, CustomMessage message) {
	}

	public void onRegister(Context context, String registrationId) {
	}

	public void onConnected(Context context, boolean isConnected) {
	}

	public void onCommandResult(Context context, CmdMessage message) {
	}

	public void onTagOperatorResult(Context context, JPushMessage message) {
	}

	public void onCheckTagOperatorResult(Context context, JPushMessage message) {
	}

	public void onAliasOperatorResult(Context context, JPushMessage message) {
	}

	public void onMobileNumberOperatorResult(Context context, JPushMessage message) {
	}

	public void onNotifyMessageArrived(Context context, NotificationMessage message) {
	}

	public void onNotifyMessageOpened(Context context, NotificationMessage message) {
	}

	public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
	}

	public void onMultiActionClicked(Context context, Intent intent) {
	}

	public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
	}
}
