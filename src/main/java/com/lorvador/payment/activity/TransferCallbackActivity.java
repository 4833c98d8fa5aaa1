package com.lorvador.payment.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvador.payment.R;
import com.lorvador.payment.adapter.TransferAdapter2;
import com.lorvador.payment.model.TransferModel;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 终端回调: terminals to pick for calling back a transfer; "选择" switches the rows to
 * selection and the adapter writes the picked count into selectedCountView. The code names no
 * endpoint that lists these terminals, so the list starts empty.
 */
public class TransferCallbackActivity extends Activity implements View.OnClickListener {
    public static TextView selectedCountView;

    private ImageButton backButton;
    private TextView editText, emptyText;
    private RecyclerView recyclerView;
    private List<TransferModel.Data> items = new ArrayList<>();
    private TransferAdapter2 adapter;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.transfer_callback_back:
                finish();
                break;
            case R.id.transfer_callback_edit:
                adapter.editMode = !adapter.editMode;
                editText.setText(adapter.editMode ? "完成" : "选择");
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_callback);
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        backButton = findViewById(R.id.transfer_callback_back);
        backButton.setOnClickListener(this);
        editText = findViewById(R.id.transfer_callback_edit);
        editText.setOnClickListener(this);
        selectedCountView = findViewById(R.id.transfer_callback_count);
        emptyText = findViewById(R.id.transfer_callback_empty);
        emptyText.setVisibility(items.size() == 0 ? View.VISIBLE : View.GONE);
        recyclerView = findViewById(R.id.transfer_callback_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TransferAdapter2(this, items, 101);
        recyclerView.setAdapter(adapter);
    }
}
