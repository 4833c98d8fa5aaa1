/*
 * Shows the conversation list screen. Its only wired control is the back button, which opens
 * MainPageActivity and then finishes this screen instead of just returning to the previous one.
 */
package com.lorvador.payment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.fragment.app.FragmentActivity;

import com.lorvador.payment.R;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

public class ConversationListActivity extends FragmentActivity {

    private Intent intent;

    private ImageButton backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation_list);

        QMUIStatusBarHelper.translucent(this);

        QMUIStatusBarHelper.setStatusBarLightMode(this);

        intent = new Intent();

        backButton = findViewById(R.id.conversation_back_Button);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reuses the intent created in onCreate. startActivity runs before finish, so the
                // main page opens as this screen closes.
                intent.setClass(ConversationListActivity.this, MainPageActivity.class);
                startActivity(intent);//启动调用
                finish();

            }
        });

    }

}
