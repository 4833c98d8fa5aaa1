/*
 * Opens the system dialer with the number filled in; the user still has to press call.
 */
package app.support.util.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * 电话工具
 */
public class PhoneUtils {

    // 打开拨号界面
    public static void callPhone(Activity activity, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        activity.startActivity(intent);
    }
}
