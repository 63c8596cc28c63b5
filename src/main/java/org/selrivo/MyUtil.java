/*
 * Stateless helpers for a local-midnight timestamp, a non-blank string test and dip-to-pixel
 * conversion.
 */
package org.selrivo;

import android.content.Context;

import java.util.Calendar;

public class MyUtil {
    //今天零点的时间戳（本地时间）
    public static long getTodayTimestamp() {
        // Zeroing the hour, minute, second and millisecond of the current local time gives today's
        // midnight, so every call on the same day returns the same value.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return today.getTimeInMillis();
    }

    public static boolean isValid(String str) {
        // Whitespace-only strings count as invalid, because " ".trim() has length 0.
        return str != null && str.trim().length() > 0;
    }

    public static int convertDipToPixels(Context context, int dip) {
        // Rounds to the nearest pixel: 15 dip at density 1.5 is 22.5, which Math.round turns into
        // 23.
        return Math.round(dip * context.getResources().getDisplayMetrics().density);
    }
}
