// Stand-in for FloatingX: com.petterp.floatingx.assist.helper.AppHelper (the settings of an app-wide float view)
package com.petterp.floatingx.assist.helper;

import android.view.View;

import com.petterp.floatingx.assist.FxGravity;

public class AppHelper {
	public int layoutId;
	public boolean enableFx;
	public FxGravity gravity = FxGravity.RIGHT_OR_TOP;
	public float y, edgeOffset;
	public View.OnClickListener clickListener;

	public static Builder builder() {
		return new Builder();
	}

	public static class Builder {
		private final AppHelper h = new AppHelper();

		public Builder setLayout(int layoutId) { h.layoutId = layoutId; return this; }

		public Builder enableFx() { h.enableFx = true; return this; }

		public Builder setGravity(FxGravity gravity) { h.gravity = gravity; return this; }

		public Builder setY(float y) { h.y = y; return this; }

		public Builder setEdgeOffset(float edgeOffset) { h.edgeOffset = edgeOffset; return this; }

		public Builder setOnClickListener(View.OnClickListener listener) { h.clickListener = listener; return this; }

		public AppHelper build() { return h; }
	}
}
