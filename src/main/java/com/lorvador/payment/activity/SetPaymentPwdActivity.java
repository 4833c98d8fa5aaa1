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
    private ImageButton backButton;
    private EditText passwordEdit, confirmEdit;
    private Button submitButton;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.set_pay_pwd_back:
                finish();
                break;
            case R.id.set_pay_pwd_submit:
                String password = passwordEdit.getText().toString();
                if (!password.matches("\\d{6}")) {
                    PaymentApplication.showToast(this, "请输入6位数字支付密码");
                } else if (!password.equals(confirmEdit.getText().toString())) {
                    PaymentApplication.showToast(this, "两次输入的密码不匹配");
                } else {
                    PaymentApplication.showToast(this, "该功能暂未开放");
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_payment_pwd);
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        backButton = findViewById(R.id.set_pay_pwd_back);
        backButton.setOnClickListener(this);
        passwordEdit = findViewById(R.id.set_pay_pwd_edit);
        confirmEdit = findViewById(R.id.set_pay_pwd_confirm);
        submitButton = findViewById(R.id.set_pay_pwd_submit);
        submitButton.setOnClickListener(this);
    }
}
