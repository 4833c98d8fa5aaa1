/*
 * Lists the user's terminals for a transfer and lets the user mark them. onCreate binds views by
 * the ids held in protected fields, wires an adapter to the shared items list and starts one POST
 * request; the response replaces the list contents and refreshes both the rows and the empty
 * notice. A subclass changes the layout, ids, adapter source and request type by assigning those
 * fields in an instance initializer, which runs before onCreate reads them. The edit button flips
 * the adapter's editMode and rebinds every row, and the picked count reaches the screen through a
 * static TextView that setCountView fills.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.lorvador.payment.adapter.TransferAdapter2;
import com.lorvador.payment.custom.ConvertUtil;
import com.lorvador.payment.model.TransferModel;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 终端划拨: terminals to pick for a transfer; "选择" switches the rows to selection and the
 * adapter writes the picked count into selectedCountText. The terminals come from
 * transferTerminalList.action (the user's terminals of the kind in "type": 0 = mine, cashback mine).
 */
public class TransferActivity extends Activity implements View.OnClickListener {
    /**
     * Static so the adapter can write the picked count without holding a reference to this
     * activity; only setCountView in this class assigns it.
     */
    public static TextView selectedCountText;

    // TransferCallbackActivity sets its own layout, views and adapter source
    protected int layoutId = R.layout.activity_transfer, backId = R.id.transfer_back, editId = R.id.transfer_edit,
            countId = R.id.transfer_count, emptyId = R.id.transfer_empty, listId = R.id.transfer_list, sourceType = 0;
    /**
     * Sent as the request's type parameter; the callback subclass assigns "1" in place of this
     * "0".
     */
    protected String type = "0";

    private ImageButton backButton;
    private TextView editText, emptyText;
    private RecyclerView recyclerView;
    /**
     * The adapter reads this same list instance, so the response fills it in place and a notify
     * call is enough to show the new rows.
     */
    private List<TransferModel.Data> items = new ArrayList<>();
    private TransferAdapter2 adapter;

    @Override
    public void onClick(View v) {
        if (v.getId() == backId) {
            finish();
        } else if (v.getId() == editId) {
            // Toggling the flag alone changes no visible row; notifyDataSetChanged below makes
            // each row rebind in the new mode, and the button text names the action the next tap
            // performs.
            adapter.editMode = !adapter.editMode;
            editText.setText(adapter.editMode ? "完成" : "选择");
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Hook for where the count view is kept; the callback subclass overrides it to store the view
     * in its own static field, which leaves selectedCountText unchanged.
     */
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
        // items is still empty here, so the empty notice shows until a successful response fills
        // the list.
        emptyText.setVisibility(items.size() == 0 ? View.VISIBLE : View.GONE);
        recyclerView = findViewById(listId);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TransferAdapter2(this, items, sourceType);
        recyclerView.setAdapter(adapter);
        loadTerminals();
    }

    private void loadTerminals() {
        StringRequest request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "transferTerminalList.action", response -> {
            try {
                // The body is parsed twice: fastjson reads code and msg from the nulls-quoted
                // text, and Gson reads the typed rows from the raw text. A missing code makes
                // toString throw, which the catch only logs.
                JSONObject json = JSON.parseObject(ConvertUtil.quoteNulls(response));
                if (json.get("code").toString().equals("200")) {
                    items.clear();
                    items.addAll(new Gson().fromJson(response, TransferModel.class).getData());
                    adapter.notifyDataSetChanged();
                    emptyText.setVisibility(items.size() == 0 ? View.VISIBLE : View.GONE);
                } else if (json.get("code").toString().equals("401")) {
                    PaymentApplication.showToast(this, json.get("msg").toString());
                    PaymentApplication.goToLogin(this);
                } else {
                    PaymentApplication.showToast(this, json.get("msg").toString());
                }
            } catch (Exception e) {
                Log.e("TransferActivity", "" + e.getMessage());
            }
        }, error -> Log.e("TransferActivity", "" + error.getMessage())) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // The session cookie saved under my_Cookie goes in the header, and an empty header
                // is sent when none is saved.
                headers.put("Cookie", getSharedPreferences("lorvador.cookies", MODE_PRIVATE).getString("my_Cookie", ""));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                SharedPreferences user = getSharedPreferences("lorvador.User", MODE_PRIVATE);
                Map<String, String> params = new HashMap<>();
                // user_id and login_token default to empty strings when the user preferences hold
                // none, and type comes from the field, so one request body serves both screens.
                params.put("user_id", user.getString("user_id", ""));
                params.put("login_token", user.getString("login_token", ""));
                params.put("type", type);
                params.put("product_id", "");
                return params;
            }
        };
        PaymentApplication.getInstance().getRequestQueue().add(request);
    }
}
