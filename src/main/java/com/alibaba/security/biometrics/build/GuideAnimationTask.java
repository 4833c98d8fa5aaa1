/*
 * Polls an AnimationDrawable until it reaches its last frame, rescheduling itself through
 * GuideWidget while earlier frames show. At the last frame, if animation is still enabled on the
 * widget, it stops the drawable, increments the play count, resets the count to 0 once it exceeds
 * the maximum, and plays again. Otherwise polling ends.
 */
package com.alibaba.security.biometrics.build;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;

import com.alibaba.security.biometrics.logic.view.widget.GuideWidget;

/**
 * 引导动画处理任务
 */
public class GuideAnimationTask implements Runnable {

    public final AnimationDrawable drawable;
    public final GuideWidget guideWidget;

    public GuideAnimationTask(GuideWidget guideWidget, AnimationDrawable drawable) {
        this.guideWidget = guideWidget;
        this.drawable = drawable;
    }

    @Override
    public void run() {
        Drawable currentDrawable = drawable.getCurrent();
        // The current frame is compared by reference with the last frame object.
        Drawable lastDrawable = drawable.getFrame(drawable.getNumberOfFrames() - 1);
        // 尚未播放到最后一帧
        if (currentDrawable != lastDrawable) {
            GuideWidget.scheduleFrameCheck(guideWidget, drawable);
        } else {
            // 已播放到最后一帧
            if (GuideWidget.isAnimationEnabled(guideWidget)) {
                drawable.stop();
                GuideWidget.increasePlayCount(guideWidget);

                // 播放次数超过上限时重置
                if (GuideWidget.getPlayCount(guideWidget) > GuideWidget.getMaxPlayCount(guideWidget)) {
                    GuideWidget.setPlayCount(guideWidget, 0);
                }
                // 重新播放
                GuideWidget.playGuideAnimation(guideWidget);
            }
        }
    }
}
