/*
 * A notice screen before the industry-practice quiz that routes the user to the quiz or to the
 * rules document. The two forward buttons set the target on one reused Intent and share a single
 * startActivity call. The back button finishes without starting anything.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.lorvador.payment.R;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

/**
 * @类名 PracticeNotifyActivity
 * @包名 com.lorvador.payment.activity
 * @类功能说明 从业规范（试题）
 */
public class PracticeNotifyActivity extends Activity implements View.OnClickListener {

    /**
     * Reused across clicks, so the "type" and "titles" extras set by the rules button stay on it
     * if the quiz button is pressed afterwards.
     */
    private Intent intent;

    private ImageButton backButton; // 返回按钮
    private Button practiceButton;  // 开始试题 按钮
    private Button protocolButton;  // 从业规定 按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice_notify);
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        initViews();
    }

    private void initViews() {
        intent = new Intent();
        Toast toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

        backButton = (ImageButton) findViewById(R.id.ImgFinish);
        backButton.setOnClickListener(this);
        practiceButton = (Button) findViewById(R.id.btn_practice);
        practiceButton.setOnClickListener(this);
        protocolButton = (Button) findViewById(R.id.btn_industry_protocol);
        protocolButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the two forward buttons break to the shared launch below; back and unknown ids
        // return early.
        switch (v.getId()) {
            case R.id.ImgFinish:
                overridePendingTransition(R.anim.btn_left, R.anim.btn_right);
                finish();
                return;

            case R.id.btn_practice: // 开始试题
                intent.setClass(PracticeNotifyActivity.this, PracticeQuestionsActivity.class);
                break;

            case R.id.btn_industry_protocol:    // 从业规定文件名
                intent.setClass(PracticeNotifyActivity.this, RegisterProtocolActivity.class);
                // RegisterProtocolActivity reads "type" and "titles" from the intent. "9" is
                // passed as a string, not an int.
                intent.putExtra("type", "9");
                intent.putExtra("titles", "服务商从业规范");
                break;

            default:
                return;
        }
        startActivity(intent);
        overridePendingTransition(R.anim.btn_left, R.anim.btn_right);
    }
}
