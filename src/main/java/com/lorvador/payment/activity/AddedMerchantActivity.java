/*
 * Reuses the parent's request and list flow for merchants and changes only the views, the adapter
 * and the query keys.
 */
package com.lorvador.payment.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvador.payment.R;
import com.lorvador.payment.adapter.OrderDetailAdapter;

import java.util.Map;

/**
 * 新增商户: the merchants added (query_type 5) or activated (7) on the date of the statistics row
 * (extras date, product_id, product_name; type 1 own, 2 team).
 */
public class AddedMerchantActivity extends AddedAgentActivity {
    {
        // The instance initializer runs after the parent's field initializers and before onCreate,
        // so these ids are the ones used when the parent inflates and binds.
        layoutId = R.layout.activity_added_merchant;
        backId = R.id.added_merchant_back;
        titleId = R.id.added_merchant_title;
        emptyId = R.id.added_merchant_empty;
        listId = R.id.added_merchant_list;
    }

    @Override
    protected RecyclerView.Adapter<?> newAdapter() {
        return new OrderDetailAdapter(this, items, 1);
    }

    @Override
    protected void putQuery(Map<String, String> params) {
        params.put("product_id", "" + getIntent().getStringExtra("product_id"));
        params.put("query_type", "" + getIntent().getStringExtra("query_type"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // titleText is bound only once super.onCreate has run. A query_type of 7 gives the
        // activated title; any other value, including a missing extra, gives the added one.
        titleText.setText(getIntent().getStringExtra("product_name") + ("7".equals(getIntent().getStringExtra("query_type")) ? " 激活商户" : " 新增商户"));
    }
}
