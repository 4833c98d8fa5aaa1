package com.lorvador.payment.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvador.payment.R;
import com.lorvador.payment.adapter.TraderProgressAdapter;
import com.lorvador.payment.model.TraderProgress;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 地推王进度: the campaign periods of a user who takes part. The code names no endpoint that
 * lists them, so the list starts empty.
 */
public class KingProgressActivity extends Activity {
    private ImageButton backButton;
    private TextView emptyText;
    private RecyclerView recyclerView;
    private List<TraderProgress.Data> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_king_progress);
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        backButton = findViewById(R.id.king_progress_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emptyText = findViewById(R.id.king_progress_empty);
        emptyText.setVisibility(items.size() == 0 ? View.VISIBLE : View.GONE);
        recyclerView = findViewById(R.id.king_progress_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new TraderProgressAdapter(this, items));
    }
}
