// Stand-in for MPAndroidChart: com.github.mikephil.charting.data.BarDataSet
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet {
	public final List<BarEntry> mEntries;
	public final String mLabel;
	public int mColor = 0xFF8CEAFF;
	public float mFormLineWidth = 3f, mFormSize = 8f;
	public boolean mDrawValues = true;

	public BarDataSet(List<BarEntry> entries, String label) {
		mEntries = entries;
		mLabel = label;
	}

	public void setColor(int color) { mColor = color; }

	public void setFormLineWidth(float widthDp) { mFormLineWidth = widthDp; }

	public void setFormSize(float sizeDp) { mFormSize = sizeDp; }

	public void setDrawValues(boolean draw) { mDrawValues = draw; }
}
