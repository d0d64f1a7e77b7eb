/*
 * Returns the year of the current time from the device's default calendar.
 */
package com.ixderex.util;

import java.util.Calendar;

public class DateUtil {

    public static int getNowYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }
}
