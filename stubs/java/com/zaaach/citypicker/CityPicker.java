// Stand-in for CityPicker (zaaach): com.zaaach.citypicker.CityPicker. A full-screen list dialog: the located
// city, the hot cities, then the cities of a small built-in table; a tap reports that city with its position.
package com.zaaach.citypicker;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.City;
import com.zaaach.citypicker.model.HotCity;
import com.zaaach.citypicker.model.LocatedCity;

import java.util.ArrayList;
import java.util.List;

public class CityPicker {
	// name, province, code
	private static final String[][] CITIES = {
			{"北京", "北京", "110100"},
			{"上海", "上海", "310100"},
			{"广州", "广东", "440100"},
			{"深圳", "广东", "440300"},
			{"杭州", "浙江", "330100"},
			{"成都", "四川", "510100"},
	};
	private final FragmentActivity mActivity;
	private boolean mEnableAnimation;
	private int mAnimationStyle;
	private LocatedCity mLocatedCity;
	private List<HotCity> mHotCities = new ArrayList<>();
	private OnPickListener mListener;

	private CityPicker(FragmentActivity activity) {
		mActivity = activity;
	}

	public static CityPicker from(FragmentActivity activity) {
		return new CityPicker(activity);
	}

	public CityPicker enableAnimation(boolean enable) { mEnableAnimation = enable; return this; }

	public CityPicker setAnimationStyle(int style) { mAnimationStyle = style; return this; }

	public CityPicker setLocatedCity(LocatedCity city) { mLocatedCity = city; return this; }

	public CityPicker setHotCities(List<HotCity> cities) { mHotCities = cities; return this; }

	public CityPicker setOnPickListener(OnPickListener listener) { mListener = listener; return this; }

	/**
	 * Located and hot cities are plain rows ahead of the table here, and the tapped position
	 * counts them, so with one located and two hot cities 北京 is position 3; CityPicker shows them
	 * in sections of their own.
	 */
	public void show() {
		final List<City> cities = new ArrayList<>();
		if (mLocatedCity != null) cities.add(mLocatedCity);
		if (mHotCities != null) cities.addAll(mHotCities);
		for (String[] row : CITIES) cities.add(new City(row[0], row[1], row[2]));
		List<String> names = new ArrayList<>();
		for (City city : cities) names.add(city.getName());

		final Dialog dialog = new Dialog(mActivity, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
		ListView list = new ListView(mActivity);
		list.setAdapter(new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dialog.dismiss();
				if (mListener != null) mListener.onPick(position, cities.get(position));
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				if (mListener != null) mListener.onCancel();
			}
		});
		dialog.setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		if (mEnableAnimation && mAnimationStyle != 0) dialog.getWindow().setWindowAnimations(mAnimationStyle);
		dialog.show();
	}
}
