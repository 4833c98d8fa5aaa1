/*
 * Shows a conversation screen for the id given in the starting intent. The back button closes the
 * screen with the slide-out animation. The manage text opens the group management screen and
 * leaves this screen open underneath.
 */
package com.lorvador.payment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lorvador.payment.R;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

public class ConversationActivity extends FragmentActivity {

    private String TAG = this + " Log 日志";

    /**
     * The group of this conversation, from the "targetId" extra; passed on to GroupManageActivity.
     */
    private String targetId;

    private ImageButton backButton;

    private TextView groupManageText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);

        QMUIStatusBarHelper.translucent(this);

        QMUIStatusBarHelper.setStatusBarLightMode(this);

        // Read once in onCreate, before the click listeners are set. If the extra is absent the
        // field is null and is passed on as null.
        targetId = getIntent().getStringExtra("targetId");

        backButton = findViewById(R.id.conversation_back_Button);
        TextView conversationTitle = findViewById(R.id.titleText_Layout);
        groupManageText = findViewById(R.id.manage_Layout);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The exit transition is set right before finish, the same way the other back
                // buttons do it.
                overridePendingTransition(R.anim.activity_no_animation, R.anim.activity_right_out);
                finish();

            }
        });

        groupManageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setClass(ConversationActivity.this, GroupManageActivity.class);
                //设置要传递的值
                intent.putExtra("targetId", targetId);
                startActivity(intent);//启动调用

                // This screen is not finished here, so returning from group management lands back
                // on it.
                overridePendingTransition(R.anim.activity_no_animation, R.anim.activity_right_out);
            }
        });

    }

}
