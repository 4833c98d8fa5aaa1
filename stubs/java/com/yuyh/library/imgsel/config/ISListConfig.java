// Stand-in for ImageSelector (yuyh): com.yuyh.library.imgsel.config.ISListConfig
package com.yuyh.library.imgsel.config;

import java.io.Serializable;

public class ISListConfig implements Serializable {
	public boolean multiSelect, rememberSelected, needCrop, needCamera;
	public int btnBgColor, btnTextColor, statusBarColor, backResId, titleColor, titleBgColor, maxNum = 9;
	public String title;

	public static class Builder {
		private final ISListConfig c = new ISListConfig();

		public Builder multiSelect(boolean v) { c.multiSelect = v; return this; }

		public Builder rememberSelected(boolean v) { c.rememberSelected = v; return this; }

		public Builder btnBgColor(int v) { c.btnBgColor = v; return this; }

		public Builder btnTextColor(int v) { c.btnTextColor = v; return this; }

		public Builder statusBarColor(int v) { c.statusBarColor = v; return this; }

		public Builder backResId(int v) { c.backResId = v; return this; }

		public Builder title(String v) { c.title = v; return this; }

		public Builder titleColor(int v) { c.titleColor = v; return this; }

		public Builder titleBgColor(int v) { c.titleBgColor = v; return this; }

		public Builder needCrop(boolean v) { c.needCrop = v; return this; }

		public Builder needCamera(boolean v) { c.needCamera = v; return this; }

		public Builder maxNum(int v) { c.maxNum = v; return this; }

		public ISListConfig build() { return c; }
	}
}
