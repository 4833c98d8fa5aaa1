package com.lorvador.payment;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Base of the screen tests: the backend stand-in runs in this JVM, and Volley's replies are awaited on the main looper. */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class BackendTest {
	protected BackendServer backend;

	@Before
	public void startBackend() throws Exception {
		backend = BackendServer.start(Paths.get("stubs/backend/seed.json"));
	}

	@After
	public void stopBackend() {
		Glide.tearDown(); // waits for image loads still running, so none calls back into the next test
		if (PaymentApplication.getInstance() != null) {
			PaymentApplication.getInstance().getRequestQueue().cancelAll(request -> true); // a reply still on its way is dropped, not delivered into the next test
		}
		backend.stop();
	}

	/** Runs the main looper until the condition holds (Volley delivers its replies there). */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out");
	}

	/** Runs the clock until the refresh layout shows no spinner above or below its content: a refresh or load that ended. */
	protected static void refreshEnds(android.view.ViewGroup layout) {
		waitFor(() -> {
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			for (int i = 1; i < layout.getChildCount(); i++)
				if (layout.getChildAt(i).getVisibility() == View.VISIBLE) return false;
			return true;
		});
	}

	/** A finger's tap: a touch through the window at the centre of what the view shows, scrolled to, down and up, then the click it posts. */
	protected static void tap(View view) {
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertTrue("not shown: " + view, view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
		assertTrue("no art: " + view, !(view instanceof ImageView) || ((ImageView) view).getDrawable() != null); // an image without one shows nothing
		view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true); // scrolled to first, as a person does
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration())); // a list clicks once its row has shown pressed
	}

	/** Signs in over the backend's HTTP and keeps token, cookie and agreement as LoginActivity leaves them. */
	protected static void signedIn(String phone, String password) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(PaymentApplication.baseUrl + "userLogin.action").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Connection", "close"); // no pooled connection outlives this test's backend
		c.getOutputStream().write(("user_phone=" + phone + "&password=" + password).getBytes(StandardCharsets.UTF_8));
		JSONObject data = JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data");
		signedInAs(data.getString("user_id"), data.getString("login_token"));
		RuntimeEnvironment.getApplication().getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE).edit()
				.putString("my_Cookie", c.getHeaderField("Set-Cookie")).commit();
		agreed();
	}

	/** The user has accepted the privacy agreement (the dialog that the main and login screens show once). */
	protected static void agreed() {
		RuntimeEnvironment.getApplication().getSharedPreferences("lorvador.isFirst", Context.MODE_PRIVATE).edit()
				.putString("isAgreement", "yes").commit();
	}

	/** The text of the latest toast, shown through the app's own toast view. */
	protected static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvTips)).getText().toString();
	}

	/** Signs the user in the way LoginActivity leaves it: ids and token in lorvador.User. */
	protected static void signedInAs(String userId, String loginToken) {
		RuntimeEnvironment.getApplication().getSharedPreferences("lorvador.User", Context.MODE_PRIVATE).edit()
				.putString("user_id", userId).putString("login_token", loginToken).commit();
	}
}
