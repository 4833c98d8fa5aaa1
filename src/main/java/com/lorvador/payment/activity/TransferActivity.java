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
 * 终端划拨: terminals to pick for a transfer; "选择" switches the rows to selection and the
 * adapter writes the picked count into selectedCountText. The code names no endpoint that lists
 * these terminals, so the list starts empty.
 */
public class TransferActivity extends Activity implements View.OnClickListener {
    public static TextView selectedCountText;

    // TransferCallbackActivity sets its own layout, views and adapter source
    protected int layoutId = R.layout.activity_transfer, backId = R.id.transfer_back, editId = R.id.transfer_edit,
            countId = R.id.transfer_count, emptyId = R.id.transfer_empty, listId = R.id.transfer_list, sourceType = 0;

    private ImageButton backButton;
    private TextView editText, emptyText;
    private RecyclerView recyclerView;
    private List<TransferModel.Data> items = new ArrayList<>();
    private TransferAdapter2 adapter;

    @Override
    public void onClick(View v) {
        if (v.getId() == backId) {
            finish();
        } else if (v.getId() == editId) {
            adapter.editMode = !adapter.editMode;
            editText.setText(adapter.editMode ? "完成" : "选择");
            adapter.notifyDataSetChanged();
        }
    }

    protected void setCountView(TextView view) {
        selectedCountText = view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        backButton = findViewById(backId);
        backButton.setOnClickListener(this);
        editText = findViewById(editId);
        editText.setOnClickListener(this);
        setCountView((TextView) findViewById(countId));
        emptyText = findViewById(emptyId);
        emptyText.setVisibility(items.size() == 0 ? View.VISIBLE : View.GONE);
        recyclerView = findViewById(listId);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TransferAdapter2(this, items, sourceType);
        recyclerView.setAdapter(adapter);
    }
}
