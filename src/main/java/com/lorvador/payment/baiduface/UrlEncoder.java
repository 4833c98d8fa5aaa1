/*
 * Percent-encodes a string byte by byte after converting it to UTF-8, with options for extra safe
 * characters, spaces and existing escapes; null input gives an empty string.
 */
package com.lorvador.payment.baiduface;

import java.nio.charset.StandardCharsets;

/**
 * 按 UTF-8 做百分号编码。字母、数字和 -_.~ 以及 safeChars 中的字符不编码；
 * alreadyEncoded 为 true 时保留已有的 %XX；spaceAsPlus 为 true 时空格写成 +。
 */
public class UrlEncoder {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    public static String encode(String value, String safeChars, boolean alreadyEncoded, boolean spaceAsPlus) {
        if (value == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF turns signed bytes into 0–255, so every byte of a multibyte UTF-8
            // sequence takes the escape branch; for example, é (bytes C3 A9) becomes %C3%A9.
            int b = bytes[i] & 0xFF;
            char c = (char) b;
            // The b < 0x80 test stops isLetterOrDigit from accepting single high bytes that it
            // would read as Latin-1 letters.
            if (b < 0x80 && (Character.isLetterOrDigit(c) || "-_.~".indexOf(c) >= 0
                    || (safeChars != null && safeChars.indexOf(c) >= 0))) {
                builder.append(c);
            } else if (c == ' ' && spaceAsPlus) {
                builder.append('+');
            } else if (c == '%' && alreadyEncoded && i + 2 < bytes.length
                    && isHex(bytes[i + 1]) && isHex(bytes[i + 2])) {
                builder.append(c);
            } else {
                // Writes the high nibble and then the low nibble in uppercase hex; a space without
                // spaceAsPlus gives %20.
                builder.append('%').append(HEX[b >> 4]).append(HEX[b & 0x0F]);
            }
        }
        return builder.toString();
    }

    private static boolean isHex(byte b) {
        return (b >= '0' && b <= '9') || (b >= 'a' && b <= 'f') || (b >= 'A' && b <= 'F');
    }
}
