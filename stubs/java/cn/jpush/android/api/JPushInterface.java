// Stand-in for the JPush SDK: cn.jpush.android.api.JPushInterface (keeps its settings, connects nowhere, delivers nothing)
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
	private static boolean sDebugMode, sInited, sStopped;
	private static String sAlias;

	public static void setDebugMode(boolean debugMode) {
		sDebugMode = debugMode;
	}

	public static void init(Context context) {
		sInited = true;
	}

	public static void setAlias(Context context, int sequence, String alias) {
		sAlias = alias;
	}

	public static void deleteAlias(Context context, int sequence) {
		sAlias = null;
	}

	public static void resumePush(Context context) {
		sStopped = false;
	}

	public static void stopPush(Context context) {
		sStopped = true;
	}
}
