package com.lorvador.payment.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

/**
 * 设置支付密码: a six-digit payment password typed twice. The code names no endpoint that stores
 * a payment password, so a valid entry only gets the app's "not yet open" notice.
 */
public class SetPaymentPwdActivity extends Activity implements View.OnClickListener {
    // ResetPaymentPwdActivity sets its own layout and views
    protected int layoutId = R.layout.activity_set_payment_pwd, backId = R.id.set_pay_pwd_back,
            editId = R.id.set_pay_pwd_edit, confirmId = R.id.set_pay_pwd_confirm, submitId = R.id.set_pay_pwd_submit;

    private ImageButton backButton;
    private EditText passwordEdit, confirmEdit;
    private Button submitButton;

    @Override
    public void onClick(View v) {
        if (v.getId() == backId) {
            finish();
        } else if (v.getId() == submitId) {
            String password = passwordEdit.getText().toString();
            if (!password.matches("\\d{6}")) {
                PaymentApplication.showToast(this, "请输入6位数字支付密码");
            } else if (!password.equals(confirmEdit.getText().toString())) {
                PaymentApplication.showToast(this, "两次输入的密码不匹配");
            } else {
                PaymentApplication.showToast(this, "该功能暂未开放");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        backButton = findViewById(backId);
        backButton.setOnClickListener(this);
        passwordEdit = findViewById(editId);
        confirmEdit = findViewById(confirmId);
        submitButton = findViewById(submitId);
        submitButton.setOnClickListener(this);
    }
}
