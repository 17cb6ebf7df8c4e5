package app.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Date;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;

/** The server's UTC times are read and written back unchanged, and shown in local (Taiwan) time. */
public class DateUtilsTest {
    private final TimeZone hostZone = TimeZone.getDefault();

    /** The zone goes back to the host's: later tests in this JVM read the seed's times in it. */
    @After
    public void restoreZone() {
        TimeZone.setDefault(hostZone);
    }

    @Test
    public void serverTimesRoundTripAndShowInLocalTime() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Taipei"));
        Date d = DateUtils.parseDate("2026-12-18T03:05:09.000Z");
        assertEquals("2026-12-18T03:05:09.000Z", DateUtils.formatDate(d));
        assertEquals(d, DateUtils.parseDate("2026-12-18T03:05:09Z"));
        assertEquals(d, DateUtils.parseDate("2026-12-18T11:05:09+08:00"));
        assertNull(DateUtils.parseDate("18/12/2026"));

        assertEquals("11:05", DateUtils.formatTime(d));
        assertEquals("2026/12/18", DateUtils.dateFormat.format(d));
        assertEquals(d, DateUtils.parseDateTime(DateUtils.formatDateTime(d)));
        // next quarter hour, then five minutes on
        assertEquals("11:20", DateUtils.formatRounded(d, 15L, 5L, DateUtils.timeFormat));
        assertEquals("2026-12-18", DateUtils.formatDate(d.getTime()));
    }

    @Test
    public void dayRangesAndMergedTimes() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Taipei"));
        Date from = DateUtils.parseDate("2026-12-30T20:00:00.000Z");  // 31 Dec 04:00 local
        Date to = DateUtils.parseDate("2027-01-01T15:00:00.000Z");    // 1 Jan 23:00 local
        Date[] days = DateUtils.getDatesInRange(from, to);
        assertEquals(2, days.length);
        assertEquals("2027/01/01 00:00", DateUtils.dateTimeFormat.format(days[1]));
        assertEquals("2026/12/31 23:00", DateUtils.dateTimeFormat.format(DateUtils.mergeDateTime(from, to)));
        assertEquals(480, DateUtils.getTimeDifferenceWithUTC() / 60000);
    }
}
