/*
 * Supplies the current epoch time and formats epoch milliseconds as readable text.
 */
package org.lanvevex.expenses;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeStampManager {

    public long getLocalTime() {
        return System.currentTimeMillis();
    }

    public static String formatTimestamp(long timeInMillis) {
        Date date = new Date(timeInMillis);
        // Timestamps are always shown at a fixed UTC+5:30 offset
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.ENGLISH);
        // For example, 0 formats as "01 Jan 1970, 05:30 AM", whatever the device's own time zone
        // is.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+5:30"));
        return sdf.format(date);
    }
}
