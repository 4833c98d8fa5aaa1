// Stand-in for FloatingX: com.petterp.floatingx.FloatingX. Once enabled, each activity that resumes gets
// the helper's layout over its content, at the gravity, y offset and edge offset, with the click listener.
package com.petterp.floatingx;

import android.app.Activity;
import android.app.AppGlobals;
import android.app.Application;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.petterp.floatingx.assist.helper.AppHelper;

/**
 * Adds the view once per activity on resume at a fixed spot; unlike the library's float view it
 * cannot be dragged, and this stub has no call to hide or remove it.
 */
public class FloatingX {
	private static AppHelper sHelper;
	private static Application sApp;

	public static void init(AppHelper helper) {
		Application app = AppGlobals.getInitialApplication();
		if (app != null && app != sApp) app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityResumed(Activity activity) {
				attach(activity);
			}

			@Override public void onActivityCreated(Activity activity, Bundle state) {}
			@Override public void onActivityStarted(Activity activity) {}
			@Override public void onActivityPaused(Activity activity) {}
			@Override public void onActivityStopped(Activity activity) {}
			@Override public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
			@Override public void onActivityDestroyed(Activity activity) {}
		});
		sApp = app;
		sHelper = helper;
	}

	private static void attach(Activity activity) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		if (!sHelper.enableFx || content == null || content.findViewWithTag(FloatingX.class) != null) return;
		View view = LayoutInflater.from(activity).inflate(sHelper.layoutId, content, false);
		view.setTag(FloatingX.class);
		view.setOnClickListener(sHelper.clickListener);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, sHelper.gravity.gravity);
		lp.topMargin = (int) sHelper.y;
		lp.rightMargin = (int) sHelper.edgeOffset;
		content.addView(view, lp);
	}
}
