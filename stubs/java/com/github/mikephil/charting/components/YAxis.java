// Stand-in for MPAndroidChart: com.github.mikephil.charting.components.YAxis
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
