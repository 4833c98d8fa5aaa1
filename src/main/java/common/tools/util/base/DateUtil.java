/*
 * Formats the current time by a SimpleDateFormat pattern, using the default time zone and locale.
 */
package common.tools.util.base;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtil {

    // 按格式返回当前时间
    public static String formatNow(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }
}
