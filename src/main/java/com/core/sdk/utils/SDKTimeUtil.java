/*
 * Converts a Date to epoch milliseconds, and formats milliseconds with a pattern in the default
 * locale and time zone.
 */
package com.core.sdk.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SDKTimeUtil {

    public static long date2Millis(Date date) {
        return date.getTime();
    }

    public static String millis2String(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
