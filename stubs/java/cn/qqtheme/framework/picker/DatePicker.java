// Stand-in for AndroidPicker: cn.qqtheme.framework.picker.DatePicker. A dialog with year, month (and day)
// wheels inside the range; "确定" reports the chosen date as strings (month and day two digits).
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Draws its wheels with the platform NumberPicker inside a plain Dialog, not AndroidPicker's own
 * wheel views, and has no setLabel, so no unit text such as 年, 月 or 日 appears beside the wheels as
 * the library can show.
 */
public class DatePicker {
	public static final int YEAR_MONTH_DAY = 0;
	public static final int YEAR_MONTH = 1;

	private final Activity mActivity;
	private final int mMode;
	private int mGravity = Gravity.BOTTOM, mAnimationStyle, mTopPadding, mTextSize, mSelectedColor, mNormalColor;
	private boolean mCanceledOnTouchOutside = true, mUseWeight, mResetWhileWheel = true;
	private CharSequence mTitle = "";
	private final int[] mStart = {1900, 1, 1}, mEnd = {2100, 12, 31}, mSel = new int[3];
	private OnDatePickListener mDatePickListener;
	private OnWheelListener mWheelListener;
	private TextView mTitleView;
	private NumberPicker mYear, mMonth, mDay;

	public interface OnDatePickListener {
	}

	public interface OnYearMonthDayPickListener extends OnDatePickListener {
		void onDatePicked(String year, String month, String day);
	}

	public interface OnYearMonthPickListener extends OnDatePickListener {
		void onDatePicked(String year, String month);
	}

	public interface OnWheelListener {
		void onYearWheeled(int index, String year);

		void onMonthWheeled(int index, String month);

		void onDayWheeled(int index, String day);
	}

	public DatePicker(Activity activity) {
		this(activity, YEAR_MONTH_DAY);
	}

