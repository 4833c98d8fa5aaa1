/*
 * Shows earnings rows without any network call; everything comes from intent extras. onCreate
 * fills the title and period text, then decodes the handed-over JSON with Gson into DataSY. Its
 * rows are copied into items, which is given to HomeDataAdapter.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lorvador.payment.R;
import com.lorvador.payment.adapter.HomeDataAdapter;
import com.lorvador.payment.model.DataSY;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 新增收益: the earnings rows of the statistics tab. The tab hands over its whole earnings reply
 * (extra stringJson), the row's title (name) and the period text (timeTxt).
 */
public class AddedEarnActivity extends Activity {
    private String TAG = "AddedEarnActivity";
    private ImageButton backButton;
    private TextView titleText, timeText, emptyText;
    private RecyclerView recyclerView;
    private List<DataSY.Data> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_added_earn);
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        // getExtras returns null when the intent carries no extras, and every read below would
        // then throw, so callers must always pass a bundle.
        Bundle extras = getIntent().getExtras();
        backButton = findViewById(R.id.added_earn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText = findViewById(R.id.added_earn_title);
        titleText.setText(extras.getString("name", ""));
        timeText = findViewById(R.id.added_earn_time);
        timeText.setText(extras.getString("timeTxt", ""));
        emptyText = findViewById(R.id.added_earn_empty);

        try {
            // Gson returns null for an empty stringJson rather than throwing, hence the null
            // check; malformed JSON throws and is logged.
            DataSY dataSY = new Gson().fromJson(extras.getString("stringJson", ""), DataSY.class);
            if (dataSY != null && dataSY.getData() != null) {
                items.addAll(dataSY.getData());
            }
        } catch (Exception e) {
            Log.e(TAG, "数据格式出错了 " + e.getMessage());
        }
        // With no data or a failed decode, the empty hint shows before the list is attached.
        emptyText.setVisibility(items.size() == 0 ? View.VISIBLE : View.GONE);

        recyclerView = findViewById(R.id.added_earn_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new HomeDataAdapter(this, items));
    }
}
