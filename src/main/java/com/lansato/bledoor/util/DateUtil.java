/*
 * Holds date pattern constants and formats a Date with a given SimpleDateFormat pattern, returning
 * an empty string when formatting throws.
 */
package com.lansato.bledoor.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
    public static final String yyyy_MM_dd = "yyyy-MM-dd";
    public static final String HH_mm_ss_SS = "HH:mm:ss:SS";
    public static final String yyyy_MM_dd_HH_mm = "yyyy-MM-dd HH:mm";

    /**
     * @param date
     * @param format
     * @return
     * @Title: convert
     * @Description: 将日期转换成相应格式的字符串，返回字符串
     */
    public static String convert(Date date, String format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        String dateStr = "";
        try {
            // A null date makes format throw; the exception is swallowed and "" is returned. An
            // invalid pattern throws from the constructor above, outside this try, and reaches the
            // caller.
            dateStr = dateFormat.format(date);
        } catch (Exception e) {

        }
        return dateStr;
    }


}
