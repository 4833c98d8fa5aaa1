/*
 * Lists the entries passed in as JSON text through the "data" extra, under a title and a date
 * taken from the other extras. onCreate reads the extras, and initViews sets the header texts and
 * attaches an adapter to an empty array. onStart then parses the text into that same array and
 * notifies the adapter.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.lorvador.payment.R;
import com.lorvador.payment.adapter.FacilitatorDetailAdapter;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

/**
 * @describe 点击服务商数量的数据详情，当前人员名字和注册时间
 */
public class FacilitatorDetailActivity extends Activity {
    private String dataJson;
    private String title;
    private String date;

    private ImageButton backButton;
    private TextView titleView;
    private TextView subtitleView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    private JSONArray dataList;
    private FacilitatorDetailAdapter adapter;

    private void initViews() {
        backButton = findViewById(R.id.top_back_image);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
                finish();
            }
        });
        titleView = findViewById(R.id.tv_title);
        titleView.setText(title);
        subtitleView = findViewById(R.id.tv_introduction);
        // The subtitle is the date followed by a fixed suffix; a missing date extra appears as the
        // text "null".
        subtitleView.setText(date + "数据");
        recyclerView = findViewById(R.id.fb_detail_rv);
        // The anonymous subclass only overrides canScrollVertically so that it always reports
        // true.
        layoutManager = new LinearLayoutManager(FacilitatorDetailActivity.this, LinearLayoutManager.VERTICAL, false) {//列表纵向滑动
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        dataList = new JSONArray();
        // This array is handed to the adapter once; loadData then changes the same array in place
        // and calls notifyDataSetChanged.
        adapter = new FacilitatorDetailAdapter(FacilitatorDetailActivity.this, dataList);
        recyclerView.setAdapter(adapter);
    }

    private void loadData(){
        // Clearing first lets onStart run again after the user returns to this screen without
        // doubling the rows; for example, "[{...},{...}]" leaves exactly two entries each time.
        dataList.clear();
        dataList.addAll(JSON.parseArray(dataJson));
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facilitator_detail);
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        SharedPreferences sharedPreferences = getSharedPreferences("lorvador.User", Context.MODE_PRIVATE);
        String userId = sharedPreferences.getString("user_id","");
        dataJson = getIntent().getStringExtra("data");//获取点击详情按钮下来数据
        title = getIntent().getStringExtra("title");//获取点击的是 总数，还是新增数量伦
        date = getIntent().getStringExtra("date");//获取日期
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        loadData();
    }
}
