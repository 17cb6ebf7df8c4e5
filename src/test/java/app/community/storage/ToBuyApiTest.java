package app.community.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norladex.comCommunity.model.delivery.DeliveryStore;
import com.norladex.comCommunity.start.StandIn;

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
}
