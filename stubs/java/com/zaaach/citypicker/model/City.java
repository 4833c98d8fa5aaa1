// Stand-in for CityPicker (zaaach): com.zaaach.citypicker.model.City
package com.zaaach.citypicker.model;

public class City {
	private final String name, province, code;

	public City(String name, String province, String code) {
		this.name = name;
		this.province = province;
		this.code = code;
	}

	/**
	 * Only the name can be read back here; CityPicker's City also has getters for province and
	 * code.
	 */
	public String getName() {
		return name;
	}
}
