package com.lorvador.payment.custom;

/**
 * 字符串转数字，无法转换时返回默认值。
 */
public class ConvertUtil {

    /**
     * Surrounding spaces are ignored: " 12.5 " gives 12.5, and "abc" gives defaultValue.
     */
    public static double convertToDouble(String number, int defaultValue) {
        if (number == null || number.trim().isEmpty()) {
            return defaultValue;
        }
        try {
            return Double.parseDouble(number.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
