// Stand-in for the JPush SDK: cn.jpush.android.api.NotificationMessage
package cn.jpush.android.api;

public class NotificationMessage {
	public String notificationTitle;
	public String notificationContent;
}
