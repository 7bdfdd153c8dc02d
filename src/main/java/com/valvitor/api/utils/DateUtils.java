/*
 * Formats a millisecond timestamp string as a yyyy-MM-dd date in the default locale, falling back
 * to the current time.
 */
package com.valvitor.api.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * @Description：工具类 (本类中函数无需加锁)
 */
public class DateUtils {

    public static String toFormatDate(String timestamp) {
        Date date;

        try {
            date = new Date(Long.parseLong(timestamp.trim()));
        } catch (NumberFormatException e) {
            // Non-numeric input, including an empty or blank string, yields today's date.
            date = new Date();
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return sdf.format(date);
    }

}
