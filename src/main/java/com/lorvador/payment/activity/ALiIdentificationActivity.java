/*
 * Screen with two buttons that each launch a real-identity verification through
 * CloudRealIdentityTrigger and report the outcome. The first button calls start and the second
 * calls startVerifyByNative, passing this activity and a callback. When the SDK calls
 * onAuditResult, the result is shown as a short toast. It is then compared against AUDIT_PASS,
 * AUDIT_FAIL and AUDIT_NOT, whose branches hold only comments, so the toast is the only visible
 * effect.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.alibaba.security.cloud.CloudRealIdentityTrigger;
import com.alibaba.security.realidentity.ALRealIdentityCallback;
import com.alibaba.security.realidentity.ALRealIdentityResult;
import com.lorvador.payment.R;

/*
* 人脸识别（阿里）
* */
public class ALiIdentificationActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aliidentification);
        findViewById(R.id.id_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 发起认证
                CloudRealIdentityTrigger.start(ALiIdentificationActivity.this, "", new ALRealIdentityCallback() {
                    @Override
                    public void onAuditResult(ALRealIdentityResult verifyResult, String s) {
                        // Concatenating with an empty string turns the result into text for
                        // display, so a result outside the three checked below is still shown.
                        Toast.makeText(ALiIdentificationActivity.this,verifyResult+"",Toast.LENGTH_SHORT).show();
                        if (verifyResult == ALRealIdentityResult.AUDIT_PASS) {
                            // 认证通过
                        } else if (verifyResult == ALRealIdentityResult.AUDIT_FAIL) {
                            // 认证失败
                        } else if (verifyResult == ALRealIdentityResult.AUDIT_NOT) {
                            // 未认证或认证中
                        }
                    }
                });
            }
        });

        findViewById(R.id.id_start2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 发起认证
                CloudRealIdentityTrigger.startVerifyByNative(ALiIdentificationActivity.this, "", new ALRealIdentityCallback() {
                    @Override
                    public void onAuditResult(ALRealIdentityResult verifyResult, String s) {
                        Toast.makeText(ALiIdentificationActivity.this,verifyResult+"",Toast.LENGTH_SHORT).show();
                        if (verifyResult == ALRealIdentityResult.AUDIT_PASS) {
                            // 认证通过
                        } else if (verifyResult == ALRealIdentityResult.AUDIT_FAIL) {
                            // 认证失败
                        } else if (verifyResult == ALRealIdentityResult.AUDIT_NOT) {
                            // 未认证或认证中
                        }
                    }
                });
            }
        });

    }
}
