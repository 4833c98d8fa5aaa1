// Stand-in for MPAndroidChart: com.github.mikephil.charting.components.XAxis (labels below the bars)
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
	public enum XAxisPosition {
		BOTTOM
	}

	public XAxisPosition mPosition = XAxisPosition.BOTTOM;

	public void setPosition(XAxisPosition position) {
		mPosition = position;
	}
}
