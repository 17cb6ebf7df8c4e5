package app.community.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norladex.comCommunity.model.delivery.DeliveryStore;
import com.norladex.comCommunity.start.StandIn;

import com.norladex.comCommunity.model.delivery.ServiceTime;
import com.norladex.comCommunity.model.delivery.StartEndTime;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import app.community.api.ApiClient;
import app.update.Prefs;

/** One ToBuyApi call end to end: the URL and parameters reach the server, its answer is parsed. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ToBuyApiTest {
    @Rule public StandIn standIn = new StandIn();

    @Test
    public void storeFetchedWithLocationOrFailingWithTheServersMessage() throws Exception {
        JSONObject user = new JSONObject().put("objectId", "u1resident").put("username", "chen.mei").put("token", "a3f1c9e27b5d4e8f9a0b1c2d3e4f5a6b");
        Prefs.putString(RuntimeEnvironment.getApplication(), "LoginUser", user.toString());
        StandIn.launch();

        Object[] got = new Object[3];
        ToBuyApi.fetchStoreWithLocation("s1", 25.04, 121.52, (ok, store, error) -> { got[0] = ok; got[1] = store; });
        StandIn.await(() -> got[1] != null);
        assertTrue((Boolean) got[0]);
        assertEquals("阿明牛肉麵", ((DeliveryStore) got[1]).name);
        assertTrue(((DeliveryStore) got[1]).distanceToLandmark > 0);

        ToBuyApi.fetchStore("no-such-store", (ok, store, error) -> { got[0] = ok; got[2] = error; });
        StandIn.await(() -> got[2] != null);
        assertFalse((Boolean) got[0]);
        assertFalse(((ApiClient.ApiError) got[2]).message.isEmpty());
    }

    /** Each closed period is cut from what the earlier ones left, and opening resumes at its end. */
    @Test
    public void closedPeriodsAreCutFromTheServiceTimes() {
        ServiceTime open = new ServiceTime();
        open.week = "0123456";
        open.time.addAll(Arrays.asList(today(10), today(20)));
        ArrayList<ServiceTime> left = ToBuyApi.subtractStartEndTimes(new ArrayList<>(Arrays.asList(open)),
                Arrays.asList(new StartEndTime(today(12), today(14)), new StartEndTime(today(16), today(17))));
        StringBuilder hours = new StringBuilder();
        for (ServiceTime st : left) hours.append(hour(st.time.get(0))).append('-').append(hour(st.time.get(1))).append(' ');
        assertEquals("10-12 14-16 17-20 ", hours.toString());
    }

    private static Date today(int hour) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        return c.getTime();
    }

    private static int hour(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.HOUR_OF_DAY);
    }
}
