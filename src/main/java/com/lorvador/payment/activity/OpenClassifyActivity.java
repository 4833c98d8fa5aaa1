/*
 * Shows the second-level categories carried in the "classify_data" extra and returns the tapped
 * one's fields as an Activity result. No request is sent: onCreate stores the extra, initViews
 * builds the list and tap handler, and loadClassifyData parses the JSON with Gson into
 * categoryList, which the adapter shares. A tap copies eight fields of that item into the result
 * bundle and finishes.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.lorvador.payment.adapter.CategoryAdapter2;
import com.lorvador.payment.model.OpenClassifyModel;
import com.google.gson.Gson;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.ArrayList;
import java.util.List;

public class OpenClassifyActivity extends Activity {
    private OpenClassifyActivity activity;
    private ConstraintLayout layout;
    private ImageButton backButton;
    private RecyclerView recyclerView;
    /**
     * Created as an ArrayList, which makes the cast when building CategoryAdapter2 valid; shared
     * by reference, so it is refilled in place.
     */
    private List<OpenClassifyModel.Category_list> categoryList;
    private CategoryAdapter2 classifyAdapter;

    private Bundle bundle;
    private Intent intent;

    /**
     * Raw JSON text from the launching extra, or "null" when the extra is missing.
     */
    private String classifyData = "";

    private void initViews() {
        intent = new Intent();
        RequestQueue requestQueue = PaymentApplication.getInstance().getRequestQueue();

        layout = findViewById(R.id.open_category);
        backButton = findViewById(R.id.back_button);
        layout.setPadding(0, QMUIStatusBarHelper.getStatusbarHeight((Context) this), 0, 0);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView = findViewById(R.id.recycler_view);

        categoryList = new ArrayList<>();
        classifyAdapter = new CategoryAdapter2(activity, (ArrayList<OpenClassifyModel.Category_list>) categoryList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(classifyAdapter);

        classifyAdapter.setItemClickListener(new CategoryAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Each getter result gets + "" appended, so a missing field reaches the caller as
                // the text "null".
                String alipayName = categoryList.get(position).getAlipay_type_name() + "";
                String unionCategory = categoryList.get(position).getUnionpay_category() + "";
                String weChatGovern = categoryList.get(position).getWechat_code_government() + "";
                String weChatIndividual = categoryList.get(position).getWechat_code_individual() + "";
                String name = categoryList.get(position).getSecond_level_name() + "";
                String code = categoryList.get(position).getSecond_level_code() + "";
                String alipayCls = categoryList.get(position).getAlipay_clsld() + "";
                String unionMCC = categoryList.get(position).getUnionpay_mcc() + "";
                intent = new Intent();
                bundle = new Bundle();
                bundle.putString("alipay_type_name", alipayName);
                bundle.putString("unionpay_category", unionCategory);
                bundle.putString("wechat_code_government", weChatGovern);
                bundle.putString("wechat_code_individual", weChatIndividual);
                bundle.putString("second_level_name", name);
                bundle.putString("second_level_code", code);
                bundle.putString("", alipayCls);
                bundle.putString("unionpay_mcc", unionMCC);
                intent.putExtras(bundle);
                // RESULT_OK and the bundle are set before finish so the caller receives them.
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

    }

    private void loadClassifyData() {
        // Empty or missing data, including the "null" text that onCreate makes, shows a toast and
        // leaves the list empty instead of parsing.
        if (classifyData.isEmpty() || classifyData.equals("null")) {
            PaymentApplication.showToast(activity, "");
            return;
        }
        Gson gson = new Gson();
        OpenClassifyModel model = gson
                .fromJson(classifyData, OpenClassifyModel.class);
        String son = model.getSon_id() + "";
        String code = model.getCode() + "";
        categoryList.clear();
        // The JSON must be an object with a category_list array; each element becomes one row
        // after the single notify below.
        categoryList.addAll(model.getCategory_list());
        classifyAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_classify);
        activity = this;

        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        SharedPreferences sp = getSharedPreferences("lorvador.User", Activity.MODE_PRIVATE);
        String userId = sp.getString("user_id", ""), userToken = sp.getString("login_token", "");
        // getExtras() must be non-null; a missing "classify_data" key becomes "null" here and is
        // caught in loadClassifyData.
        classifyData = getIntent().getExtras().getString("classify_data") + "";

        initViews();
        // Runs after initViews because it fills categoryList and notifies the adapter created
        // there.
        loadClassifyData();
    }
}
