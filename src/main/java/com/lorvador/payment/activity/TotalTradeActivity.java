/*
 * Displays a statistics list built entirely from intent extras, without a network request.
 * onCreate reads the data, type, date and title extras, then initView fills the header text and
 * binds a StatisticsAdapter to the items array. onStart calls refreshItems, which parses the data
 * extra into items, so the extras must be read before the first start.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.android.volley.RequestQueue;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.lorvador.payment.adapter.StatisticsAdapter;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

public class TotalTradeActivity extends Activity implements View.OnClickListener {

	private TextView amountView;
	private TextView dateView;
	private LinearLayoutManager layoutManager;
	private RecyclerView recyclerView;
	private JSONArray items;
	private StatisticsAdapter adapter;
	/**
	 * The default is overwritten in onCreate by the data extra; if that extra is missing, the
	 * value becomes null.
	 */
	private String jsonData = "[]";

	private String type;
	private String date;
	private String title;

	private ImageButton backButton;

	private void initView(){

		Toast toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

		RequestQueue requestQueue = PaymentApplication.getInstance().getRequestQueue();

		SharedPreferences sp = getSharedPreferences("lorvador.User", MODE_PRIVATE);
		String userId = sp.getString("user_id", "");
		String loginToken = sp.getString("login_token", "");

		backButton = findViewById(R.id.trade_back_button);
		backButton.setOnClickListener(this);

		amountView = findViewById(R.id.amount);
		dateView = findViewById(R.id.date);

		// type must be present; "0" shows the title alone and hides the date.
		if(type.equals("0")){
			amountView.setText(title + "");
			dateView.setVisibility(View.GONE);
		} else {
			// The suffix is chosen by the length of date: a 10-character value picks the first
			// string, a 7-character one the second.
			amountView.setText(title + ((date.length() > 8)? "\u5f53\u65e5\u603b\u4ea4\u6613\u91cf" : "\u5f53\u6708\u603b\u4ea4\u6613\u91cf"));
			dateView.setVisibility(View.VISIBLE);
			dateView.setText(date + "");
		}

		TextView ptn = findViewById(R.id.transaction);
		TextView dgn = findViewById(R.id.discount);

		recyclerView = findViewById(R.id.trade_list);
		// This subclass always allows vertical scrolling.
		layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false){
			@Override
			public boolean canScrollVertically() {
				return true;
			}
		};
		recyclerView.setLayoutManager(layoutManager);
		items = new JSONArray();
		adapter = new StatisticsAdapter(this, items);
		recyclerView.setAdapter(adapter);

	}

	private void refreshItems(){

		// Cleared first because this runs on every start; without it, returning to the screen
		// would append the same rows again.
		items.clear();
		items.addAll(JSON.parseArray(jsonData));
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View view){

		switch (view.getId()){
			case R.id.trade_back_button:
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				finish();
				break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_total_trade);

		QMUIStatusBarHelper.translucent(this);
		QMUIStatusBarHelper.setStatusBarLightMode(this);

		// This is the JSON array text that refreshItems parses in onStart.
		jsonData = getIntent().getStringExtra("data");


		type = getIntent().getStringExtra("type");
		date = getIntent().getStringExtra("date");
		title = getIntent().getStringExtra("title");

		initView();
	}

	@Override
	protected void onStart() {
		super.onStart();

		refreshItems();
	}
}
