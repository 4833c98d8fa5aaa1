/*
 * Shows product types fetched from the server as tabs of a ViewPager, one ProductFragment per
 * type, and also offers a city picker and a two-state display-mode toggle. onCreate reads the
 * requested product_id from the intent and wires the views in initView. onStart then posts to
 * productType.action, but only while productList is still empty, so coming back to the activity
 * does not reload. A successful response rebuilds the fragment list, attaches it to the pager and
 * tab strip, loads each tab icon with Glide, and selects the tab whose product_id matches the
 * requested one. selectedCity and themeMode are static, so their values outlive this instance and
 * are shared by every instance.
 */
package com.lorvador.payment.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.lorvador.payment.custom.ConvertUtil;
import com.lorvador.payment.fragment.ProductFragment;
import com.google.android.material.tabs.TabLayout;
import com.zaaach.citypicker.CityPicker;
import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.City;
import com.zaaach.citypicker.model.HotCity;
import com.zaaach.citypicker.model.LocatedCity;

import com.bumptech.glide.request.target.SimpleTarget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import app.log.debug.util.DebugLog;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.Glide;

public class MachineryApplyActivity extends FragmentActivity implements View.OnClickListener{

	/**
	 * Holds the name of the last city picked in the city picker; stays empty until a pick.
	 */
	public static String selectedCity = "";
	/**
	 * Either 0 or 1; toggleTheme flips it and keeps ProductFragment's grid modes in step with it.
	 */
	public static int themeMode = 1;

	private ConstraintLayout titleBar;

	private ImageButton backButton;
	private TextView cityText;
	private List<HotCity> hotCities;

	private ImageButton toggleButton;

	private TabLayout tabLayout;
	private ViewPager viewPager;
	/**
	 * Stays null until the first successful response, and is replaced by a new list on each later
	 * one; toggleTheme walks whichever list is current.
	 */
	private ArrayList<Fragment> fragments;

	private Toast toast;
	private RequestQueue requestQueue;
	private StringRequest productRequest;
	/**
	 * Holds the last parsed data array; onStart checks whether it is empty to decide whether to
	 * fetch again.
	 */
	private JSONArray productList;
	/**
	 * The product_id the caller asked to open, compared as a string against each product's
	 * product_id.
	 */
	private String productId;
	/**
	 * Stays 0 when no product matches, so the pager then opens on the first tab.
	 */
	private int selectedIndex = 0;


