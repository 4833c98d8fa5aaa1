// Stand-in for SmartRefreshLayout 1.x: com.scwang.smartrefresh.layout.footer.ClassicsFooter
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.internal.InternalClassics;

/**
 * Shows one loading text, with no pull or release texts.
 */
public class ClassicsFooter extends InternalClassics<ClassicsFooter> implements RefreshFooter {
	public ClassicsFooter(Context context) {
		super(context, "正在加载...");
	}
}
