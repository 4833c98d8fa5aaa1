// Stand-in for CityPickerView (lljjcoder): com.lljjcoder.style.citylist.Toast.ToastUtils
package com.lljjcoder.style.citylist.Toast;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
	public static void showLongToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}
}
