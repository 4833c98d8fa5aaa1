/*
 * Static helpers for display text: date and time conversion through SimpleDateFormat, chat-style
 * time labels, asterisk masking of card, ID, phone, name and serial strings, Chinese numerals and
 * substring cutting. Every method stands alone and shares only the lookup tables below, which no
 * method writes. numberToChinese builds its result from sectionTrans, one four-digit group at a
 * time, and getNewChatTime picks among getHourAndMin, getTime and getYearTime. The date helpers
 * that take a format fall back to a preset pattern when it is empty, so the format must be
 * non-null there.
 */
package com.lorvador.payment.custom;

import android.content.Context;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TextEditUtil {
    // 星期
    static String[] dayNames = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    /**
     * Indexed by digit value 0–9; nums[0] also serves as the zero marker placed between sections.
     */
    private static String[] nums = { "零", "一", "二", "三", "四", "五", "六", "七", "八", "九" };
    /**
     * Indexed by digit position within a four-digit section, from ones to thousands.
     */
    private static String[] pos_units = { "", "十", "百", "千" };
    /**
     * Indexed by section number in numberToChinese; three entries suffice because a positive int
     * has at most three four-digit sections, the top one at most 21.
     */
    private static String[] weight_units = { "", "万", "亿" };

    public static Date CalendarToDate(Calendar cal) {
        return cal.getTime();
    }

    public static String CalendarToString(Calendar cal, String TimeFormat) {
        SimpleDateFormat timeFormat;
        if (TimeFormat.isEmpty()) {
            timeFormat = new SimpleDateFormat("yyyy-MM-dd");
        } else {
            timeFormat = new SimpleDateFormat(TimeFormat);
        }
        return timeFormat.format(cal.getTime());
    }

    public static Calendar DateToCalendar(Date datetime) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(datetime);
        return cal;
    }

    public static String DateToString(Date date, String TimeFormat) {
        SimpleDateFormat timeFormat;
        if (TimeFormat.isEmpty()) {
            timeFormat = new SimpleDateFormat("yyyy-MM-dd");
        } else {
            timeFormat = new SimpleDateFormat(TimeFormat);
        }
        String dateString = timeFormat.format(date);
        return dateString;
    }

    public static Timestamp DateToTimeStamp(Date date, String TimeFormat) {
        SimpleDateFormat timeFormat;
        if (TimeFormat.isEmpty()) {
            timeFormat = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
        } else {
            timeFormat = new SimpleDateFormat(TimeFormat);
        }
        String dateString = timeFormat.format(date);
        // Timestamp.valueOf needs "yyyy-[m]m-[d]d hh:mm:ss[.f...]": the default gives the day at
        // midnight; a given format must yield the full time part.
        return Timestamp.valueOf(dateString);
    }

    /**
     * The argument is taken as milliseconds since the epoch, as Date(long) expects; any failure,
     * such as an invalid pattern, yields an empty string instead of an exception.
     */
    public static String LongToString(long second, String TimeFormat) {
        try {
            Date date = new Date(second);
            SimpleDateFormat format = new SimpleDateFormat(TimeFormat);
            return format.format(date) + "";
        } catch (Exception e) {
            return "";
        }

    }

    /**
     * Returns null when StringToDate cannot parse, rather than a Calendar set to some default.
     */
    public static Calendar StringToCalendar(String datetime, String TimeFormat) {
        Calendar calendar;
        Date date = StringToDate(datetime, TimeFormat);
        if (date != null) {
            calendar = DateToCalendar(date);
        } else {
            calendar = null;
        }
        return calendar;
    }

    public static Date StringToDate(String datetime, String TimeFormat) {
        SimpleDateFormat timeFormat;
        if (TimeFormat.isEmpty()) {
            timeFormat = new SimpleDateFormat("yyyy-MM-dd");
        } else {
            timeFormat = new SimpleDateFormat(TimeFormat);
        }
        Date date = null;
        try {
            // parse reads from the start of the string and may stop before its end, so trailing
            // text after a complete date is accepted; on ParseException the stack trace is printed
            // and null is returned.
            date = timeFormat.parse(datetime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    public static Timestamp StringToTimestamp(String str_date) {
        // Unlike the other parsers here, a malformed string throws IllegalArgumentException
        // instead of yielding null.
        return Timestamp.valueOf(str_date);
    }

    /**
     * @param strDateTimeFormat
     *            yyyy-MM-dd HH:mm:ss
     */
    public static int TimeCompareTime(String date1, String date2,
                                      String strDateTimeFormat) {
        // -1 survives only when parsing throws (bad pattern, unparsable or null input); otherwise
        // 0 means date1 is strictly earlier and 1 means equal or later, so equal times give 1.
        int ret = -1;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(strDateTimeFormat);
            Date dt1 = sdf.parse(date1);
            Date dt2 = sdf.parse(date2);
            if (dt1.before(dt2)) {
                ret = 0;
            } else {
                ret = 1;
            }
        } catch (Exception exception) {

        }
        return ret;
    }

    /*
    传入一个日期字符串,返回一个unix时间戳
     */
    public static long beijingTime2UnixTimestamp(String strDateTime, String formatStr) {
        long unixValue = 0;
        SimpleDateFormat format = new SimpleDateFormat(formatStr, Locale.getDefault());
        try {
            // getTime gives milliseconds since the epoch, read in the default time zone; a parse
            // failure leaves 0.
            unixValue = format.parse(strDateTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return unixValue;
    }

    /**
     * 转化明文银行卡
     */
    public static String cardToEncrypt(String cardNumber) {
        String card = cardNumber;
        if (cardNumber == null) {
            return "";
        }
        // The literal text "null" is treated like an empty value.
        if (!card.isEmpty() && !card.equals("null")) {

            int i = 0;
            int y = 0;
            if (cardNumber.contains("*")) {
                return cardNumber;
            } else if (cardNumber.length() > 6 && cardNumber.length() <= 9) {
                i = cardNumber.length() - 6;
                y = cardNumber.length() - 2;
            } else if (cardNumber.length() <= 9) {
                return cardNumber;
            } else {
                // Longer numbers keep all but their last eight, then four stars, then the last
                // four: for 16 digits i = 8 and y = 12, giving 8 + 4 + 4 characters.
                i = cardNumber.length() - 8;
                y = cardNumber.length() - 4;
            }
            // The slice is replaced at its own position, even when the same digits occur earlier.
            card = card.substring(0, i) + "****" + card.substring(y);
            return card;
        } else {
            return "";
        }
    }

    public static String getHourAndMin(long time) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(new Date(time));
    }

    public static String getLastDayOfMonth(int year, int month) {
        Calendar cal = Calendar.getInstance();
        // 清除信息
        cal.clear();
        // clear() zeroes the time fields, so the formatted instant is midnight of the last day;
        // year and month are set before getActualMaximum so the day count fits that month, 29 for
        // a leap-year February.
        cal.set(Calendar.YEAR, year);
        // 1月从0开始
        cal.set(Calendar.MONTH, month - 1);
        // 当月最后一天
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        SimpleDateFormat format = new SimpleDateFormat(
                "yyyy-MM-dd");
        return format.format(cal.getTime());
    }

    /**
     * 返回某年某月的最后一天
     */
    public static String getLastDayOfMonth(int year, int month, String TimeFormat) {
        // Same computation as the two-argument overload, formatted with the caller's pattern.
        Calendar cal = Calendar.getInstance();
        // 清除信息
        cal.clear();
        cal.set(Calendar.YEAR, year);
        // 1月从0开始
        cal.set(Calendar.MONTH, month - 1);
        // 当月最后一天
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        SimpleDateFormat format = new SimpleDateFormat(
                TimeFormat);
        return format.format(cal.getTime());
    }

    /**
     * 获得当前月份往后第二个月的月末日期
     */
    public static String getLastDayOfMonth(String TimeFormat) {
        Calendar calOne = Calendar.getInstance();
        Calendar cal = Calendar.getInstance();
        // 清除信息
        cal.clear();
        // Adding 2 to a month after October overflows MONTH, and the lenient default Calendar
        // rolls it into the next year, so November yields the end of January of the following
        // year.
        cal.set(Calendar.YEAR, calOne.get(Calendar.YEAR));
        // 1月从0开始
        cal.set(Calendar.MONTH, calOne.get(Calendar.MONTH) + 2);
        // 当月最后一天
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        SimpleDateFormat format = new SimpleDateFormat(
                TimeFormat);
        return format.format(cal.getTime());
    }

    public static String getNewChatTime(long timesamp) {
        // 当天的时间
        Calendar todayCalendar = Calendar.getInstance();

        // 上一条时间
        Calendar otherCalendar = Calendar.getInstance();
        otherCalendar.setTimeInMillis(timesamp);

        String yearTimeFormat = "yyyy年M月d日";
        otherCalendar.get(Calendar.HOUR_OF_DAY);

        // Labels narrow from time of day to full date: same year is decided first, then same
        // month, then the day difference.
        boolean isYearSame = todayCalendar.get(Calendar.YEAR) == otherCalendar.get(Calendar.YEAR) ? true : false;
        if (isYearSame) {
            boolean isMonthSame = todayCalendar.get(Calendar.MONTH) == otherCalendar.get(Calendar.MONTH) ? true : false;

            if (isMonthSame) {
                // The difference compares days within one month only, so a timestamp on the last
                // day of the previous month falls through to the M月d日 form, and a future day gives
                // a negative value that also falls through.
                int value = todayCalendar.get(Calendar.DAY_OF_MONTH)
                        - otherCalendar.get(Calendar.DAY_OF_MONTH);
                switch (value) {
                    case 0:
                        return getHourAndMin(timesamp);
                    case 1:
                        return "昨天 " + getHourAndMin(timesamp);
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        boolean isWeekSame = otherCalendar
                                .get(Calendar.WEEK_OF_MONTH) == todayCalendar
                                .get(Calendar.WEEK_OF_MONTH) ? true : false;
                        int dayOfYear = otherCalendar.get(Calendar.DAY_OF_WEEK);

                        // Days two to six back get a weekday label only when both fall in the same
                        // WEEK_OF_MONTH and the earlier day is not Sunday (DAY_OF_WEEK 1, held in
                        // dayOfYear); dayNames is indexed by DAY_OF_WEEK - 1 and the weekday is
                        // joined to the time with no space.
                        if (isWeekSame && dayOfYear != 1) {
                            String week = dayNames[otherCalendar.get(Calendar.DAY_OF_WEEK) - 1];
                            return week + getHourAndMin(timesamp);
                        }
                        // break leaves the switch and reaches the month-day format below.
                        break;
                    default:
                        break;
                }
            }
            // 不在当前周内，但是在当前年内
            return getTime(timesamp, "M月d日");
        } else {
            // 不在当前年内
            return getYearTime(timesamp, yearTimeFormat);
        }
    }

    public static String getTime(long second, String TimeFormat) {
        SimpleDateFormat format = new SimpleDateFormat(TimeFormat);
        return format.format(new Date(second));
    }

    public static String getVersionCode(Context ctx) {
        int versionCode = 0;
        try {
            // Reads the versionCode of this app's own package; any failure returns an empty string
            // rather than "0".
            versionCode = ctx.getPackageManager().getPackageInfo(
                    ctx.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return versionCode + "";
    }

    public static String getYearTime(long second, String TimeFormat) {
        SimpleDateFormat format = new SimpleDateFormat(TimeFormat);
        return format.format(new Date(second));
    }

    /**
     * 隐藏身份证号信息
     */
    public static String idCardToEncrypt(String idNum) {
        String num = idNum;
        // The string must be non-null; values shorter than 17 characters, or the literal "null",
        // are returned as is.
        if (idNum.isEmpty() || idNum.equals("null")) {
            return num;
        }
        else if (idNum.length() < 17) {
            return idNum;
        }
        // For an 18-character number this keeps the first four and the last four (indices 14–17),
        // giving 12 characters; a 17-character one keeps only its last three.
        String numStr = num.substring(0, 4) + "****" + num.substring(14);
        return numStr;
    }

    /**
     * 大于一万，转成“万”，小于万，不变
     */
    public static String judgeThousand(BigDecimal bigDecimal) {
        BigDecimal tenthousand = new BigDecimal("10000");
        // compareTo == 1 holds only for values strictly above 10000, so exactly 10000 prints
        // unscaled.
        if (bigDecimal.compareTo(tenthousand) == 1) {
            // Rounded to two places, then passed through double, which drops trailing zeros:
            // 123456 gives "12.35 万", while 20000 gives "2.0 万".
            double d = bigDecimal.divide(tenthousand, 2, BigDecimal.ROUND_HALF_UP).doubleValue();
            String str = d + " 万";
            return str;
        } else {
            String str = bigDecimal + "";
            return str;
        }
    }

    /**
     * 隐藏姓名：用 * 替换末字之前的部分字符，少于 2 个字不转
     */
    public static String nameToEncrypt(String name) {
        String num = name;
        if (num == null) {
            return "";
        } else if (num.isEmpty() || num.equals("null")) {
            return "";
        } else if (num.contains("*")) {
            return num;
        } else if (num.length() == 2) {
            // Two characters: the first becomes *, so "AB" becomes "*B".
            String last = num.substring(0, num.length() - 1);
            String first = "*";
            // replaceFirst reads the slice as a regular expression and replaces its first match,
            // which is an earlier copy if the same characters already appear before the slice; the
            // same holds in the other masking methods below.
            String numStr = num.replaceFirst(last, first);
            return numStr;
        } else if (num.length() == 3) {
            // Three characters: the middle one is masked, so "ABC" becomes "A*C".
            String last = num.substring(num.length() - 2, num.length() - 1);
            String first = "*";
            String numStr = num.replaceFirst(last, first);
            return numStr;
        } else if (num.length() > 3 && num.length() <= 5) {
            // Four or five characters: the two before the last become **, so "ABCDE" becomes
            // "AB**E"; six or more mask the three before the last.
            String last = num.substring(num.length() - 3, num.length() - 1);
            String first = "**";
            String numStr = num.replaceFirst(last, first);
            return numStr;
        } else if (num.length() > 5) {
            String last = num.substring(num.length() - 4, num.length() - 1);
            String first = "***";
            String numStr = num.replaceFirst(last, first);
            return numStr;
        }
        return num;
    }

    /**
     * 转化明文手机号
     */
    public static String numToEncrypt(String firstNum) {
        String num = firstNum;
        if (num == null) {
            return "";
        }
        else if (num.isEmpty() || num.equals("null")) {
            return "";
        }
        else if (num.contains("*")) {
            return num;
        }
        else if (num.length() == 2) {
            // Two or three characters mask all but the last; four or five mask all but the first
            // and last, so "1234" becomes "1**4".
            String last = num.substring(0, num.length() -1);
            String first = "*";
            String numStr = num.replaceFirst(last, first);
            return numStr;
        }
        else if (num.length() == 3) {
            String last = num.substring(0, num.length() -1);
            String first = "**";
            String numStr = num.replaceFirst(last, first);
            return numStr;
        }
        else if (num.length() == 4) {
            String last = num.substring(1, num.length() -1);
            String first = "**";
            String numStr = num.replaceFirst(last, first);
            return numStr;
        }
        else if (num.length() == 5) {
            String last = num.substring(1, num.length() -1);
            String first = "***";
            String numStr = num.replaceFirst(last, first);
            return numStr;
        }
        else if (num.length() > 5) {
            // Longer than five: the four characters before the last are masked, so "12345678901"
            // yields the slice "7890" and "123456****1".
            String last = num.substring(num.length() - 5, num.length() -1);
            String first = "****";
            String numStr = num.replaceFirst(last, first);
            return numStr;
        }
        return num;
    }

    /**
     * 把整数转换为中文数字
     */
    public static String numberToChinese(int num) {
        if (num == 0)
            return "零";
        String result = "";
        int index = 0;
        boolean need_zero = false;
        // Works on four-digit sections from the lowest up, prepending each; zero returns early and
        // a negative number skips the loop and gives "". For 10086: section 86 gives 八十六, then
        // section 1 gives 一万 with 零 between, so 一万零八十六.
        while (num > 0) {
            int v = num % 10000;
            if (need_zero) {
                result = nums[0] + result;
            }
            result = sectionTrans(v) + (v != 0 ? weight_units[index] : "")
                    + result;
            // A nonzero section below 1000 has a gap before it, so the next higher section is
            // followed by 零.
            need_zero = (v < 1000 && v > 0);
            num = num / 10000;
            index++;
        }
        // Drops the leading 一 of short results such as 一十 and 一十二: 10 gives 十, 12 gives 十二, 100000
        // gives 十万.
        if ((result.length() == 2 || result.length() == 3)
                && result.contains("一十")) {
            result = result.substring(1);
        }
        // Longer results starting with 一十 lose the 一 too: 150000 gives 一十五万, then 十五万.
        if (result.indexOf("一十") == 0) {
            return result.replaceFirst("一十", "十");
        }
        return result;
    }

    public static String phoneToEncrypt(String phone) {
        String num = phone;
        // Input must be non-null; text under 10 characters, or the literal "null", comes back
        // unchanged.
        if (phone.isEmpty() || phone.equals("null")) {
            return num;
        }
        else if (phone.length() < 10) {
            return num;
        }
        // Keeps the first three characters and everything from index 7, so "12345678901" becomes
        // "123****8901".
        String numStr = num.substring(0, 3) + "****" + num.substring(7);
        return numStr;
    }

    public static String sectionTrans(int section) {
        StringBuilder section2Chinese = new StringBuilder();
        int unit_pos = 0;
        // zero starts true so trailing zeros add nothing; after a nonzero digit one 零 stands for
        // any run of zeros: 1005 gives 一千零五, 1200 gives 一千二百, and 0 gives an empty string.
        boolean zero = true;
        while (section > 0) {
            int v = section % 10;
            if (v == 0) {
                if (!zero) {
                    zero = true;
                    section2Chinese
                            .insert(0, nums[0]);
                }
            } else {
                zero = false;
                section2Chinese.insert(0, pos_units[unit_pos]);
                section2Chinese.insert(0, nums[v]);
            }
            unit_pos++;
            section = section / 10;
        }
        return section2Chinese.toString();
    }

    /**
     * 截取某个字符串后的字符串
     */
    public static String shearLatterString(String str, String spec) {
        String returnStr = "";
        try {
        	// For "a=1&b=2" with "=" this starts at 2 and returns "1&b=2"; when spec is absent
        	// indexOf gives -1, so the cut starts at spec.length() - 1; a null argument or
        	// out-of-range start returns "".
        	int beginPosition = str.indexOf(spec) + spec.length();
            returnStr = str.substring(beginPosition);
        } catch (Exception e) {
            return returnStr;
        }
        return returnStr;
    }

    /**
     * 截取某个字符串前的字符串,
     * @param str 要截取字符串,
     * @param spec 截取到这个字符串
     */
    public static String shearPrecedingString(String str, String spec) {
        String returnStr = "";
        try {
            // For "a=1" with "=" this returns "a"; an absent spec makes the end index -1, which
            // throws and returns "".
            returnStr = str.substring(0, str.indexOf(spec));
        } catch (Exception e) {
            return returnStr;
        }
        return returnStr;
    }

    /**
     * SN号隐藏
     */
    public static String snToEncrypt(String firstStr) {
        String num = firstStr;
        if (num == null) {
            return "";
        }
        else if (num.isEmpty() || num.equals("null")) {
            return "";
        }
        else if (num.contains("*")) {
            return num;
        }
        else if (num.length() == 2) {
            // Two characters lose the last one, three the middle one, and four the second, so
            // "ABCD" becomes "A*CD".
            String last = num.substring(1);
            String first = "*";
            String numStr = num.replaceFirst(last, first);
            return numStr;
        }
        else if (num.length() == 3) {
            String last = num.substring(1, num.length() -1);
            String first = "*";
            String numStr = num.replaceFirst(last, first);
            return numStr;
        }
        else if (num.length() == 4) {
            String last = num.substring(1, num.length() -2);
            String first = "*";
            String numStr = num.replaceFirst(last, first);
            return numStr;
        }
        else if (num.length() == 5 || num.length() == 6 || num.length() == 7) {
            // Five to seven characters mask the two before the last two, so "ABCDEF" becomes
            // "AB**EF".
            String last = num.substring(num.length() - 4, num.length() - 2);
            String first = "**";
            String numStr = num.replaceFirst(last, first);
            return numStr;
        }
        else if (num.length() > 7) {
            // Longer strings mask the four before the last two, so "ABCDEFGHIJ" becomes
            // "ABCD****IJ".
            String last = num.substring(num.length() - 6, num.length() - 2);
            String first = "****";
            String numStr = num.replaceFirst(last, first);
            return numStr;
        }
        return num;
    }

    public static String tailToEncrypt(String name) {
        String num = name;
        if (num == null) {
            return "";
        } else if (num.isEmpty() || num.equals("null")) {
            return "";
        } else if (num.contains("*")) {
            return num;
        } else if (num.length() > 2 && num.length() <= 4) {
            // Three or four characters mask only the last one; longer strings mask the last four,
            // so "1234567" becomes "123****".
            String last = num.substring(num.length() - 1);
            String first = "*";
            String numStr = num.replaceFirst(last, first);
            return numStr;
        } else if (num.length() > 4) {
            String last = num.substring(num.length() - 4);
            String first = "****";
            String numStr = num.replaceFirst(last, first);
            return numStr;
        }
        return num;
    }

}
