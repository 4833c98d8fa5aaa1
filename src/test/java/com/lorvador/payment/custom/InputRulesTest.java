/*
 * Unit and screen tests for the input checks: ID-number validity, naming the bank from a typed
 * card number, and reading a withdrawal amount with 0 as the fallback.
 */
package com.lorvador.payment.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.lorvador.payment.R;
import com.lorvador.payment.activity.ChangeCardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The checks behind the real-name, bank-card and withdrawal forms. */
@RunWith(RobolectricTestRunner.class)
public class InputRulesTest {

	@Test
	public void idNumberNeedsRightLengthRealBirthDateAndCheckDigit() {
		assertTrue(VerifyCardId.isValidIdNo("110101199003070011"));
		assertTrue(VerifyCardId.isValidIdNo("11010519491231002x"));
		// A 15-digit number in the older format is accepted.
		assertTrue(VerifyCardId.isValidIdNo("110101900307001"));
		// Differs from the valid first number only in its last digit, so only the check digit
		// fails.
		assertFalse(VerifyCardId.isValidIdNo("110101199003070012"));
		// 17 digits fits neither accepted length.
		assertFalse(VerifyCardId.isValidIdNo("11010119900307001"));
		// The birth date 1990-02-30 does not exist.
		assertFalse(VerifyCardId.isValidIdNo("110101199002300014"));
		// The birth year 2099 lies in the future.
		assertFalse(VerifyCardId.isValidIdNo("110101209901010017"));
		assertFalse(VerifyCardId.isValidIdNo("110101900230001"));
	}

	@Test
	public void changeCardNamesTheBankOnceEightDigitsAreTyped() {
		ChangeCardActivity screen = Robolectric.buildActivity(ChangeCardActivity.class).setup().get();
		EditText number = screen.findViewById(R.id.input_bank_number);
		TextView bank = screen.findViewById(R.id.input_bank_name);

		number.setText("6228480");
		// Seven digits are too few to name a bank, so the field stays empty.
		assertEquals("", bank.getText().toString());
		// Spaces typed between the digit groups do not stop the lookup.
		number.setText("6228 4804 0256 4890");
		assertEquals("中国农业银行", bank.getText().toString());
		number.setText("12345678");
		// Eight digits with no known bank prefix give "请检查银行卡".
		assertEquals("请检查银行卡", bank.getText().toString());
	}

	@Test
	public void withdrawalAmountIsZeroWhenNotANumber() {
		// A leading space is tolerated.
		assertEquals(12.5, ConvertUtil.convertToDouble(" 12.5", 0), 0);
		assertEquals(0, ConvertUtil.convertToDouble("", 0), 0);
		// "1.2." is not a number, so the default 0 is returned.
		assertEquals(0, ConvertUtil.convertToDouble("1.2.", 0), 0);
	}
}
