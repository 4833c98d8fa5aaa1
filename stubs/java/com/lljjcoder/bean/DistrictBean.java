// Stand-in for CityPickerView (lljjcoder): com.lljjcoder.bean.DistrictBean
package com.lljjcoder.bean;

public class DistrictBean {
	private final String name;

	public DistrictBean(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
