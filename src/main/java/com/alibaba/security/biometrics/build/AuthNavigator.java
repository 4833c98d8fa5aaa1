/*
 * Adapts the navigator base class to a remote session. It returns the Bundle it was given when
 * AuthAidlImpl.process2 first created it, and sends events to the owning service, which acts as
 * the event listener.
 */
package com.alibaba.security.biometrics.build;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.security.biometrics.ALBiometricsEventListener;
import com.alibaba.security.biometrics.ALBiometricsNavigator;

public class AuthNavigator extends ALBiometricsNavigator {

    /**
     * Kept as given; later process2 calls reuse this navigator and do not replace it.
     */
    public final Bundle params;
    public final AuthAidlImpl handler;

    public AuthNavigator(final AuthAidlImpl handler, Context context,
                         Bundle params) {
        super(context);
        this.handler = handler;
        this.params = params;
    }

    @Override
    public Bundle getParams() {
        return params;
    }

    @Override
    public ALBiometricsEventListener getEventListener() {
        return handler.service;
    }

}
