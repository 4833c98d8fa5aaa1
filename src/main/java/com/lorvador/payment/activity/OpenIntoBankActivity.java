package com.lorvador.payment.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.lorvador.payment.R;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

/**
 * 开户银行: the step after the papers of a merchant opening were submitted. The code names no
 * endpoint for this step, so the screen only tells that the papers are in.
 */
public class OpenIntoBankActivity extends Activity {
    private ImageButton backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_into_bank);
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        // Back is the only control. Nothing is loaded or sent, so closing this screen has no side
        // effect beyond returning to the caller.
        backButton = findViewById(R.id.open_into_bank_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
