/*
 * Account details menu that opens either the history earnings screen or the expense details
 * screen. onCreate sets a translucent, light status bar and then calls initViews. initViews
 * creates one reusable Intent and registers this activity as the click listener on the back button
 * and the two rows. onClick picks the target class by view id, starts it and applies the
 * activity_in/activity_out animation; the back button finishes this screen instead.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorvador.payment.R;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

public class AccountDetailsActivity extends Activity implements View.OnClickListener {
    private String TAG = this + " Log 输出";

    private Intent intent;
    private ImageButton backButton;
    private ConstraintLayout historyEarningsLayout;
    private ConstraintLayout expendDetailsLayout;

    private void initViews() {
        intent = new Intent();
        backButton = findViewById(R.id.title_back_button);
        backButton.setOnClickListener(this);
        expendDetailsLayout = findViewById(R.id.expend_details);
        expendDetailsLayout.setOnClickListener(this);
        historyEarningsLayout = findViewById(R.id.history_earnings);
        historyEarningsLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_button:
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                this.finish();
                break;
            case R.id.history_earnings:
                // The same intent field is retargeted with setClass on each click; no extras are
                // ever added, so nothing carries over from an earlier click.
                intent.setClass(this, HistoryEarningsActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            case R.id.expend_details:
                intent.setClass(this, ExpendDetailsActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_details);
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        initViews();
    }


}
