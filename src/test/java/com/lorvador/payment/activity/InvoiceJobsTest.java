/*
 * Drives the invoice screens under Robolectric against the in-memory backend that BackendTest
 * supplies. One case hands in an invoice, feeding a photo through the album and crop results, then
 * follows the manage list into the details screen. Other cases check that a missing description or
 * photo is refused without adding a row, that logistics can be sent for invoice 3, and that the
 * expenses screen opened from account details still lists its rows after the stored session cookie
 * is removed. Each check waits on view text, toasts or backend rows because the screens load
 * asynchronously.
 */
package com.lorvador.payment.activity;

import static com.lorvador.payment.activity.EarningsJobsTest.rows;
import static com.lorvador.payment.activity.EarningsJobsTest.text;
import static com.lorvador.payment.activity.EarningsJobsTest.toasted;
import static com.lorvador.payment.activity.TeamAndToolsScreensTest.row;
import static com.lorvador.payment.activity.TeamAndToolsScreensTest.rowText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvador.payment.BackendTest;
import com.lorvador.payment.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Invoices: handing one in with its photo, the list, the details, mailing an invoice back, the expenses list. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceJobsTest extends BackendTest {

	/** Picks a photo from the album and lets the crop screen write it where the app asked. */
	private static void pickPhoto(InvoiceAddActivity add) throws Exception {
		// The permissions are granted up front so that the camera button goes straight to its
		// dialog instead of stopping at a permission request.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		add.findViewById(R.id.cameraButton).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.albumButton).performClick();
		// The album pick is answered with a content Uri, after which the screen starts a crop
		// request whose output Uri was chosen by the app.
		Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
		shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(add).getNextStartedActivityForResult().intent;
		// No crop activity runs under Robolectric, so the test writes the image itself to the path
		// named by EXTRA_OUTPUT; mkdirs covers a cache directory that does not exist yet.
		File out = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		out.getParentFile().mkdirs();
		try (FileOutputStream o = new FileOutputStream(out)) {
			// This writes a small 48x80 JPEG, which is enough for the screen to read a real image
			// file back.
			Bitmap.createBitmap(48, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
		}
		// The crop result carries no data: the screen relies on the file it asked to be written.
		shadowOf(add).receiveResult(crop, Activity.RESULT_OK, new Intent());
	}

	@Test
	public void handedInInvoiceIsListedAndItsDetailsShown() throws Exception {
		signedIn("13800000001", "123456");
		InvoiceAddActivity add = Robolectric.buildActivity(InvoiceAddActivity.class, new Intent().putExtra("money", "3000")).setup().get();
		// The screen waits for its company lookup to finish before the photo is picked, so that
		// the later submit is not racing the first load.
		waitFor(() -> text(add, R.id.companyNameView).equals("深圳云途科技有限公司"));
		pickPhoto(add);
		((EditText) add.findViewById(R.id.moneyEdit)).setText("860");
		((EditText) add.findViewById(R.id.descriptionEdit)).setText("12月推广服务费");
		add.findViewById(R.id.submitButton).performClick();
		waitFor(() -> toasted("发票已提交，等待审核"));
		// The new row gets id 5, after the seeded rows, and the description reaches the backend
		// unchanged.
		assertEquals("12月推广服务费", backend.find("invoices", "id", 5).getString("description"));

		InvoiceManageActivity manage = Robolectric.buildActivity(InvoiceManageActivity.class, new Intent().putExtra("type", 0)).setup().visible().get();
		RecyclerView list = manage.findViewById(R.id.invoice_manage_list);
		// The list now has three rows, with the new invoice first, and its amount is shown as
		// ¥860.00 from the entered 860.
		waitFor(() -> rows(list) == 3);
		assertEquals("¥860.00", rowText(list, 0, R.id.textView28));
		tap(row(list, 0).findViewById(R.id.textView28));

		// The details screen is built from the intent that the row tap started, so it receives
		// whatever invoice key the list put in it.
		InvoiceDetailsActivity details = Robolectric.buildActivity(InvoiceDetailsActivity.class, shadowOf(manage).getNextStartedActivity()).setup().visible().get();
		waitFor(() -> text(details, R.id.moneyNum).equals("860.00"));
		assertEquals("审核中", text(details, R.id.status));
		assertEquals("6%", text(details, R.id.RateNum));
		// under review: no logistics to fill in, nothing to submit
		assertFalse(details.findViewById(R.id.logistics_name).isShown());
		assertFalse(details.findViewById(R.id.logistics_code).isShown());
		assertFalse(details.findViewById(R.id.submit).isShown());
	}

	@Test
	public void invoiceWithoutDescriptionOrPhotoIsRefused() throws Exception {
		signedIn("13800000001", "123456");
		InvoiceAddActivity add = Robolectric.buildActivity(InvoiceAddActivity.class, new Intent().putExtra("money", "3000")).setup().get();
		((EditText) add.findViewById(R.id.moneyEdit)).setText("860");
		add.findViewById(R.id.submitButton).performClick();
		waitFor(() -> toasted("请填写发票说明"));
		((EditText) add.findViewById(R.id.descriptionEdit)).setText("12月推广服务费");
		add.findViewById(R.id.submitButton).performClick();
		waitFor(() -> toasted("请上传发票图片"));
		// Both refusals happen before any row is added, so the table keeps its four seeded
		// invoices.
		assertEquals(4, backend.table("invoices").size());
	}

	@Test
	public void invoicePassedItsFirstCheckIsMailedBackWithItsLogistics() throws Exception {
		signedIn("13800000002", "123456");
		InvoiceDetailsActivity details = Robolectric.buildActivity(InvoiceDetailsActivity.class, new Intent().putExtra("invoice_id", "3")).setup().get();
		waitFor(() -> text(details, R.id.status).equals("初审通过"));
		details.findViewById(R.id.submit).performClick();
		// The empty-logistics check runs at once without a request, so the toast can be asserted
		// without waiting.
		assertEquals("请填写物流信息", ShadowToast.getTextOfLatestToast());

		((EditText) details.findViewById(R.id.logistics_name)).setText("顺丰速运");
		((EditText) details.findViewById(R.id.logistics_code)).setText("SF1234567890");
		details.findViewById(R.id.submit).performClick();
		waitFor(() -> toasted("物流信息已提交"));
		assertEquals("SF1234567890", backend.find("invoices", "id", 3).getString("logistics_code"));
		// After the logistics are saved, the backend row's status reads 1.
		assertEquals(1, backend.find("invoices", "id", 3).getIntValue("status"));
	}

	@Test
	public void expensesFromAccountDetailsListTheInvoices() throws Exception {
		signedIn("13800000001", "123456");
		AccountDetailsActivity account = Robolectric.buildActivity(AccountDetailsActivity.class).setup().get();
		account.findViewById(R.id.history_earnings).performClick();
		// That started intent is consumed here so that the next getNextStartedActivity call
		// returns the expenses screen's intent.
		assertEquals(HistoryEarningsActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
		account.findViewById(R.id.expend_details).performClick();

		ExpendDetailsActivity expenses = Robolectric.buildActivity(ExpendDetailsActivity.class, shadowOf(account).getNextStartedActivity()).setup().get();
		RecyclerView list = expenses.findViewById(R.id.recyclerView);
		waitFor(() -> rows(list) == 2);

		// a session cookie that another request replaced: the list still comes with the user's token
		RuntimeEnvironment.getApplication().getSharedPreferences("lorvador.cookies", Activity.MODE_PRIVATE).edit().remove("my_Cookie").commit();
		// A fresh screen without an intent proves that the reload works from the token alone after
		// the cookie is removed; commit() writes synchronously, so the removal is already visible.
		ExpendDetailsActivity again = Robolectric.buildActivity(ExpendDetailsActivity.class).setup().get();
		RecyclerView listAgain = again.findViewById(R.id.recyclerView);
		waitFor(() -> rows(listAgain) == 2);
	}
}
