/*
 * Menu screen that sends the user to the employee list, operation search or employee performance
 * pages, or shows a "being optimised" notice for the feature row. One onClick switch handles every
 * row: navigation cases only set the shared intent's target and fall through to a common
 * startActivity, while the notice and back cases return early.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvador.payment.R;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

/**
 * 人员管理
 */
public class PeopleManagementActivity extends Activity implements View.OnClickListener {

	private LinearLayout employeesListLayout;
	private LinearLayout operatingSearchLayout;
	private LinearLayout employeesPerformanceLayout;
	/**
	 * One Intent reused for every launch; extras put on it, such as typeE, stay on it for later
	 * launches from this screen.
	 */
	private Intent intent;
	private ImageButton backButton;
	private LinearLayout featureLayout;
	/**
	 * Created once in initViews and reused, so the custom view is set on it again each time the
	 * notice is shown.
	 */
	private Toast toast;

	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		employeesListLayout = (LinearLayout) findViewById(R.id.employees_list_layout);
		employeesListLayout.setOnClickListener(this);
		operatingSearchLayout = (LinearLayout) findViewById(R.id.operating_search_layout);
		operatingSearchLayout.setOnClickListener(this);
		employeesPerformanceLayout = (LinearLayout) findViewById(R.id.employees_performance_layout);
		employeesPerformanceLayout.setOnClickListener(this);
		featureLayout=(LinearLayout) findViewById(R.id.feature_layout);
		featureLayout.setOnClickListener(this);
		intent = new Intent();
		toast=Toast.makeText(PeopleManagementActivity.this, "", Toast.LENGTH_SHORT);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feature_layout:
			// The notice uses a custom toast layout with its own background and white text, shown
			// near the centre of the screen.
			View layout=getLayoutInflater().inflate(R.layout.toast,null);
			TextView text=(TextView) layout.findViewById(R.id.text);
			text.setBackground(getResources().getDrawable(R.drawable.dialog_shape_toast));
			text.setTextColor(getResources().getColor(R.color.white));
			text.setText("该功能正在优化中...");
			toast.setGravity(Gravity.CENTER, 0, 200);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setView(layout);
			toast.show();
			// Returns so the shared startActivity below is skipped.
			return;
		case R.id.employees_list_layout://	员工列表
			intent.setClass(PeopleManagementActivity.this, EmployeesListActivity.class);
			break;
		case R.id.operating_search_layout://	操作查询
			intent.setClass(PeopleManagementActivity.this, OperatingSearchActivity.class);
			// Tells OperatingSearchActivity it was opened from employee management.
			intent.putExtra("typeE","Employees");
			break;
		case R.id.employees_performance_layout://		员工业绩
			intent.setClass(PeopleManagementActivity.this, EmployeesPerformanceActivity.class);
			break;
		case R.id.back_button:
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			finish();
			// Back closes this screen and must not reach the startActivity below.
			return;
		default:
			return;
		}
		// Reached only by the three navigation cases, each of which set the intent's target class
		// above.
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_people_management);
		QMUIStatusBarHelper.translucent(PeopleManagementActivity.this);
		QMUIStatusBarHelper.setStatusBarLightMode(PeopleManagementActivity.this);
		initViews();
	}
}
