package com.lorvador.payment.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvador.payment.R;
import com.lorvador.payment.adapter.ActivatedMerchantAdapter;

import java.util.Map;

/**
 * 新增终端: the terminals received on the date of the statistics row (extras date, product_id, product_name;
 * type 1 own, 2 team): query_type 3, the list of the count 2.
 */
public class AddedTerminalActivity extends AddedAgentActivity {
    {
        // Runs at construction, so super.onCreate inflates and binds these views.
        layoutId = R.layout.activity_added_terminal;
        backId = R.id.added_terminal_back;
        titleId = R.id.added_terminal_title;
        emptyId = R.id.added_terminal_empty;
        listId = R.id.added_terminal_list;
    }

    @Override
    protected RecyclerView.Adapter<?> newAdapter() {
        return new ActivatedMerchantAdapter(this, items);
    }

    @Override
    protected void putQuery(Map<String, String> params) {
        params.put("product_id", "" + getIntent().getStringExtra("product_id"));
        // Fixed, unlike AddedMerchantActivity, which takes query_type from the extras.
        params.put("query_type", "3");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must follow super.onCreate, which binds titleText; a missing product_name shows as
        // "null".
        titleText.setText(getIntent().getStringExtra("product_name") + " 新增终端");
    }
}
