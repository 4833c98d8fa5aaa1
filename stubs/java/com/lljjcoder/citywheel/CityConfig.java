// Stand-in for CityPickerView (lljjcoder): com.lljjcoder.citywheel.CityConfig (the default three-level wheel)
package com.lljjcoder.citywheel;

public class CityConfig {
	public static class Builder {
		public CityConfig build() {
			return new CityConfig();
		}
	}
}
