/*
 * Shows a transfer summary built from the JSON string passed in the launching Intent: the target
 * name and phone, a count, and a serial-number list drawn by one adapter. An empty "position"
 * extra shows a single goods name; a non-empty one instead lists goods packages parsed with Gson
 * and lets the user pick one. The pick is written back into OperatingContactsActivity.goodsIds at
 * that index before the page closes. onCreate must call initViews before loadData, because
 * loadData fills the lists and views that initViews creates.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorvador.payment.R;
import com.lorvador.payment.adapter.GoodsAdapter5;
import com.lorvador.payment.adapter.PackageSelectAdapter;
import com.lorvador.payment.model.OperatingPackageModel;
import com.google.gson.Gson;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.ArrayList;
import java.util.List;

public class OperatingSNActivity extends Activity implements PackageSelectAdapter.PackageItemListener {
    private ImageButton backButton;
    private TextView transferText;
    private RecyclerView recyclerView, recyclerView1;
    private TextView snCountText;
    private String jsonData = "";
    private GoodsAdapter5 adapter;
    private JSONArray snList;
    private ConstraintLayout layout1;
    private TextView goodsNameText;
    private RelativeLayout layout2;
    private String transferName = "";
    private String transferPhone = "";
    private String position = "";
    private Toast toast;
    private OperatingPackageModel model;
    private List<OperatingPackageModel.Goods_package> packageList;
    /**
     * Static, so it outlives this page; loadData only sets it when a package id equals
     * OperatingContactsActivity.selectedGoodsId and never resets it, so without a match it keeps
     * -1 or the value from an earlier opening.
     */
    public static int selcetPosition = -1;
    private PackageSelectAdapter adapter1;
    private String TAG = this + " Log 输出";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operating_sn);
        QMUIStatusBarHelper.setStatusBarLightMode(this);//反色
        QMUIStatusBarHelper.translucent(this);//设置状态栏颜色

        // The extras are expected to be present: position is later tested with isEmpty and
        // jsonData is parsed directly.
        Intent intent = getIntent();
        position = intent.getStringExtra("position");
        jsonData = intent.getStringExtra("jsonData");
        transferName = intent.getStringExtra("transfer_name");
        transferPhone = intent.getStringExtra("transfer_phone");


        initViews();
        loadData();
    }

    private void initViews() {
        // A placeholder toast; onItemClick builds a fresh one before showing it.
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);


        // 返回按钮
        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                finish(); // 关闭当前页面，返回上一页
            }
        });

        transferText = findViewById(R.id.transfer_text);

        recyclerView = findViewById(R.id.recyclerView);

        snCountText = findViewById(R.id.sn_count_text);

        transferText.setText("划拨到盟友：" + transferName + "  " + transferPhone);
        // 设置 RecyclerView
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false; // 禁用 RecyclerView 滚动
            }
        });

        // The adapter keeps this same array instance, so loadData must clear and refill it rather
        // than assign a new array, or the list would stop updating.
        snList = new JSONArray();
        // 初始化适配器并设置到 RecyclerView
        adapter = new GoodsAdapter5(this, jsonData, snList);
        recyclerView.setAdapter(adapter);

        layout2 = findViewById(R.id.layout2);
        recyclerView1 = findViewById(R.id.recyclerView1);

        recyclerView1.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false; // 禁用 RecyclerView 滚动
            }
        });

        model = new OperatingPackageModel();
        // Shared with adapter1 in the same way as snList; loadData and onItemClick change it in
        // place.
        packageList = new ArrayList<>();
        adapter1 = new PackageSelectAdapter(this, packageList);
        recyclerView1.setAdapter(adapter1);

        // The click listener is registered only in package-select mode, so onItemClick runs only
        // when position holds an index for Integer.parseInt.
        if (!position.isEmpty()) {
            adapter1.setListener(this);
        }

        layout1 = findViewById(R.id.layout_1);
        goodsNameText = findViewById(R.id.goods_name_text);
    }


    private void loadData() {
        JSONObject jsonObject = JSON.parseObject(jsonData);

        // String concatenation shows a missing "sum" as the text "null".
        snCountText.setText(jsonObject.get("sum") + "");

        JSONArray jsonarray = JSON.parseArray(jsonObject.get("sn_list") + "");


        snList.clear();
        snList.addAll(jsonarray);
        adapter.notifyDataSetChanged();
        if (position.isEmpty()) {
            layout2.setVisibility(View.GONE);
            layout1.setVisibility(View.VISIBLE);

            // A missing goods_package becomes the text "null" here, so the goods_name fallback is
            // taken only when the value is an empty string.
            String str = jsonObject.get("goods_package") + "";
            if (str.isEmpty()) {
                goodsNameText.setText(jsonObject.get("goods_name") + "");
            } else {
                goodsNameText.setText(str);
            }
        } else {
            layout2.setVisibility(View.VISIBLE);
            layout1.setVisibility(View.GONE);
            // The same JSON is read again with Gson so each package becomes a typed object that
            // carries a checked flag.
            model = new Gson().fromJson(jsonData + "", OperatingPackageModel.class);

            // For each package, the last one whose id matches selectedGoodsId sets selcetPosition,
            // and any whose id equals goodsIds at the given index is checked; for example,
            // position "2" with goodsIds.get(2) equal to "15" checks the package with goods_id
            // "15".
            for (int i = 0; i < model.getGoods_package().size(); i++) {// 根据已选商品编号标记选中项
                int idx = Integer.parseInt(position);
                if (model.getGoods_package().get(i).getGoods_id().equals(OperatingContactsActivity.selectedGoodsId)) {
                    selcetPosition = i;
                }
                if (model.getGoods_package().get(i).getGoods_id().equals(OperatingContactsActivity.goodsIds.get(idx))) {
                    model.getGoods_package().get(i).setChecked(true);
                }
            }

            // The checked flags are set before the copy, so the adapter's first redraw already
            // shows the preselected row.
            packageList.clear();
            packageList.addAll(model.getGoods_package());
            adapter1.notifyDataSetChanged();
        }


    }

    @Override
    public void onItemClick(int position1) {
        // Single choice: every flag is cleared before the tapped row is checked.
        for (int i = 0; i < packageList.size(); i++) {
            packageList.get(i).setChecked(false);
        }
        packageList.get(position1).setChecked(true);
        adapter1.notifyDataSetChanged();


        int position2 = Integer.parseInt(position);
        // Writes into the index that loadData read, so reopening the page for this position
        // preselects the new choice.
        OperatingContactsActivity.goodsIds.set(position2, packageList.get(position1).getGoods_id() + "");


        // 0：表示短时间 Toast，1：表示长时间 Toast
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        toast.setText("已选择" + packageList.get(position1).getGoods_package());

        // 自定义 Toast 显示位置和时长
        toast.setGravity(Gravity.CENTER, 0, 0);
        // Changes the LENGTH_SHORT given to makeText into a long display.
        toast.setDuration(Toast.LENGTH_LONG);


        // 显示自定义的 Toast
        toast.show();


        // 关闭当前页面，返回上一页
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        // The page closes right after the choice is saved, so the user does not confirm the choice
        // a second time.
        finish();


    }
}
