/*
 * Shows a menu of machine management actions. Each tapped entry opens its matching screen. The two
 * machine type entries open the same type screen and pass a `type` extra of "2" or "1" to tell the
 * two apart. The back button and unknown views return without starting anything.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorvador.payment.R;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

public class MachineManageActivity extends Activity implements View.OnClickListener {
	private ImageButton backButton;
	private ConstraintLayout headerLayout;
	private Intent intent;
	private Bundle bundle;
	private TextView terminalTypeButton;
	private TextView machineTypeTwoButton;
	private TextView machineTypeOneButton;
	private TextView machineTransferButton;
	private TextView transferRecordButton;
	private TextView machineRecordButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_machine_manage);
		QMUIStatusBarHelper.translucent(MachineManageActivity.this);
		QMUIStatusBarHelper.setStatusBarLightMode(MachineManageActivity.this);
		initViews();

	}

	private void initViews() {
		intent = new Intent();
		backButton = (ImageButton) findViewById(R.id.back_btn);
		headerLayout = (ConstraintLayout) findViewById(R.id.toolbar);
		// Pads the toolbar by the status bar height, because the status bar is made translucent
		// above it.
		headerLayout.setPadding(0, QMUIStatusBarHelper.getStatusbarHeight(this), 0, 0);
		terminalTypeButton = (TextView) findViewById(R.id.terminal_typeBt);
		machineTypeTwoButton = (TextView) findViewById(R.id.machine_typeTtwo);
		machineTypeOneButton = (TextView) findViewById(R.id.machine_typeTone);
		machineTransferButton = (TextView) findViewById(R.id.machine_transferBt);
		transferRecordButton = (TextView) findViewById(R.id.transfer_recordBt);
		machineRecordButton = (TextView) findViewById(R.id.machine_recordBt);

		// The activity itself handles every button, and `onClick` tells them apart by view id.
		backButton.setOnClickListener(this);
		terminalTypeButton.setOnClickListener(this);
		machineTypeTwoButton.setOnClickListener(this);
		machineTypeOneButton.setOnClickListener(this);
		machineTransferButton.setOnClickListener(this);
		transferRecordButton.setOnClickListener(this);
		machineRecordButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		// A fresh intent for each tap keeps extras from an earlier tap off screens that take none.
		intent = new Intent();
		switch (arg0.getId()) {
		// Back closes the screen and returns early, skipping `startActivity` below.
		case R.id.back_btn:
			finish();
			return;
		case R.id.terminal_typeBt:
			intent.setClass(MachineManageActivity.this, TerminalTypeActivity.class);
			break;
		case R.id.machine_typeTtwo:
			bundle = new Bundle();
			bundle.putString("type", "2");
			intent.setClass(MachineManageActivity.this, MachineTypeActivity.class);
			intent.putExtras(bundle);
			break;
		case R.id.machine_typeTone:
			bundle = new Bundle();
			bundle.putString("type", "1");
			intent.setClass(MachineManageActivity.this, MachineTypeActivity.class);
			intent.putExtras(bundle);
			break;
		case R.id.machine_transferBt:
			intent.setClass(MachineManageActivity.this, MachineTransferActivity.class);
			break;
		case R.id.transfer_recordBt:
			intent.setClass(MachineManageActivity.this, TransferRecordActivity.class);
			break;
		case R.id.machine_recordBt:
			intent.setClass(MachineManageActivity.this, MachineRecordActivity.class);
			break;
		// Clicks from views not listed above return without starting anything.
		default:
			return;
		}
		startActivity(intent);
	}
}
