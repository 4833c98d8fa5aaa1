/*
 * Checks two earnings screens. AddedEarnActivity draws its rows straight from the JSON passed in
 * the intent, with no request. InvoiceManageActivity loads user 1's invoices from `backend`, shows
 * each row's review state and amount, and opens the details screen with the row's id. With an
 * ended session, the invoice screen sends the user to sign in.
 */
package com.lorvador.payment.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvador.payment.BackendTest;
import com.lorvador.payment.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The earnings screens: the statistics' earnings rows, the invoices. */
@RunWith(RobolectricTestRunner.class)
public class EarningsScreensTest extends BackendTest {

	@Test
	public void addedEarnShowsTheEarningsRowsOfTheStatistics() {
		// The rows come only from the stringJson extra, and each in_amount is shown with 元
		// appended, so 99.0 becomes "99.0元".
		Intent intent = new Intent().putExtra("name", "新增收益").putExtra("timeTxt", "2024-01").putExtra("type", "")
				.putExtra("stringJson", "{\"code\":200,\"msg\":\"成功\",\"data\":[{\"title\":\"交易分润\",\"in_amount\":16.0},{\"title\":\"激活返现\",\"in_amount\":99.0}]}");
		AddedEarnActivity earn = Robolectric.buildActivity(AddedEarnActivity.class, intent).setup().get();
		RecyclerView list = earn.findViewById(R.id.added_earn_list);
		assertEquals(2, list.getAdapter().getItemCount());
		assertEquals("激活返现", TeamAndToolsScreensTest.rowText(list, 1, R.id.bill_record_item_title_TextView));
		assertEquals("99.0元", TeamAndToolsScreensTest.rowText(list, 1, R.id.bill_record_item_num_TextView));
		assertEquals("新增收益", ((TextView) earn.findViewById(R.id.added_earn_title)).getText().toString());
	}

	@Test
	public void invoicesShowTheirReviewStateAndOpenTheirDetails() throws Exception {
		signedIn("13800000001", "123456");
		// type 0 selects the list whose first row is under review at 120.00.
		InvoiceManageActivity invoices = Robolectric.buildActivity(InvoiceManageActivity.class, new Intent().putExtra("type", 0)).setup().visible().get();
		RecyclerView list = invoices.findViewById(R.id.invoice_manage_list);
		waitFor(() -> list.getAdapter().getItemCount() == 2);
		assertEquals("审核中", TeamAndToolsScreensTest.rowText(list, 0, R.id.textView49));
		assertEquals("¥120.00", TeamAndToolsScreensTest.rowText(list, 0, R.id.textView28));
		tap(TeamAndToolsScreensTest.row(list, 0).findViewById(R.id.textView28));

		Intent next = shadowOf(invoices).getNextStartedActivity();
		assertEquals(InvoiceDetailsActivity.class.getName(), next.getComponent().getClassName());
		// The invoice id is passed as the string "2", not as an int extra.
		assertEquals("2", next.getStringExtra("invoice_id"));
	}

	@Test
	public void invoicesOfAnEndedSessionSendTheUserToSignIn() {
		// Token "ended" makes the load fail as signed out, and the screen then starts
		// LoginActivity.
		signedInAs("1", "ended");
		InvoiceManageActivity invoices = Robolectric.buildActivity(InvoiceManageActivity.class).setup().get();
		waitFor(() -> shadowOf(invoices).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), shadowOf(invoices).getNextStartedActivity().getComponent().getClassName());
	}
}
