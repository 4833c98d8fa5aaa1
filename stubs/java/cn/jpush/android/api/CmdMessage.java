// Stand-in for the JPush SDK: cn.jpush.android.api.CmdMessage
package cn.jpush.android.api;

public class CmdMessage {
}
