package app.update;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates of the server and of the screens. The server sends and takes ISO 8601 times in UTC
 * ("2026-12-18T03:30:00.000Z"); the screens show local times in the Taiwanese styles below.
 * Several callers name the same format or function differently; those names delegate here.
 */
public class DateUtils {
    public static final String SERVER_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    public static final String DATE_PATTERN = "yyyy/MM/dd";
    public static final String shortDatePattern = "MM/dd";

    public static final SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_PATTERN, Locale.TAIWAN);
    public static final SimpleDateFormat DATE_FORMAT = dateFormat;
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.TAIWAN);
    public static final SimpleDateFormat TIME_FORMAT = timeFormat;
    public static final SimpleDateFormat DATE_FORMATTER = timeFormat;
    public static final SimpleDateFormat hourMinuteFormat = timeFormat;
    public static final SimpleDateFormat hourFormat = new SimpleDateFormat("H點", Locale.TAIWAN);
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.TAIWAN);
    /** Local times stored by the app itself (read times of notices), read back by parseDateTime. */
    private static final String LOCAL_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private static SimpleDateFormat server() {
        SimpleDateFormat f = new SimpleDateFormat(SERVER_PATTERN, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }

    /** A server time; also takes it without milliseconds or with an offset. Null when unreadable. */
    public static Date parseDate(String s) {
        if (s == null) return null;
        String[] patterns = {SERVER_PATTERN, "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX"};
        for (String p : patterns) {
            SimpleDateFormat f = new SimpleDateFormat(p, Locale.US);
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            f.setLenient(false);
            try {
                return f.parse(s);
            } catch (ParseException e) {
                // next pattern
            }
        }
        return null;
    }

    /** A date in the server's format (request parameters, extras read back with parseDate). */
    public static String formatDate(Date date) {
        return date == null ? null : server().format(date);
    }

    public static String format(Date date) { return formatDate(date); }
    public static String formatForApi(Date date) { return formatDate(date); }
    public static String formatRequestDate(Date date) { return formatDate(date); }

    /** The local day of the time, "yyyy-MM-dd" (keys such as the daily gift's date). */
    public static String formatDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.TAIWAN).format(new Date(millis));
    }

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.TAIWAN).format(date);
    }

    /** A day label ("今天", "明天" or MM/dd), followed by the clock time when withTime. */
    public static String formatDate(Date date, boolean withTime) {
        String day = formatDayLabel(date);
        return withTime ? day + " " + timeFormat.format(date) : day;
    }

    public static String format(Date date, boolean withTime) { return formatDate(date, withTime); }

    /** A local time the app stores for itself; parseDateTime reads it back. */
    public static String formatDateTime(Date date) {
        return new SimpleDateFormat(LOCAL_PATTERN, Locale.TAIWAN).format(date);
    }

    public static String toDateString(Date date) { return formatDateTime(date); }

    public static Date parseDateTime(String s) {
        try {
            return new SimpleDateFormat(LOCAL_PATTERN, Locale.TAIWAN).parse(s);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String formatTime(Date date) { return timeFormat.format(date); }
    public static String formatClock(Date date) { return formatTime(date); }
    public static String formatTimeSlot(Date date) { return formatTime(date); }
    public static String formatClockTime(long millis) { return formatTime(new Date(millis)); }

    /** Morning or afternoon with the 12-hour clock, e.g. "下午 02:30". */
    public static String formatPeriod(Date date) {
        return new SimpleDateFormat("a hh:mm", Locale.TAIWAN).format(date);
    }

    /** "" for today (the clock alone says it), "明天" for tomorrow, else MM/dd. */
    public static String formatDay(Date date) {
        return isToday(date) ? "" : formatDayLabel(date);
    }

    /** "今天", "明天" or MM/dd: the day part shown after a clock time. */
    public static String formatDayLabel(Date date) {
        if (isToday(date)) return "今天";
        if (isSameDay(date, new Date(getDayStart(new Date()).getTime() + 86400000L))) return "明天";
        return formatDate(date, shortDatePattern);
    }

    /** The time offset by the given millis: "今天 HH:mm", "明天 HH:mm" or the format's date and the clock. */
    public static String formatRelativeTime(Date date, long offsetMillis, SimpleDateFormat fmt) {
        Date d = new Date(date.getTime() + offsetMillis);
        String day = isToday(d) ? "今天" : isSameDay(d, new Date(getDayStart(new Date()).getTime() + 86400000L)) ? "明天" : fmt.format(d);
        return day + " " + timeFormat.format(d);
    }

    public static String formatRefundDate(Date date) {
        return date == null ? "" : dateTimeFormat.format(date);
    }

    /** The time moved up to the next whole step of minutes, plus offset minutes, in fmt. */
    public static String formatRounded(Date date, long stepMinutes, long offsetMinutes, SimpleDateFormat fmt) {
        long step = stepMinutes * 60000L;
        long t = date.getTime() - date.getTime() % 60000L;
        long rounded = (t + step - 1) / step * step;
        return fmt.format(new Date(rounded + offsetMinutes * 60000L));
    }

    /** The day of the first date with the clock time of the second. */
    public static Date mergeDateTime(Date day, Date time) {
        Calendar d = Calendar.getInstance();
        d.setTime(day);
        Calendar t = Calendar.getInstance();
        t.setTime(time);
        d.set(Calendar.HOUR_OF_DAY, t.get(Calendar.HOUR_OF_DAY));
        d.set(Calendar.MINUTE, t.get(Calendar.MINUTE));
        d.set(Calendar.SECOND, t.get(Calendar.SECOND));
        d.set(Calendar.MILLISECOND, t.get(Calendar.MILLISECOND));
        return d.getTime();
    }

    public static Date combineDateTime(Date day, Date time) { return mergeDateTime(day, time); }

    /** The time without seconds and milliseconds. */
    public static long normalizeDate(long millis) {
        return millis - millis % 60000L;
    }

    /** The day of the time, from 00:00 (the "now" of that day's service times, a day limit). */
    public static Date normalizeDate(Date date) {
        return getDayStart(date);
    }

    public static Date getDayStart(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    public static Date getStartOfDay(Date date) { return getDayStart(date); }

    public static long toCalendarMillis(Date date) { return date.getTime(); }

    public static boolean isSameDay(Date a, Date b) {
        return a != null && b != null && getDayStart(a).getTime() == getDayStart(b).getTime();
    }

    public static boolean isToday(Date date) { return isSameDay(date, new Date()); }

    /** The start of every day from the first date's day to the last date's day, both included. */
    public static Date[] getDatesInRange(Date start, Date end) {
        ArrayList<Date> days = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        c.setTime(getDayStart(start));
        long last = getDayStart(end).getTime();
        while (c.getTimeInMillis() <= last) {
            days.add(c.getTime());
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days.toArray(new Date[0]);
    }

    public static Date[] getDatesBetween(Date start, Date end) { return getDatesInRange(start, end); }

    /** The local zone's offset from UTC now, in millis, as callers send it (in minutes) as timezoneOffset. */
    public static long getTimeMillis() { return getTimeDifferenceWithUTC(); }
    public static long getCurrentMillis() { return getTimeMillis(); }

    /** The local zone's offset from UTC now, in millis (Taiwan: 28,800,000). */
    public static long getTimeDifferenceWithUTC() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis());
    }

    public static long getTimeOffset() { return getTimeDifferenceWithUTC(); }
}
