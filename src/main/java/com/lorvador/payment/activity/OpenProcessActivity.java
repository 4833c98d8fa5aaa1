/*
 * Shows a titled, scrolling list of images that the caller passes in, with no network request. The
 * title and a JSON array of image entries arrive as intent extras. onCreate copies the array into
 * the list that the adapter draws.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.lorvador.payment.R;
import com.lorvador.payment.adapter.ScreenImageAdapter;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

/**
 * 开户流程: the guide images of one opening step. Callers pass the step title under the blank
 * key and the image URLs as a JSON array in dataJSONO.
 */
public class OpenProcessActivity extends Activity {
    private ImageButton backButton;
    private TextView titleText;
    private RecyclerView recyclerView;
    /**
     * Created with the object, so the adapter always gets a non-null list even when the extra
     * yields nothing.
     */
    private JSONArray images = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_process);
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        Bundle extras = getIntent().getExtras();
        backButton = findViewById(R.id.open_process_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText = findViewById(R.id.open_process_title);
        titleText.setText(extras.getString("", ""));

        // A missing extra falls back to "[]", which gives an empty list. The null check guards
        // against a parse that yields null, leaving the list empty in that case.
        JSONArray data = JSON.parseArray(extras.getString("dataJSONO", "[]"));
        if (data != null) {
            images.addAll(data);
        }
        recyclerView = findViewById(R.id.open_process_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is set once, after the images are copied in, so no later change notification
        // is needed.
        recyclerView.setAdapter(new ScreenImageAdapter(this, images));
    }
}
