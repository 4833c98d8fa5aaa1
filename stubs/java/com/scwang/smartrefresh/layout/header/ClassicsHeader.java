// Stand-in for SmartRefreshLayout 1.x: com.scwang.smartrefresh.layout.header.ClassicsHeader
package com.scwang.smartrefresh.layout.header;

import android.content.Context;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.internal.InternalClassics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Keeps one refreshing text, where the library's header changes its text as the pull and release
 * go on.
 */
public class ClassicsHeader extends InternalClassics<ClassicsHeader> implements RefreshHeader {
	private boolean mEnableLastTime = true;

	public ClassicsHeader(Context context) {
		super(context, "正在刷新...");
	}

	public ClassicsHeader setEnableLastTime(boolean enable) {
		mEnableLastTime = enable;
		return this;
	}

	@Override
	public void onFinish(boolean success) {
		if (mEnableLastTime) {
			setText("正在刷新...\n上次更新 " + new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date()));
		}
	}
}
