// Replacement of the app's server for tests and the start: the "since" texts (English and Arabic) the app shows
// beside a notification or a job, from the time it was made.
package com.sy.forsa.server;

public class Since {

    private static final long MINUTE = 60_000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    public static String en(long time) {
        long ago = Math.max(0, System.currentTimeMillis() - time);
        if (ago < HOUR) {
            long minutes = Math.max(1, ago / MINUTE);
            return minutes == 1 ? "1 minute ago" : minutes + " minutes ago";
        }
        if (ago < DAY) {
            long hours = ago / HOUR;
            return hours == 1 ? "1 hour ago" : hours + " hours ago";
        }
        long days = ago / DAY;
        return days == 1 ? "Yesterday" : days + " days ago";
    }

    public static String ar(long time) {
        long ago = Math.max(0, System.currentTimeMillis() - time);
        if (ago < HOUR) {
            long minutes = Math.max(1, ago / MINUTE);
            return minutes == 1 ? "منذ دقيقة" : "منذ " + minutes + (minutes <= 10 ? " دقائق" : " دقيقة");
        }
        if (ago < DAY) {
            long hours = ago / HOUR;
            return hours == 1 ? "منذ ساعة" : "منذ " + hours + (hours <= 10 ? " ساعات" : " ساعة");
        }
        long days = ago / DAY;
        return days == 1 ? "أمس" : "منذ " + days + (days <= 10 ? " أيام" : " يوماً");
    }
}
