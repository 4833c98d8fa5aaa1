// Stand-in for Android-PickerView: com.bigkoo.pickerview.configure.PickerOptions (what the builder collects)
package com.bigkoo.pickerview.configure;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

public class PickerOptions {
	public Context context;
	public OnTimeSelectListener timeSelectListener;
	public boolean[] type = {true, true, true, false, false, false};
	public String[] labels = {"", "", "", "", "", ""};
	public String cancelText = "取消", submitText = "确定", titleText = "";
	public int contentTextSize = 18, titleSize = 18, subCalSize = 17;
	public int titleColor = 0xFF000000, submitColor = 0xFF057DFF, cancelColor = 0xFF057DFF;
	public int titleBgColor = 0xFFF5F5F5, bgColor = 0xFFFFFFFF;
	public float lineSpacingMultiplier = 1.6f;
	/**
	 * isCenterLabel is never read here: each label sits once beside its wheel.
	 */
	public boolean cyclic, isDialog, isCenterLabel = true, outSideCancelable = true;
}
