// Stand-in for SmartRefreshLayout 1.x: com.scwang.smartrefresh.layout.internal.InternalClassics
// (a one-line text that the layout shows while it refreshes or loads)
package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public abstract class InternalClassics<T extends InternalClassics<T>> extends TextView {
	protected SpinnerStyle mSpinnerStyle;

	public InternalClassics(Context context, String text) {
		super(context);
		setGravity(Gravity.CENTER);
		setText(text);
	}

	@SuppressWarnings("unchecked")
	public T setSpinnerStyle(SpinnerStyle style) {
		mSpinnerStyle = style;
		return (T) this;
	}

	public View getView() {
		return this;
	}

	public void onFinish(boolean success) {
	}
}
