// Stand-in for CityPickerView (lljjcoder): com.lljjcoder.bean.CityBean
package com.lljjcoder.bean;

public class CityBean {
	private final String name;

	public CityBean(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
