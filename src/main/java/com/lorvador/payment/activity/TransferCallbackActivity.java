package com.lorvador.payment.activity;

import android.widget.TextView;

import com.lorvador.payment.R;

/**
 * 终端回调: terminals to pick for calling back a transfer; works as TransferActivity on its own
 * layout with the user's terminals of kind "1" (transferred to another, cashback mine), and the adapter
 * writes the picked count into selectedCountView.
 */
public class TransferCallbackActivity extends TransferActivity {
    public static TextView selectedCountView;

    {
        // These run at construction, before TransferActivity.onCreate reads them. That gives this
        // screen its own layout and views, adapter source 101 and type "1".
        layoutId = R.layout.activity_transfer_callback;
        backId = R.id.transfer_callback_back;
        editId = R.id.transfer_callback_edit;
        countId = R.id.transfer_callback_count;
        emptyId = R.id.transfer_callback_empty;
        listId = R.id.transfer_callback_list;
        sourceType = 101;
        type = "1";
    }

    @Override
    protected void setCountView(TextView view) {
        selectedCountView = view;
    }
}
