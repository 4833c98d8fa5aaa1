// Stand-in for MPAndroidChart: com.github.mikephil.charting.animation.Easing
package com.github.mikephil.charting.animation;

public class Easing {
	/**
	 * Declares no method here, while the library's EasingFunction is a TimeInterpolator that maps
	 * animation progress.
	 */
	public interface EasingFunction {
	}

	public static final EasingFunction Linear = new EasingFunction() {
	};
}
