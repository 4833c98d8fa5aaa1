package com.lorvador.payment.activity;

import com.lorvador.payment.R;

/**
 * 重置支付密码 (forgotten payment password): a new six-digit password typed twice; works as
 * SetPaymentPwdActivity on its own layout. The code names no endpoint that stores a payment
 * password, so a valid entry only gets the app's "not yet open" notice.
 */
public class ResetPaymentPwdActivity extends SetPaymentPwdActivity {
    {
        layoutId = R.layout.activity_reset_payment_pwd;
        backId = R.id.reset_pay_pwd_back;
        editId = R.id.reset_pay_pwd_edit;
        confirmId = R.id.reset_pay_pwd_confirm;
        submitId = R.id.reset_pay_pwd_submit;
    }
}
