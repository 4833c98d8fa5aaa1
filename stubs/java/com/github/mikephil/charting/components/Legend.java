// Stand-in for MPAndroidChart: com.github.mikephil.charting.components.Legend (drawn below the chart, from the left)
package com.github.mikephil.charting.components;

/**
 * Setters only store; the chart always draws one bottom-left row, whatever form, alignment or
 * orientation is set.
 */
public class Legend extends ComponentBase {
	public enum LegendForm { LINE }

	public enum LegendVerticalAlignment { BOTTOM }

	public enum LegendHorizontalAlignment { LEFT }

	public enum LegendOrientation { HORIZONTAL }

	public LegendForm mForm = LegendForm.LINE;
	public LegendVerticalAlignment mVerticalAlignment = LegendVerticalAlignment.BOTTOM;
	public LegendHorizontalAlignment mHorizontalAlignment = LegendHorizontalAlignment.LEFT;
	public LegendOrientation mOrientation = LegendOrientation.HORIZONTAL;
	public boolean mDrawInside;

	public void setForm(LegendForm form) { mForm = form; }

	public void setVerticalAlignment(LegendVerticalAlignment alignment) { mVerticalAlignment = alignment; }

	public void setHorizontalAlignment(LegendHorizontalAlignment alignment) { mHorizontalAlignment = alignment; }

	public void setOrientation(LegendOrientation orientation) { mOrientation = orientation; }

	public void setDrawInside(boolean inside) { mDrawInside = inside; }
}
