/*
 * Orders ServiceTime objects by the epoch milliseconds of the first entry in each one's time list,
 * earliest first; every compared element needs a non-empty list.
 */
package app.community.storage;

import com.norladex.comCommunity.model.delivery.ServiceTime;

import java.util.Comparator;

public class ServiceTimeComparator implements Comparator {

    // 시간 순(날짜순)으로 소팅
    @Override
    public int compare(Object left, Object right) {

        return Long.compare(
                ((ServiceTime) left).time.get(0).getTime(),
                ((ServiceTime) right).time.get(0).getTime());
    }
}
