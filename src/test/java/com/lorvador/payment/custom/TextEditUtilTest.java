/*
 * Checks TextEditUtil's masking and formatting helpers on fixed inputs, with no screen or backend
 * involved.
 */
package com.lorvador.payment.custom;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Masking and amount formatting that the team, merchant and earnings lists show. */
@RunWith(RobolectricTestRunner.class)
public class TextEditUtilTest {

	@Test
	public void masksPhoneAndIdNumbersAndShortensLargeAmounts() {
		assertEquals("138****5678", TextEditUtil.phoneToEncrypt("13812345678"));
		// A number shorter than 11 digits comes back unmasked.
		assertEquals("12345", TextEditUtil.phoneToEncrypt("12345"));
		assertEquals("1101****0016", TextEditUtil.idCardToEncrypt("110101199001010016"));
		// Amounts above 10000 become ten-thousands with two decimals, so 123456 gives 12.35; 10000
		// itself stays as it is.
		assertEquals("12.35 万", TextEditUtil.judgeThousand(new BigDecimal("123456")));
		assertEquals("10000", TextEditUtil.judgeThousand(new BigDecimal("10000")));
	}

	@Test
	public void aTimestampWithoutFormatIsTheDayAtMidnight() {
		// GregorianCalendar months start at 0, so 11 is December; with an empty format the 15:30
		// time is dropped.
		java.util.Date date = new java.util.GregorianCalendar(2026, 11, 18, 15, 30).getTime();
		assertEquals(java.sql.Timestamp.valueOf("2026-12-18 00:00:00"), TextEditUtil.DateToTimeStamp(date, ""));
	}
}
