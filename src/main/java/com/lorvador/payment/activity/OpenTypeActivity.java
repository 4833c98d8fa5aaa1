/*
 * Lets the user pick one of three merchant types, or open the history screen. onCreate reads the
 * stored user id and login token and takes requireId from the intent. initView routes the three
 * type layouts and the history button to the single onClick. For a type, onClick builds a fresh
 * Bundle and Intent that open OpenVerifyActivity in create mode with merchant_type 0, 1 or 2. The
 * history button first checks the login fields and sends the user to login when either is empty.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.volley.RequestQueue;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class OpenTypeActivity extends Activity implements View.OnClickListener {

    private OpenTypeActivity activity;
    private ConstraintLayout rootLayout;
    private ImageButton backButton;
    private QMUIRoundButton historyButton;
    private ConstraintLayout merchantTypeZeroLayout;
    private ConstraintLayout merchantTypeOneLayout;
    private ConstraintLayout merchantTypeTwoLayout;
    private String requireId = "";
    /**
     * Reassigned on every handled click, so the Intent made in initView is replaced before any
     * use.
     */
    private Intent intent;
    private Bundle bundle;

    private String userId;
    private String loginToken;

    private void initView() {
        intent = new Intent();
        RequestQueue requestQueue = PaymentApplication.getInstance().getRequestQueue();

        rootLayout = findViewById(R.id.rootLayout);
        backButton = findViewById(R.id.backButton);
        // Pads the root by the status bar height, which the translucent status bar set in onCreate
        // would otherwise cover.
        rootLayout.setPadding(0, QMUIStatusBarHelper.getStatusbarHeight(activity), 0, 0);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView merchantName = findViewById(R.id.merchantName);
        TextView merchantNo = findViewById(R.id.merchantNo);

        // The button with id ok acts as the history button.
        historyButton = findViewById(R.id.ok);
        merchantTypeZeroLayout = findViewById(R.id.merchantTypeZeroLayout);
        merchantTypeOneLayout = findViewById(R.id.merchantTypeOneLayout);
        merchantTypeTwoLayout = findViewById(R.id.merchantTypeTwoLayout);

        merchantTypeZeroLayout.setOnClickListener(this);
        merchantTypeOneLayout.setOnClickListener(this);
        merchantTypeTwoLayout.setOnClickListener(this);
        historyButton.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.open_type_layout);

        activity = this;
        QMUIStatusBarHelper.translucent(activity);
        QMUIStatusBarHelper.setStatusBarLightMode(activity);

        SharedPreferences userSharedPreferences = getSharedPreferences("lorvador.User", MODE_PRIVATE);
        // Kept in fields so onClick can check login before opening history.
        userId = userSharedPreferences.getString("user_id", "");
        loginToken = userSharedPreferences.getString("login_token", "");
        // Assumes the starting intent carries extras.
        requireId = "" + getIntent().getExtras().getString("");

        initView();
    }

    @Override
    public void onClick(View v) {
        // Each branch fills bundle and intent for the code after the switch; the three type
        // branches differ only in merchant_type.
        switch (v.getId()) {
            case R.id.merchantTypeZeroLayout:
                bundle = new Bundle();
                bundle.putString("merchant_type", "0");
                bundle.putString("", requireId);
                bundle.putString("type", "create");
                bundle.putString("dataJson", "");
                intent = new Intent(activity, OpenVerifyActivity.class);
                break;
            case R.id.merchantTypeOneLayout:
                bundle = new Bundle();
                bundle.putString("merchant_type", "1");
                bundle.putString("", requireId);
                bundle.putString("type", "create");
                bundle.putString("dataJson", "");
                intent = new Intent(activity, OpenVerifyActivity.class);
                break;
            case R.id.merchantTypeTwoLayout:
                bundle = new Bundle();
                bundle.putString("merchant_type", "2");
                bundle.putString("", requireId);
                bundle.putString("type", "create");
                bundle.putString("dataJson", "");
                intent = new Intent(activity, OpenVerifyActivity.class);
                break;
            case R.id.ok:
                // If either stored login value is empty, the user goes to login and the history
                // screen is not opened.
                if (userId.isEmpty() || loginToken.isEmpty()) {
                    PaymentApplication.goToLogin(activity);
                    return;
                }
                bundle = new Bundle();
                bundle.putString("", requireId);
                intent = new Intent(activity, OpenHistoryActivity.class);
                break;
            default:
                // Returning here keeps a bundle and intent left from an earlier click from being
                // started again.
                return;
        }
        // Starts the chosen screen with the bundle built for this click.
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
