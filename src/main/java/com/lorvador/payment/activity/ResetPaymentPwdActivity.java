package com.lorvador.payment.activity;

import com.lorvador.payment.R;

/**
 * 重置支付密码 (forgotten payment password): an SMS code sent to the user's phone, then a new
 * six-digit password typed twice; works as SetPaymentPwdActivity on its own layout.
 */
public class ResetPaymentPwdActivity extends SetPaymentPwdActivity {
    {
        // This initializer runs after the superclass field defaults and before onCreate, so these
        // IDs replace them. A nonzero codeId switches on the code row.
        layoutId = R.layout.activity_reset_payment_pwd;
        backId = R.id.reset_pay_pwd_back;
        editId = R.id.reset_pay_pwd_edit;
        confirmId = R.id.reset_pay_pwd_confirm;
        submitId = R.id.reset_pay_pwd_submit;
        codeId = R.id.reset_pay_pwd_code;
        getCodeId = R.id.reset_pay_pwd_get_code;
    }
}
