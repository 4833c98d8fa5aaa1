/*
 * Lists terminal types from the queryTerminalInfo.action endpoint, parsed with Gson into
 * TraderType and shown through GoodsAdapter7 in descending order of nums. onCreate stores this in
 * activity before initView, which sets up the refresh header, adapter and click handling and then
 * calls autoRefresh once. The refresh listener calls requestTerminalTypes, which refills
 * terminalTypes in place and sorts it. Tapping a row opens MyMachineActivity with type "0" and
 * that row's product id.
 */
package com.lorvador.payment.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.lorvador.payment.adapter.GoodsAdapter7;
import com.lorvador.payment.model.TraderType;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import app.log.debug.util.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TerminalTypeActivity extends AppCompatActivity {

	/**
	 * Set in onCreate before initView, which passes it to the refresh header and the adapter;
	 * calling initView first would hand them null.
	 */
	private TerminalTypeActivity activity;

	private ImageButton backButton;

	private String userId = "";
	private String loginToken = "";

	private RequestQueue requestQueue;
	private StringRequest request;

	private RecyclerView recyclerView;
	private List <TraderType.Data> terminalTypes;
	private GoodsAdapter7 adapter;
	private SmartRefreshLayout refreshLayout;

	private Intent intent;


	/**
	 * Sorts the given list in place and returns the same list, largest nums first; nums 3, 7, 5
	 * become 7, 5, 3. Collections.sort is stable, so entries with equal nums keep their incoming
	 * order.
	 */
	public static List <TraderType.Data> sortByNums(List <TraderType.Data> terminalTypes) {
		Collections.sort(terminalTypes, new Comparator <TraderType.Data>() {
			@Override
			public int compare(TraderType.Data u1, TraderType.Data u2) {
				if (u1.getNums() > u2.getNums()) {
					return -1;
				}
				return u1.getNums() == u2.getNums() ? 0 : 1;
			}

		});
		return terminalTypes;
	}

	private void requestTerminalTypes(){

		request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "queryTerminalInfo.action", new Response.Listener <String>() {
			@Override
			public void onResponse(String response) {


				// The refresh is reported as successful for any delivered response, including an
				// empty body or an error code.
				refreshLayout.finishRefresh(true);//传入false表示刷新失败

				// An empty body is only logged; the list keeps its current rows.
				if (response.isEmpty()) {
					DebugLog.log("");
				} else {

					Gson gson = new Gson();
					TraderType traderType = gson.fromJson(response,TraderType.class);
					// contains is used, so any code whose text includes "200" takes the success
					// branch; that branch is checked before 401.
					String code = traderType.getCode() + "";
					String msg = traderType.getMsg() + "";

					if (code.contains("200")) {

						// The list is refilled and sorted in place; sortByNums returns the same
						// object, so the adapter still holds the list it was given.
						terminalTypes.clear();
						terminalTypes.addAll(traderType.getData());
						terminalTypes = sortByNums(terminalTypes);

						adapter.notifyDataSetChanged();


					} else if (code.contains("401")) {
						PaymentApplication.showToast(activity, "" + msg);
						// 401 hands navigation to the application's goToLogin helper after the
						// toast.
						PaymentApplication.goToLogin(activity);
					} else {
						DebugLog.log("" + msg);
						PaymentApplication.showToast(activity, msg);
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

				// A network error ends the refresh as failed; if the error has no message, the log
				// reads "null".
				refreshLayout.finishRefresh(false);//传入false表示刷新失败
				DebugLog.log("" + error.getMessage());
				PaymentApplication.showToast(activity, error.getMessage());

			}
		}){
			@Override
			public Map<String, String> getHeaders() {

				Map<String, String> headers = new HashMap<String, String>();
				// Read per request, so the latest stored cookie is sent; empty when none exists.
				SharedPreferences cookie_sp = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
				String cookie = cookie_sp.getString("my_Cookie", "");
				headers.put("Cookie",cookie);

				return headers;
			}

			@Override
			protected Map<String, String> getParams(){
				Map<String, String> params = new HashMap<String, String>();

				params.put("user_id", userId);
				params.put("login_token", loginToken);

				return params;
			}

		};

		requestQueue.add(request);
	}

	/**
	 * The bundle's entries are copied into the intent's extras; the intent field is replaced on
	 * every call.
	 */
	private void openActivity(Class <?> cls, Bundle bundle){

		intent = new Intent();
		intent.setClass(activity, cls);
		intent.putExtras(bundle);
		startActivity(intent);

	}

	private void initView(){

		SharedPreferences sp = getSharedPreferences("lorvador.User", MODE_PRIVATE);
		userId = sp.getString("user_id", "");
		loginToken = sp.getString("login_token", "");

		QMUIStatusBarHelper.translucent(this);
		QMUIStatusBarHelper.setStatusBarDarkMode(this);
		requestQueue = PaymentApplication.getInstance().getRequestQueue();


		backButton = findViewById(R.id.back_button);
		TextView titleView = findViewById(R.id.title);
		ConstraintLayout titleContainer = findViewById(R.id.title_container);

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes without a custom transition.
				finish();
			}
		});

		recyclerView = findViewById(R.id.list);
		refreshLayout = findViewById(R.id.terminal_refresh_layout);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));

		refreshLayout.setEnableRefresh(true);//是否启用下拉刷新功能
		refreshLayout.setEnableLoadMore(false);//是否启用上拉加载功能
		ClassicsHeader header = new ClassicsHeader(activity);
		header.setEnableLastTime(true);
		refreshLayout.setRefreshHeader(header);
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout layout) {

				requestTerminalTypes();

			}
		});
		// Must stay an ArrayList, because the next line casts it to one for the adapter.
		terminalTypes = new ArrayList <>();
		adapter = new GoodsAdapter7(activity, (ArrayList <TraderType.Data>) terminalTypes);
		recyclerView.setAdapter(adapter);
		adapter.setListener(new GoodsAdapter7.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// position indexes terminalTypes directly; the adapter renders this same sorted
				// list, so the tapped row and the looked-up entry match.
				String productId = terminalTypes.get(position).getProduct_id() + "";

				Bundle b = new Bundle();
				b.putString("type", "0");
				b.putString("product_id", productId);
				openActivity(MyMachineActivity.class, b);

			}
		});

		// Runs once per creation, not on every start, so returning from MyMachineActivity does not
		// reload the list.
		refreshLayout.autoRefresh();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_my_bikmachine);
		activity = this;

		initView();
	}
}