	public DatePicker(Activity activity, int mode) {
		mActivity = activity;
		mMode = mode;
		Calendar today = Calendar.getInstance();
		setSelectedItem(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
	}

	public void setGravity(int gravity) { mGravity = gravity; }

	public void setAnimationStyle(int style) { mAnimationStyle = style; }

	public void setCanceledOnTouchOutside(boolean cancel) { mCanceledOnTouchOutside = cancel; }

	public void setUseWeight(boolean useWeight) { mUseWeight = useWeight; }

	public void setTopPadding(int dp) { mTopPadding = dp; }

	public void setResetWhileWheel(boolean reset) { mResetWhileWheel = reset; }

	public void setTextSize(int sp) { mTextSize = sp; }

	/**
	 * Only the selected color reaches the wheels: normalColor is stored in mNormalColor and never
	 * read, while AndroidPicker draws the unselected items in it.
	 */
	public void setTextColor(int selectedColor, int normalColor) {
		mSelectedColor = selectedColor;
		mNormalColor = normalColor;
	}

	public void setTitleText(CharSequence title) {
		mTitle = title;
		if (mTitleView != null) mTitleView.setText(title);
	}

	public void setRangeStart(int year, int month, int day) { set(mStart, year, month, day); }

	public void setRangeStart(int year, int month) { set(mStart, year, month, 1); }

	public void setRangeEnd(int year, int month, int day) { set(mEnd, year, month, day); }

	public void setRangeEnd(int year, int month) { set(mEnd, year, month, 31); }

	public void setSelectedItem(int year, int month, int day) { set(mSel, year, month, day); }

	public void setSelectedItem(int year, int month) { set(mSel, year, month, 1); }

	private static void set(int[] date, int year, int month, int day) {
		date[0] = year;
		date[1] = month;
		date[2] = day;
	}

	public void setOnDatePickListener(OnDatePickListener listener) { mDatePickListener = listener; }

	public void setOnWheelListener(OnWheelListener listener) { mWheelListener = listener; }

	public String getSelectedYear() { return String.valueOf(mSel[0]); }

	public String getSelectedMonth() { return two(mSel[1]); }

	public String getSelectedDay() { return two(mSel[2]); }

	private static String two(int value) {
		return value < 10 ? "0" + value : String.valueOf(value);
	}

	public void show() {
		final Dialog dialog = new Dialog(mActivity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(mActivity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xFFFFFFFF);

		LinearLayout bar = new LinearLayout(mActivity);
		TextView cancel = button("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		mTitleView = new TextView(mActivity);
		mTitleView.setGravity(Gravity.CENTER);
		mTitleView.setText(mTitle);
		TextView submit = button("确定");
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (mDatePickListener instanceof OnYearMonthDayPickListener) {
					((OnYearMonthDayPickListener) mDatePickListener).onDatePicked(getSelectedYear(), getSelectedMonth(), getSelectedDay());
				} else if (mDatePickListener instanceof OnYearMonthPickListener) {
					((OnYearMonthPickListener) mDatePickListener).onDatePicked(getSelectedYear(), getSelectedMonth());
				}
			}
		});
		bar.addView(cancel);
		bar.addView(mTitleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		bar.addView(submit);
		root.addView(bar);

		LinearLayout wheels = new LinearLayout(mActivity);
		wheels.setPadding(0, dp(mTopPadding), 0, 0);
		mYear = wheel(wheels, 0);
		mMonth = wheel(wheels, 1);
		mDay = mMode == YEAR_MONTH_DAY ? wheel(wheels, 2) : null;
		root.addView(wheels);
		refresh();

		dialog.setContentView(root);
		dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
		Window window = dialog.getWindow();
		window.setGravity(mGravity);
		if (mAnimationStyle != 0) window.setWindowAnimations(mAnimationStyle);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.show();
	}

	private TextView button(String text) {
		TextView view = new TextView(mActivity);
		view.setText(text);
		view.setPadding(dp(16), dp(12), dp(16), dp(12));
		return view;
	}

	private int dp(int dp) {
		return (int) (dp * mActivity.getResources().getDisplayMetrics().density);
	}

	private NumberPicker wheel(LinearLayout parent, final int field) {
		NumberPicker picker = new NumberPicker(mActivity);
		picker.setWrapSelectorWheel(false);
		if (mTextSize > 0) picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mTextSize, mActivity.getResources().getDisplayMetrics()));
		if (mSelectedColor != 0) picker.setTextColor(mSelectedColor);
		if (field > 0) {
			picker.setFormatter(new NumberPicker.Formatter() {
				@Override
				public String format(int value) {
					return two(value);
				}
			});
		}
		picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker p, int oldValue, int newValue) {
				mSel[field] = newValue;
				if (mResetWhileWheel) for (int i = field + 1; i < 3; i++) mSel[i] = 1;
				refresh();
				if (mWheelListener == null) return;
				int index = newValue - p.getMinValue();
				if (field == 0) mWheelListener.onYearWheeled(index, getSelectedYear());
				else if (field == 1) mWheelListener.onMonthWheeled(index, getSelectedMonth());
				else mWheelListener.onDayWheeled(index, getSelectedDay());
			}
		});
		parent.addView(picker, mUseWeight ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1)
				: new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return picker;
	}

	// Keeps the selection inside the range and sets each wheel's bounds from it.
	private void refresh() {
		mSel[0] = clamp(mSel[0], mStart[0], mEnd[0]);
		boolean first = mSel[0] == mStart[0], last = mSel[0] == mEnd[0];
		mSel[1] = clamp(mSel[1], first ? mStart[1] : 1, last ? mEnd[1] : 12);
		first &= mSel[1] == mStart[1];
		last &= mSel[1] == mEnd[1];
		int days = new GregorianCalendar(mSel[0], mSel[1] - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
		mSel[2] = clamp(mSel[2], first ? mStart[2] : 1, last ? Math.min(days, mEnd[2]) : days);
		bounds(mYear, mStart[0], mEnd[0], mSel[0]);
		bounds(mMonth, mSel[0] == mStart[0] ? mStart[1] : 1, mSel[0] == mEnd[0] ? mEnd[1] : 12, mSel[1]);
		bounds(mDay, first ? mStart[2] : 1, last ? Math.min(days, mEnd[2]) : days, mSel[2]);
	}

	private static int clamp(int value, int min, int max) {
		return Math.max(min, Math.min(max, value));
	}

	private static void bounds(NumberPicker picker, int min, int max, int value) {
		if (picker == null) return;
		picker.setMinValue(Math.min(min, picker.getMaxValue()));
		picker.setMaxValue(max);
		picker.setMinValue(min);
		picker.setValue(value);
	}
}
