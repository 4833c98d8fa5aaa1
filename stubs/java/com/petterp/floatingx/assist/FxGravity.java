// Stand-in for FloatingX: com.petterp.floatingx.assist.FxGravity (RIGHT_OR_TOP: right edge, measured from the top)
package com.petterp.floatingx.assist;

import android.view.Gravity;

public enum FxGravity {
	RIGHT_OR_TOP(Gravity.END | Gravity.TOP);

	public final int gravity;

	FxGravity(int gravity) {
		this.gravity = gravity;
	}
}
