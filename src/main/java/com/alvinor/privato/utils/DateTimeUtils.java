package com.alvinor.privato.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Formats epoch milliseconds and durations for display, in the device's time zone.
 */
public class DateTimeUtils {

    /**
     * Time of day of a message or a last-seen stamp, for example "09:05 PM".
     */
    public static String getFormattedTimeFromEpoch(long timeInMillis) {
        return new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(new Date(timeInMillis));
    }

    /**
     * Date and time, for example "17/12/2026 09:05 PM".
     */
    public static String getFormattedDateTimeFromEpoch(long timeInMillis) {
        return new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.getDefault()).format(new Date(timeInMillis));
    }

    /**
     * Length of a clip, "m:ss" below an hour and "h:mm:ss" from an hour on; 65000 gives "1:05".
     */
    public static String formatMilliseconds(long milliseconds) {
        long hours = TimeUnit.MILLISECONDS.toHours(milliseconds);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(milliseconds) % 60;
        long seconds = TimeUnit.MILLISECONDS.toSeconds(milliseconds) % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }
}
