// Stand-in for MPAndroidChart: com.github.mikephil.charting.data.BarData
package com.github.mikephil.charting.data;

import java.util.Arrays;
import java.util.List;

public class BarData {
	public final List<BarDataSet> mDataSets;
	public float mBarWidth = 0.85f;

	public BarData(BarDataSet... dataSets) {
		mDataSets = Arrays.asList(dataSets);
	}

	public void setBarWidth(float width) { mBarWidth = width; }
}
