/*
 * Chooses the environment inspector once, in the constructor, based on
 * DisplayUtil.isAlternateMode(), and forwards inspect and getResult to it. A later mode change
 * does not switch inspectors.
 */
package com.alibaba.security.biometrics.build;

import android.content.Context;

public class InspectorSelector implements EnvironmentChecker {

    public EnvironmentChecker inspector;

    public InspectorSelector(Context context) {
        inspector = (DisplayUtil.isAlternateMode()
                ? new AlternateInspector(context)
                : new DeviceInspector(context));
    }

    @Override
    public boolean inspect(boolean isGlassMode) {
        return inspector.inspect(isGlassMode);
    }

    @Override
    public int getResult() {
        return inspector.getResult();
    }
}
