// Stand-in for CityPickerView (lljjcoder): com.lljjcoder.style.citypickerview.CityPickerView. A bottom dialog
// with province, city and district wheels over a small built-in table; "确定" reports the three choices.
package com.lljjcoder.style.citypickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Offers only the six cities of its fixed table, not the library's full region data, and never
 * reads the stored config, always showing three wheels in a dialog at the bottom of the screen.
 */
public class CityPickerView {
	// province, city, districts
	private static final String[][] TABLE = {
			{"北京市", "北京市", "东城区 西城区 朝阳区 海淀区"},
			{"上海市", "上海市", "黄浦区 徐汇区 浦东新区"},
			{"广东省", "广州市", "天河区 越秀区 海珠区"},
			{"广东省", "深圳市", "福田区 南山区 宝安区"},
			{"浙江省", "杭州市", "上城区 西湖区 滨江区"},
			{"四川省", "成都市", "锦江区 武侯区 青羊区"},
	};
	private Context mContext;
	private CityConfig mConfig;
	private OnCityItemClickListener mListener;
	private NumberPicker mProvince, mCity, mDistrict;

	public void init(Context context) {
		mContext = context;
	}

	public void setConfig(CityConfig config) {
		mConfig = config;
	}

	public void setOnCityItemClickListener(OnCityItemClickListener listener) {
		mListener = listener;
	}

	private static List<String> provinces() {
		List<String> list = new ArrayList<>();
		for (String[] row : TABLE) if (!list.contains(row[0])) list.add(row[0]);
		return list;
	}

	private static Map<String, String> cities(String province) {
		Map<String, String> map = new LinkedHashMap<>();
		for (String[] row : TABLE) if (row[0].equals(province)) map.put(row[1], row[2]);
		return map;
	}

	public void showCityPicker() {
		final Dialog dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(mContext);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xFFFFFFFF);
		LinearLayout bar = new LinearLayout(mContext);
		TextView cancel = button("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (mListener != null) mListener.onCancel();
			}
		});
		TextView title = button("选择地区");
		title.setGravity(Gravity.CENTER);
		TextView submit = button("确定");
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (mListener != null) mListener.onSelected(new ProvinceBean(value(mProvince)),
						new CityBean(value(mCity)), new DistrictBean(value(mDistrict)));
			}
		});
		bar.addView(cancel);
		bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(submit);
		root.addView(bar);

		LinearLayout wheels = new LinearLayout(mContext);
		NumberPicker.OnValueChangeListener change = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldValue, int newValue) {
				if (picker == mProvince) fill(mCity, new ArrayList<>(cities(value(mProvince)).keySet()));
				if (picker != mDistrict) fill(mDistrict, districts());
			}
		};
		mProvince = wheel(wheels, change);
		mCity = wheel(wheels, change);
		mDistrict = wheel(wheels, change);
		fill(mProvince, provinces());
		fill(mCity, new ArrayList<>(cities(value(mProvince)).keySet()));
		fill(mDistrict, districts());
		root.addView(wheels);

		dialog.setContentView(root);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.show();
	}

	private List<String> districts() {
		String all = cities(value(mProvince)).get(value(mCity));
		List<String> list = new ArrayList<>();
		for (String name : all.split(" ")) list.add(name);
		return list;
	}

	private TextView button(String text) {
		TextView view = new TextView(mContext);
		view.setText(text);
		int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
		view.setPadding(pad, pad, pad, pad);
		return view;
	}

	private NumberPicker wheel(LinearLayout parent, NumberPicker.OnValueChangeListener listener) {
		NumberPicker picker = new NumberPicker(mContext);
		picker.setWrapSelectorWheel(false);
		picker.setOnValueChangedListener(listener);
		parent.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return picker;
	}

	private static void fill(NumberPicker picker, List<String> names) {
		picker.setDisplayedValues(null);
		picker.setMinValue(0);
		picker.setMaxValue(names.size() - 1);
		picker.setDisplayedValues(names.toArray(new String[0]));
		picker.setValue(0);
	}

	private static String value(NumberPicker picker) {
		return picker.getDisplayedValues()[picker.getValue()];
	}
}
