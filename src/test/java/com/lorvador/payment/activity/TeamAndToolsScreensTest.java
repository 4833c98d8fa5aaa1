/*
 * Robolectric tests that build the team, campaign and tool screens, drive them through their
 * views, and check the shown text, the started intents and the results returned to callers. The
 * static helpers row, rowText and text force a RecyclerView to lay out a given position so that
 * the row's views can be read; TerminalJobsTest reuses them. Tests that depend on backend data
 * sign in before building the screen. They then use waitFor on a list count or a text before
 * reading, because the screens fill in after setup returns.
 */
package com.lorvador.payment.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvador.payment.BackendTest;
import com.lorvador.payment.R;
import com.lorvador.payment.baiduface.OfflineFaceLivenessActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The team screens, the campaign page and the tool screens (scanner, web page, share-to-buy list, face capture, share poster). */
@RunWith(RobolectricTestRunner.class)
public class TeamAndToolsScreensTest extends BackendTest {

	/** Row i of a list, laid out where the list stands on a shown screen (else on a screen of its own). */
	static View row(RecyclerView list, int i) {
		// The scroll alone only requests a position; the explicit measure and layout below carry
		// it out, so that position i gets a view holder.
		list.scrollToPosition(i);
		// A list that has not been measured yet (for example on a screen that was not made
		// visible) reports a width of 0, so it is given a 720 by 1280 size.
		int width = list.getWidth() > 0 ? list.getWidth() : 720;
		int height = list.getHeight() > 0 ? list.getHeight() : 1280;
		// EXACTLY specs force the list to exactly that size, whatever its layout params say.
		list.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getLeft() + width, list.getTop() + height);
		// An index past the adapter's items leaves no holder, and the resulting null makes this
		// line throw.
		return list.findViewHolderForAdapterPosition(i).itemView;
	}

	static String rowText(RecyclerView list, int i, int id) {
		return text(row(list, i), id);
	}

	/**
	 * Throws if the id is missing from v, or if its view is not a TextView.
	 */
	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void myTeamListsTheDirectMembers() throws Exception {
		signedIn("13800000001", "123456");
		MyTeamActivity team = Robolectric.buildActivity(MyTeamActivity.class).setup().get();
		RecyclerView list = team.findViewById(R.id.my_team_list);
		// Waits for the two direct members checked below, since the list fills in after setup.
		waitFor(() -> list.getAdapter().getItemCount() == 2);
		// The row shows the name, two spaces, then the phone with its middle four digits masked.
		assertEquals("李四  138****0002", rowText(list, 0, R.id.item_name));
		assertEquals("赵六  138****0004", rowText(list, 1, R.id.item_name));
	}

	@Test
	public void employeeSettingShowsTheEmployeeOfTheList() {
		// The member arrives as one JSON string in the "object" extra; activate_count 3 and count
		// 5 appear as "激活：3 / 5".
		Intent intent = new Intent().putExtra("object", "{\"user_id\":2,\"user_name\":\"李四\",\"user_phone\":\"13800000002\",\"user_level\":1,\"activate_count\":3,\"count\":5}");
		EmployeesSettingActivity employee = Robolectric.buildActivity(EmployeesSettingActivity.class, intent).setup().get();
		assertEquals("姓名：李四", ((TextView) employee.findViewById(R.id.employees_setting_name)).getText().toString());
		assertEquals("激活：3 / 5", ((TextView) employee.findViewById(R.id.employees_setting_count)).getText().toString());
	}

	@Test
	public void scannerReturnsTheCodeToTheCaller() {
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		((EditText) capture.findViewById(R.id.capture_code_edit)).setText(" SN1234567890 ");
		capture.findViewById(R.id.capture_confirm).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		// The typed " SN1234567890 " comes back without its surrounding spaces.
		assertEquals("SN1234567890", shadowOf(capture).getResultIntent().getStringExtra("result"));
		// Confirming both sets RESULT_OK and finishes the scanner.
		assertEquals(true, capture.isFinishing());
	}

	@Test
	public void webPageLoadsTheUrlUnderItsTitle() {
		Intent intent = new Intent().putExtra("data_url", "https://assets.example/loan.html").putExtra("url_title", "信用卡").putExtra("url_type", "1");
		AgentWebActivity web = Robolectric.buildActivity(AgentWebActivity.class, intent).setup().get();
		assertEquals("信用卡", ((TextView) web.findViewById(R.id.agent_web_title)).getText().toString());
		// ShadowWebView records the URL the screen loaded from the data_url extra.
		assertEquals("https://assets.example/loan.html", shadowOf((WebView) web.findViewById(R.id.agent_web_view)).getLastLoadedUrl());
	}

	@Test
	public void shareBuyListsEachProductsGoodsAndOpensItsSharePage() {
		// visible() attaches the window so the ListView lays out child views; getChildCount counts
		// only laid-out rows.
		ShareBuyActivity shareBuy = Robolectric.buildActivity(ShareBuyActivity.class).setup().visible().get();
		ListView list = shareBuy.findViewById(R.id.share_buy_list);
		waitFor(() -> list.getChildCount() == 2);
		// The test does not rely on the row order, so it picks whichever of the two rows holds the
		// 智能POS item.
		int row = String.valueOf(list.getAdapter().getItem(0)).startsWith("智能POS") ? 0 : 1;
		// Each item string is the product, the goods name and the price, separated by two spaces.
		assertEquals("智能POS  智能POS(旗舰版)  ¥299.00", list.getAdapter().getItem(row));
		tap(list.getChildAt(row));

		Intent next = shadowOf(shareBuy).getNextStartedActivity();
		assertEquals(ShareBuyDetail.class.getName(), next.getComponent().getClassName());
		// Tapping the row passes both ids of that item as string extras, here "2" and "2".
		assertEquals("2", next.getStringExtra("goods_id"));
		assertEquals("2", next.getStringExtra("product_id"));
	}

	@Test
	public void kingShowShowsTheCampaignsImages() {
		KingShowActivity king = Robolectric.buildActivity(KingShowActivity.class).setup().get();
		RecyclerView list = king.findViewById(R.id.king_show_list);
		waitFor(() -> list.getAdapter().getItemCount() == 2);
		// Once the two images have loaded, the empty-state view is hidden.
		assertEquals(View.GONE, king.findViewById(R.id.king_show_empty).getVisibility());
	}

	@Test
	public void faceCaptureReturnsThePickedPhoto() throws Exception {
		// A temp file holding three known bytes stands for the photo the picker returns.
		File photo = File.createTempFile("face", ".jpg");
		Files.write(photo.toPath(), new byte[]{1, 2, 3});
		OfflineFaceLivenessActivity face = Robolectric.buildActivity(OfflineFaceLivenessActivity.class).setup().get();
		face.findViewById(R.id.face_liveness_pick).performClick();
		// The pick button starts ACTION_GET_CONTENT for a result; that intent is kept so it can be
		// paired in receiveResult.
		Intent pick = shadowOf(face).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(face).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

		assertEquals(Activity.RESULT_OK, shadowOf(face).getResultCode());
		// The path in bestimage_path must name a file whose bytes equal the picked photo's.
		assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(Paths.get(shadowOf(face).getResultIntent().getStringExtra("bestimage_path"))));
	}

	@Test
	public void sharePosterWithTheInvitationCodeIsSavedToTheGallery() throws Exception {
		signedIn("13800000001", "123456");
		// Storage permissions are granted before the screen is built, because the poster is saved
		// under external storage.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ShareAppSaveActivity share = Robolectric.buildActivity(ShareAppSaveActivity.class, new Intent().putExtra("img_url", "https://assets.example/share/1.png")).setup().visible().get();
		TextView code = share.findViewById(R.id.share_app_code);
		// The invitation code comes from the signed-in user's data, so the test waits for it
		// before saving.
		waitFor(() -> code.getText().toString().equals("邀请码：K8D3P2"));
		share.findViewById(R.id.share_app_save).performClick();

		assertEquals("图片保存成功", toast());
		// Exactly one image must be in DCIM/Camera; if that folder is missing, list() returns null
		// and this line throws.
		assertEquals(1, new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").list().length);
	}
}
