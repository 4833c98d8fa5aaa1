/*
 * Shows a fixed list of six city names and hands the tapped one back, as the "city" extra with
 * RESULT_OK, to the activity that started this screen for a result. The back button finishes
 * without calling setResult, so the caller then gets the default cancelled result. onCreate sets
 * the layout and styles the status bar, then wires the back button and the list.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;

import com.lorvador.payment.R;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

//
// 城市选择 Activity
//

public class CitySelectionActivity extends Activity implements View.OnClickListener {

    // 可选城市
    private static final String[] CITIES = {"北京", "上海", "广州", "深圳", "杭州", "成都"};

    private ImageButton backButton;

    private void initBackButton(){
        backButton = findViewById(R.id.back_Button);
        backButton.setOnClickListener(this);
    }

    // 点选的城市以 "city" 交回调用者
    private void initCityList(){
        ListView cityList = findViewById(R.id.city_list);
        // The adapter shows CITIES in array order with a stock one-line row, so a list position is
        // also the index into CITIES.
        cityList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, CITIES));
        cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: tapping the third row gives position 2, so "广州" is returned. setResult
                // runs before finish so the value is part of the result the caller receives.
                setResult(RESULT_OK, new Intent().putExtra("city", CITIES[position]));
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_Button){
            overridePendingTransition(R.anim.activity_no_animation, R.anim.activity_right_out);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_selection);

        // translucent and setStatusBarLightMode are called on every screen right after setContentView, so they run once
        // the layout exists and before any view is looked up.
        QMUIStatusBarHelper.translucent(this);

        QMUIStatusBarHelper.setStatusBarLightMode(this);

        initBackButton();
        initCityList();

    }
}
