package com.lorvador.payment.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.lorvador.payment.R;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

//
// 城市选择 Activity
//

public class CitySelectionActivity extends Activity implements View.OnClickListener {

    private ImageButton backButton;

    private void initBackButton(){
        backButton = findViewById(R.id.back_Button);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_Button){
            // The exit animation is set before finish so the screen slides out to the right and
            // nothing slides in.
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

    }
}
