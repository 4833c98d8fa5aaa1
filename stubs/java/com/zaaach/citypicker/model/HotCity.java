// Stand-in for CityPicker (zaaach): com.zaaach.citypicker.model.HotCity
package com.zaaach.citypicker.model;

public class HotCity extends City {
	public HotCity(String name, String province, String code) {
		super(name, province, code);
	}
}
