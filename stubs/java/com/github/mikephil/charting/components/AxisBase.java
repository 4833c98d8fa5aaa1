// Stand-in for MPAndroidChart: com.github.mikephil.charting.components.AxisBase
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase extends ComponentBase {
	public boolean mDrawAxisLine = true, mDrawGridLines = true, mGridDashed, mCustomMinimum;
	public float mAxisMinimum, mGranularity = 1f;
	public IAxisValueFormatter mFormatter;

	public void setDrawAxisLine(boolean draw) { mDrawAxisLine = draw; }

	public void setDrawGridLines(boolean draw) { mDrawGridLines = draw; }

	/**
	 * Lengths and phase are ignored; the chart draws fixed 10 dp dashes, and only when the right
	 * axis is dashed.
	 */
	public void enableGridDashedLine(float lineLength, float spaceLength, float phase) { mGridDashed = true; }

	public void setAxisMinimum(float min) {
		mCustomMinimum = true;
		mAxisMinimum = min;
	}

	public void setGranularity(float granularity) { mGranularity = granularity; }

	public void setValueFormatter(IAxisValueFormatter formatter) { mFormatter = formatter; }

	public String label(float value) {
		return mFormatter != null ? mFormatter.getFormattedValue(value, this) : String.valueOf(value);
	}
}