	/**
	 * Queues a POST with type=1 and the stored cookie; all UI updates happen later in the response
	 * callback, and only on code 200.
	 */
	private void loadProductTypes() {
		productRequest = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "productType.action",  new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				if(!s.equals("")){
					try {
						s = ConvertUtil.quoteNulls(s);
						JSONObject jsonObject = JSON.parseObject(s);
						// A body that is not JSON or has no code field throws here, and the catch
						// below only logs it.
						if(jsonObject.get("code").toString().equals("200")) {
							// Clearing before addAll keeps a repeated success from doubling the
							// list.
							productList.clear();
							JSONArray array = JSON.parseArray(jsonObject.get("data") + "");
							productList.addAll(array);
							fragments = new ArrayList<>();
							for(int i=0; i<productList.size(); i++){
								JSONObject product = productList.getJSONObject(i);
								String productId = product.get("product_id")+"";
								String productName = product.get("product_name")+"";
								// With product_id "3" in the intent and a match at position 2,
								// selectedIndex becomes 2; if several entries match, the last one
								// wins.
								if(MachineryApplyActivity.this.productId.equals(productId)){
									selectedIndex = i;
								}
								fragments.add(ProductFragment.newInstance(productId, productName));
							}
							viewPager.setAdapter(new FragmentListAdapter(getSupportFragmentManager(), fragments));
							// Setting the limit to the page count keeps every page alive, so no
							// fragment is torn down while swiping.
							viewPager.setOffscreenPageLimit(fragments.size());
							// The adapter supplies no page titles, so the tabs created here stay
							// blank until their icons finish loading below.
							tabLayout.setupWithViewPager(viewPager);
							// Icons arrive asynchronously and in any order; index is copied into a
							// final local so each callback finds its own tab.
							for(int i=0; i<productList.size(); i++){
								final int index = i;
								JSONObject product = JSON.parseObject(productList.get(index)+"");
								Glide.with(MachineryApplyActivity.this)
									.load(product.get("product_xt") + "")
									.into(new SimpleTarget<Drawable>() {
										@Override
										public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
											String name = JSON.parseObject(productList.get(index)+"").get("product_name") + "";
											TabLayout.Tab tab = tabLayout.getTabAt(index);
											tab.setText(name);
											tab.setIcon(resource);
										}
									});
							}
							// Runs after the tabs exist so the strip and the pager both land on
							// the matching product.
							viewPager.setCurrentItem(selectedIndex);
						} else {
							// A non-200 code shows the server's msg in the one shared toast, and
							// leaves the pager unchanged.
							toast.setText(jsonObject.get("msg").toString());
							toast.setGravity(Gravity.BOTTOM, 0, 200);
							toast.setDuration(Toast.LENGTH_SHORT);
							toast.show();
						}
					} catch (Exception e){
						DebugLog.log("");
					}
				} else {
					DebugLog.log("");
				}
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				DebugLog.log(volleyError.getMessage()+"");
			}
		}){

			@Override
			public Map<String, String> getHeaders() {
				HashMap<String, String> headers = new HashMap<>();
				// Sends the cookie kept in lorvador.cookies, or an empty string when none has been
				// saved.
				SharedPreferences preferences = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
				String cookie = preferences.getString("my_Cookie", "");
				headers.put("Cookie", cookie);
				return headers;
			}

			@Nullable
			@Override
			protected Map<String, String> getParams() {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("type", "1");
				return map;
			}
		};
		requestQueue.add(productRequest);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// productList is created in initView, which onCreate runs before onStart, so it is never
		// null at this point.
		if (productList.size() > 0) return;
		loadProductTypes();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_popular);
		QMUIStatusBarHelper.translucent(this);
		QMUIStatusBarHelper.setStatusBarLightMode(this);
		Bundle bundle = getIntent().getExtras();
		// The intent must carry extras; a missing product_id falls back to "0".
		String product_id = bundle.getString("product_id", "0");
		productId = product_id;
		initView();
	}

	/**
	 * Flips themeMode between 0 and 1, writes the new value into both ProductFragment mode fields,
	 * and then calls onResume directly on each page. Before the first successful load fragments is
	 * null, and the exception this throws is caught in onClick.
	 */
	private void toggleTheme() {
		if (MachineryApplyActivity.themeMode == 0) {
			ProductFragment.gridMode = 1;
			ProductFragment.savedGridMode = 1;
			MachineryApplyActivity.themeMode = 1;
		} else {
			ProductFragment.gridMode = 0;
			ProductFragment.savedGridMode = 0;
			MachineryApplyActivity.themeMode = 0;
		}
		for(int i=0; i<fragments.size(); i++) {
			fragments.get(i).onResume();
		}
	}

	private void initView() {
		backButton = (ImageButton) findViewById(R.id.ib_back);
		titleBar  = (ConstraintLayout) findViewById(R.id.title_bar);
		// Pads the title bar by the status bar height, since the translucent status bar is drawn
		// over the content.
		titleBar.setPadding(0, QMUIStatusBarHelper.getStatusbarHeight((Context) this),0 , 0);
		backButton.setOnClickListener(this);
		// Six HotCity entries are handed to the picker as its hot-city list.
		hotCities = new ArrayList<>();
		hotCities.add(new HotCity("", "", ""));
		hotCities.add(new HotCity("", "", ""));
		hotCities.add(new HotCity("", "", ""));
		hotCities.add(new HotCity("", "", ""));
		hotCities.add(new HotCity("", "", ""));
		hotCities.add(new HotCity("", "", ""));
		cityText = findViewById(R.id.tv_city);
		cityText.setOnClickListener(this);

		toggleButton = (ImageButton) findViewById(R.id.ib_horizontal);
		toggleButton.setOnClickListener(this);

		tabLayout = (TabLayout) findViewById(R.id.tab_layout);
		viewPager = (ViewPager) findViewById(R.id.view_pager);

		productList = new JSONArray();
		// One Toast is built here and reused for every message, changing its text each time.
		toast = Toast.makeText(MachineryApplyActivity.this, "", Toast.LENGTH_SHORT);
		requestQueue = PaymentApplication.getInstance().getRequestQueue();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.ib_back:
				finish();
				break;
			case R.id.tv_city:
				CityPicker
					.from(MachineryApplyActivity.this)
					.enableAnimation(true)
					.setAnimationStyle(R.style.DefaultCityPickerAnimation)
					.setLocatedCity(new LocatedCity("", "", ""))
					.setHotCities(hotCities)
					.setOnPickListener(new OnPickListener() {
						@Override
						public void onPick(int position, City data) {
							// Only a non-null pick updates both the label and the static
							// selectedCity.
							if (data != null) {
								cityText.setText(data.getName() + "");
								selectedCity = data.getName() + "";
							}

						}
						@Override
						public void onCancel() {
						}
						@Override
						public void onLocate() {
						}
					}).show();
				break;
			case R.id.ib_horizontal:
				try {
					toggleTheme();
				} catch (Exception e) {
					Log.e("", "");
				}
				break;
		}
	}

	/**
	 * Serves the fragments list it was given in the constructor, so its page count always equals
	 * that list's size.
	 */
	class FragmentListAdapter extends FragmentPagerAdapter {

		private ArrayList<Fragment> fragments;

		public FragmentListAdapter(FragmentManager supportFragmentManager, ArrayList<Fragment> fragments) {
			super(supportFragmentManager);
			this.fragments = fragments;
		}

		@Override
		public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
			super.destroyItem(container, position, object);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@NonNull
		@Override
		public Fragment getItem(int i) {
			return fragments.get(i);
		}
	}
}
