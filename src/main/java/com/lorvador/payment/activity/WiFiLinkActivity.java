package com.lorvador.payment.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvador.payment.R;
import com.lorvador.payment.adapter.AgentAdapter;
import com.lorvador.payment.model.WiFiLinkModel;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * WiFi连接查询: the link records of the searched period (extras start_date, end_date, wifiTypeA,
 * wifiTypeB). The code names no endpoint for this search, so the list starts empty.
 */
public class WiFiLinkActivity extends Activity {
    private ImageButton backButton;
    private TextView dateText, emptyText;
    private RecyclerView recyclerView;
    private List<WiFiLinkModel.Data> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_link);
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        Bundle extras = getIntent().getExtras();
        backButton = findViewById(R.id.wifi_link_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dateText = findViewById(R.id.wifi_link_date);
        dateText.setText(extras.getString("start_date", "") + " 至 " + extras.getString("end_date", ""));
        emptyText = findViewById(R.id.wifi_link_empty);
        emptyText.setVisibility(items.size() == 0 ? View.VISIBLE : View.GONE);
        recyclerView = findViewById(R.id.wifi_link_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new AgentAdapter(this, items));
    }
}
