/*
 * Shows a merchant information form with back and submit buttons, a city field and an address
 * field. Tapping the city field opens a province, city and district picker, and the chosen names
 * are written into that field. A down-press outside the focused EditText hides the soft keyboard.
 * onCreate inflates the layout, styles the status bar, then wires the views. onClick acts only on
 * the city field and the back button; clicks on the other registered views match no case and do
 * nothing.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.lorvador.payment.R;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citypickerview.CityPickerView;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

public class MerchantInformationActivity extends Activity implements View.OnClickListener {


    private ImageButton backButton;

    private Button submitButton;
    private EditText cityEdit;
    private EditText addressEdit;
    private ImageView arrowView;

    /**
     * Must run after setContentView, because findViewById searches the layout that call inflated.
     * Each view registered here reports its clicks to onClick.
     */
    private void initViews() {
        backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(this);
        submitButton = findViewById(R.id.submitButton);
        submitButton.setOnClickListener(this);

        EditText neededPaperEdit = findViewById(R.id.neededPaperEdit);
        EditText merchantNameEdit = findViewById(R.id.merchantNameEdit);
        cityEdit = findViewById(R.id.cityEdit);
        cityEdit.setOnClickListener(this);
        addressEdit = findViewById(R.id.addressEdit);
        addressEdit.setOnClickListener(this);
        arrowView = findViewById(R.id.arrowView);
        arrowView.setOnClickListener(this);
    }

    /**
     * 弹出省市区选择器
     */
    private void showCityPicker() {
        // A new picker is built for each tap, using the default configuration. init(this) binds it
        // to this activity before it is configured and shown.
        CityPickerView cityPicker = new CityPickerView();
        cityPicker.init(this);

        CityConfig cityConfig = new CityConfig.Builder().build();

        cityPicker.setConfig(cityConfig);

        //监听选择点击事件及返回结果
        cityPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {

                // setText replaces the old text, and the two appends then add to it with no
                // separator. For example, province "A", city "B" and district "C" give "ABC". If
                // the province is null, the city and district are appended to whatever the field
                // already held.
                if (province != null)
                    cityEdit.setText(province.getName());

                if (city != null)
                    cityEdit.append(city.getName());

                if (district != null)
                    cityEdit.append(district.getName());

            }

            @Override
            public void onCancel() {
            }
        });

        cityPicker.showCityPicker();
    }


    /**
     * Compares the event's x/y with the view's bounds in the window. The inequalities are strict,
     * so a point on an edge counts as outside. For example, with left 0 and width 100, x=100 is
     * outside and x=50 is inside. Returns false for null or for a view that is not an EditText, so
     * the keyboard is then left alone.
     */
    public boolean isTouchOutside(View view, MotionEvent event) {
        if (view != null && view instanceof EditText) {
            int[] leftTop = {0, 0};
            view.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            //判断触摸点是否在EditText内
            return !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);
        } else {
            return false;
        }
    }


    /**
     * 点击edittext之外的地方 隐藏输入法
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();

            // A true result implies v is a non-null EditText, so v.getWindowToken() is reached
            // only with a focused view.
            if (isTouchOutside(v, ev)) {
                //点击EditText以外的区域时收起键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }

            // The down event still goes through normal dispatch, so the tapped view receives it as
            // well.
            return super.dispatchTouchEvent(ev);
        }
        // Other actions go straight to the window, and fall back to onTouchEvent only when no view
        // consumed them.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cityEdit:
                showCityPicker();
                break;

            case R.id.backButton:
                overridePendingTransition(R.anim.anim_to_left,R.anim.anim_from_right);
                finish();
                break;
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_information);
        // Runs after setContentView, so the translucent status bar and its light mode apply to the
        // inflated content.
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        initViews();
    }
}
