// Stand-in for Android-PickerView: com.bigkoo.pickerview.view.TimePickerView. A dialog (bottom sheet unless
// isDialog) with a wheel per shown field (year, month, day, hour, minute, second); the submit button reports
// the chosen Date (fields not shown keep the current time's value).
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

public class TimePickerView {
	private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
			Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
	private final PickerOptions o;
	/**
	 * Every picker starts at the current time, since this builder has no setDate, which the
	 * library's builder offers for presetting the shown date.
	 */
	private final Calendar mDate = Calendar.getInstance();
	private final NumberPicker[] mWheels = new NumberPicker[6];

	public TimePickerView(PickerOptions options) {
		o = options;
	}

	public void show() {
		final Dialog dialog = new Dialog(o.context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(o.context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(o.bgColor);

		LinearLayout bar = new LinearLayout(o.context);
		bar.setBackgroundColor(o.titleBgColor);
		TextView cancel = text(o.cancelText, o.cancelColor, o.subCalSize);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		TextView title = text(o.titleText, o.titleColor, o.titleSize);
		title.setGravity(Gravity.CENTER);
		TextView submit = text(o.submitText, o.submitColor, o.subCalSize);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The view argument is always null here; the library passes the view handed to
				// show(View), which this stub does not have.
				if (o.timeSelectListener != null) o.timeSelectListener.onTimeSelect(mDate.getTime(), null);
			}
		});
		bar.addView(cancel);
		bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		bar.addView(submit);
		root.addView(bar);

		LinearLayout wheels = new LinearLayout(o.context);
		wheels.setGravity(Gravity.CENTER);
		for (int i = 0; i < 6; i++) {
			if (!o.type[i]) continue;
			final int field = FIELDS[i];
			NumberPicker wheel = new NumberPicker(o.context);
			wheel.setTextSize(sp(o.contentTextSize));
			wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
				@Override
				public void onValueChange(NumberPicker picker, int oldValue, int newValue) {
					int day = mDate.get(Calendar.DAY_OF_MONTH);
					mDate.set(Calendar.DAY_OF_MONTH, 1);
					mDate.set(field, field == Calendar.MONTH ? newValue - 1 : newValue);
					if (field != Calendar.DAY_OF_MONTH) mDate.set(Calendar.DAY_OF_MONTH, Math.min(day, mDate.getActualMaximum(Calendar.DAY_OF_MONTH)));
					refresh();
				}
			});
			mWheels[i] = wheel;
			wheels.addView(wheel);
			if (o.labels[i] != null && !o.labels[i].isEmpty()) wheels.addView(text(o.labels[i], o.titleColor, o.contentTextSize));
		}
		root.addView(wheels);
		refresh();

		dialog.setContentView(root);
		dialog.setCanceledOnTouchOutside(o.outSideCancelable);
		Window window = dialog.getWindow();
		if (!o.isDialog) {
			window.setGravity(Gravity.BOTTOM);
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		dialog.show();
	}

	private void refresh() {
		int[] max = {2100, 12, mDate.getActualMaximum(Calendar.DAY_OF_MONTH), 23, 59, 59};
		int[] min = {1900, 1, 1, 0, 0, 0};
		for (int i = 0; i < 6; i++) {
			if (mWheels[i] == null) continue;
			int value = mDate.get(FIELDS[i]) + (i == 1 ? 1 : 0);
			mWheels[i].setMinValue(min[i]);
			mWheels[i].setMaxValue(max[i]);
			mWheels[i].setValue(value);
			mWheels[i].setWrapSelectorWheel(o.cyclic);
		}
	}

	private TextView text(String text, int color, int sizeSp) {
		TextView view = new TextView(o.context);
		view.setText(text);
		view.setTextColor(color);
		view.setTextSize(sizeSp);
		int pad = (int) (12 * o.context.getResources().getDisplayMetrics().density);
		view.setPadding(pad, pad, pad, pad);
		return view;
	}

	private float sp(int sp) {
		return sp * o.context.getResources().getDisplayMetrics().scaledDensity;
	}
}
