package com.lansato.sip.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date formatting for the intercom lists.
 */
public class DateUtil {

    /** Formats date with a SimpleDateFormat pattern in the device time zone. */
    public static String convert(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }
}
