/*
 * Checks a resident ID number after trimming and upper-casing it. A 15-digit number is checked
 * only on its birth date in the 1900s. An 18-digit number is checked on its eight-digit birth date
 * and its weighted check character.
 */
package com.lorvador.payment.custom;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 居民身份证号码校验（GB 11643）：18 位校验出生日期与校验码，15 位校验出生日期。
 */
public class VerifyCardId {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    public static boolean isValidIdNo(String idNo) {
        if (idNo == null) {
            return false;
        }
        idNo = idNo.trim().toUpperCase();
        if (idNo.matches("\\d{15}")) {
            // A 15-digit number holds yyMMdd at indexes 6 to 11, so "19" is put in front to form
            // yyyyMMdd.
            return isValidDate("19" + idNo.substring(6, 12));
        }
        if (!idNo.matches("\\d{17}[0-9X]")) {
            return false;
        }
        if (!isValidDate(idNo.substring(6, 14))) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idNo.charAt(i) - '0') * WEIGHTS[i];
        }
        // Each of the first 17 digits is multiplied by its weight and the sum mod 11 indexes
        // CHECK_CODES, e.g. a remainder of 2 requires the last character to be X.
        return CHECK_CODES[sum % 11] == idNo.charAt(17);
    }

    private static boolean isValidDate(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Non-lenient parsing rejects dates such as 19990231 instead of rolling them into March.
        format.setLenient(false);
        try {
            Date date = format.parse(yyyyMMdd);
            // A birth date later than the current time fails.
            return date.getTime() <= System.currentTimeMillis();
        } catch (ParseException e) {
            return false;
        }
    }
}
