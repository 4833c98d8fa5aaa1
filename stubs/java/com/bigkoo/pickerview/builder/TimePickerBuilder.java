// Stand-in for Android-PickerView: com.bigkoo.pickerview.builder.TimePickerBuilder
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

public class TimePickerBuilder {
	private final PickerOptions o = new PickerOptions();

	public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
		o.context = context;
		o.timeSelectListener = listener;
	}

	public TimePickerBuilder setType(boolean[] type) { o.type = type; return this; }

	public TimePickerBuilder setCancelText(String text) { o.cancelText = text; return this; }

	public TimePickerBuilder setSubmitText(String text) { o.submitText = text; return this; }

	public TimePickerBuilder setTitleText(String text) { o.titleText = text; return this; }

	public TimePickerBuilder setContentTextSize(int sp) { o.contentTextSize = sp; return this; }

	public TimePickerBuilder setTitleSize(int sp) { o.titleSize = sp; return this; }

	public TimePickerBuilder setSubCalSize(int sp) { o.subCalSize = sp; return this; }

	/**
	 * Kept in the options but never read by this stub's TimePickerView, so wheel rows keep the
	 * platform spacing instead of being spaced by this factor as in the library.
	 */
	public TimePickerBuilder setLineSpacingMultiplier(float multiplier) { o.lineSpacingMultiplier = multiplier; return this; }

	public TimePickerBuilder isCyclic(boolean cyclic) { o.cyclic = cyclic; return this; }

	public TimePickerBuilder isDialog(boolean isDialog) { o.isDialog = isDialog; return this; }

	public TimePickerBuilder isCenterLabel(boolean centerLabel) { o.isCenterLabel = centerLabel; return this; }

	public TimePickerBuilder setOutSideCancelable(boolean cancelable) { o.outSideCancelable = cancelable; return this; }

	public TimePickerBuilder setTitleColor(int color) { o.titleColor = color; return this; }

	public TimePickerBuilder setSubmitColor(int color) { o.submitColor = color; return this; }

	public TimePickerBuilder setCancelColor(int color) { o.cancelColor = color; return this; }

	public TimePickerBuilder setTitleBgColor(int color) { o.titleBgColor = color; return this; }

	public TimePickerBuilder setBgColor(int color) { o.bgColor = color; return this; }

	public TimePickerBuilder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
		o.labels = new String[]{year, month, day, hours, mins, seconds};
		return this;
	}

	public TimePickerView build() {
		return new TimePickerView(o);
	}
}
