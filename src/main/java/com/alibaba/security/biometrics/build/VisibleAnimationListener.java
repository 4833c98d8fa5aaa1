/*
 * Animation listener that keeps its view visible at the start and end, resets alpha to fully
 * opaque on API 11 and up, and clears the animation. Only the end callback is forwarded to the
 * wrapped listener, which may be null.
 */
package com.alibaba.security.biometrics.build;

import android.os.Build;
import android.view.View;
import android.view.animation.Animation;

/** 动画开始之前，将View设置为Visible状态 */
public final class VisibleAnimationListener implements Animation.AnimationListener {
    public final View view;
    public final Animation.AnimationListener listener;

    public VisibleAnimationListener(View view, Animation.AnimationListener listener) {
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.setVisibility(View.VISIBLE);
        // setAlpha exists only from API 11, so older versions skip it.
        if (Build.VERSION.SDK_INT >= 11) {
            view.setAlpha(1);
        }

        // The animation is cleared before forwarding, so the wrapped listener sees the view
        // already in its settled state.
        view.clearAnimation();
        if (listener != null) {
            listener.onAnimationEnd(animation);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
