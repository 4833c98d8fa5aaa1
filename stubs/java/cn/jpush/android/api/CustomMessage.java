// Stand-in for the JPush SDK: cn.jpush.android.api.CustomMessage
package cn.jpush.android.api;

public class CustomMessage {
	public String message;
}
