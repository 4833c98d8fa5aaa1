// Stand-in for CityPicker (zaaach): com.zaaach.citypicker.model.LocatedCity
package com.zaaach.citypicker.model;

public class LocatedCity extends City {
	public LocatedCity(String name, String province, String code) {
		super(name, province, code);
	}
}
