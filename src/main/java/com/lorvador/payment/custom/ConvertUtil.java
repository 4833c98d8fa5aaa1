/*
 * Number parsing with a fallback value, and a regex pass that replaces bare JSON null tokens with
 * the string "null".
 */
package com.lorvador.payment.custom;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串转数字，无法转换时返回默认值；把 JSON 文本中字符串之外的 null 换成字符串 "null"，字符串内容不变。
 */
public class ConvertUtil {

    /**
     * The alternation tries a whole quoted string first, escapes included, so a null inside a
     * string is consumed as part of that string; possessive quantifiers prevent backtracking.
     */
    private static final Pattern STRING_OR_NULL = Pattern.compile("\"(?:[^\"\\\\]++|\\\\.)*+\"|\\bnull\\b");

    /**
     * defaultValue is an int widened to double. Blank or unparsable text returns it, so "abc" with
     * 0 gives 0.0.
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

    public static String quoteNulls(String json) {
        Matcher m = STRING_OR_NULL.matcher(json);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            // Matched strings are written back through quoteReplacement, so any $ or \ they
            // contain is not read as a group reference.
            m.appendReplacement(sb, m.group().equals("null") ? "\"null\"" : Matcher.quoteReplacement(m.group()));
        }
        m.appendTail(sb);
        return sb.toString();
    }
}
