// Stand-in for CityPickerView (lljjcoder): com.lljjcoder.bean.ProvinceBean
package com.lljjcoder.bean;

public class ProvinceBean {
	private final String name;

	public ProvinceBean(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
