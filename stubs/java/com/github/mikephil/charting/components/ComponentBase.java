// Stand-in for MPAndroidChart: com.github.mikephil.charting.components.ComponentBase
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
	public boolean mEnabled = true;
	public float mTextSize = 10f;

	public void setEnabled(boolean enabled) {
		mEnabled = enabled;
	}

	/**
	 * Stores the size as given, without the library's clamp.
	 */
	public void setTextSize(float sizeDp) {
		mTextSize = sizeDp;
	}
}
