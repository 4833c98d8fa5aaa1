/*
 * Inspector variant chosen in alternate display mode; both overrides just delegate to
 * DeviceInspector, so its checks and result codes are the same.
 */
package com.alibaba.security.biometrics.build;

import android.content.Context;

public class AlternateInspector extends DeviceInspector {

    public AlternateInspector(Context context) {
        super(context);
    }

    @Override
    public boolean inspect(boolean isGlassMode) {
        return super.inspect(isGlassMode);
    }

    @Override
    public int getResult() {
        return super.getResult();
    }
}
