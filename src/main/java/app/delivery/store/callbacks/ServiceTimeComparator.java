/*
 * Orders ServiceTime entries by the hour and minute of their first time, ignoring the date. The
 * page passed to the constructor is not kept.
 */
package app.delivery.store.callbacks;

import com.norladex.comCommunity.model.delivery.ServiceTime;

import java.util.Calendar;
import java.util.Comparator;

public class ServiceTimeComparator implements Comparator {

    public ServiceTimeComparator(StoreInfoPage storeInfoPage) {
    }

    @Override
    public int compare(Object o1, Object o2) {
        ServiceTime s1 = (ServiceTime) o1;
        ServiceTime s2 = (ServiceTime) o2;

        Calendar c1 = Calendar.getInstance();
        c1.setTime(s1.time.get(0));

        Calendar c2 = Calendar.getInstance();
        c2.setTime(s2.time.get(0));

        // Hours decide first and minutes only break ties, e.g. 9:45 vs 10:15 gives -1 from the
        // hours, and 10:15 vs 10:40 gives -25 from the minutes.
        int hour = c1.get(Calendar.HOUR_OF_DAY) - c2.get(Calendar.HOUR_OF_DAY);
        long result;
        if (hour == 0l) {
            result = c1.get(Calendar.MINUTE) - c2.get(Calendar.MINUTE);
        } else {
            result = c1.get(Calendar.HOUR_OF_DAY) - c2.get(Calendar.HOUR_OF_DAY);
        }

        return (int) result;
    }
}
