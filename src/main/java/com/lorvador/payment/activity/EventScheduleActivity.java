package com.lorvador.payment.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorvador.payment.R;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

/**
 * 活动进度 of one terminal (extra sn). The code names no endpoint for a terminal's activity
 * progress, so the screen shows the terminal and no periods.
 */
public class EventScheduleActivity extends Activity {
    private ImageButton backButton;
    private TextView snText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_schedule);
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        backButton = findViewById(R.id.event_schedule_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        snText = findViewById(R.id.event_schedule_sn);
        // Nothing is loaded; only this number is shown, and a missing sn shows as "SN：null".
        snText.setText("SN：" + getIntent().getStringExtra("sn"));
    }
}
