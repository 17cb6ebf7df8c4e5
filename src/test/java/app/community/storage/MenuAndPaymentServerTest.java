package app.community.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.update.HttpClient;
import app.util.AppContext;
import com.norladex.comCommunity.model.delivery.DeliveryCancelWaitingPayResult;
import com.norladex.comCommunity.model.delivery.DeliveryOrderProduct;
import com.norladex.comCommunity.model.delivery.DeliveryOrderProductOption;
import com.norladex.comCommunity.model.delivery.DeliveryStoreProduct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicReference;

import com.google.gson.JsonArray;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import payment.util.DeliveryOptionValidator;
import server.StandInServer;

/** The store's menu and the waiting-pay cancel, through the app's loaders against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MenuAndPaymentServerTest {
    private final StandInServer server = new StandInServer();
    private final HashMap<String, String> auth = new HashMap<>();
    private String base;

    @Before
    public void start() throws Exception {
        base = server.start();
        AppContext.getInstance(RuntimeEnvironment.getApplication());
        auth.put("Authorization", "Bearer a3f1c9e27b5d4e8f9a0b1c2d3e4f5a6b");
    }

    @After
    public void stop() {
        server.stop();
    }

    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        for (int i = 0; i < 200 && ref.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ref.get();
    }

    @Test
    public void savedCartLineRecheckedAgainstTheServersMenu() throws Exception {
        AtomicReference<ArrayList<DeliveryStoreProduct>> menu = new AtomicReference<>();
        JSONObject query = new JSONObject().put("toBuyStore", "st1").put("productNames", new JSONArray().put("古早味紅茶"));
        HttpClient.get(base + "toBuyStoreProducts", query, auth,
                new StoreProductListListener((ok, list, error) -> menu.set((ArrayList<DeliveryStoreProduct>) list)));
        DeliveryStoreProduct tea = await(menu).get(0);
        assertEquals(1, menu.get().size());
        DeliveryOrderProduct line = new DeliveryOrderProduct();
        line.customizations.add(new DeliveryOrderProductOption(new JSONObject(
                "{\"title\":\"甜度\",\"items\":[{\"name\":\"半糖\",\"count\":1}]}")));
        line.customizations.add(new DeliveryOrderProductOption(new JSONObject(
                "{\"title\":\"加料\",\"selectType\":\"multiple\",\"items\":[{\"name\":\"珍珠\",\"count\":1}]}")));
        assertTrue(DeliveryOptionValidator.hasValidOptions(tea, line.customizations, new HashSet<>()));
        assertEquals(50, DeliveryOptionValidator.calculateTotalPrice(tea, line));
    }

    @Test
    public void cancelWhileWaitingToPayCancelsTheCardOrder() throws Exception {
        JSONObject order = new JSONObject().put("toBuyStoreId", "st1").put("payMethod", "card")
                .put("receiverName", "陳美玲").put("receiverPhone", "0912345678")
                .put("menu", new JSONArray().put(new JSONObject().put("toBuyStoreProductId", "prodRice").put("count", 1)));
        AtomicReference<String> placed = new AtomicReference<>();
        HttpClient.post(base + "toBuyOrders", order, auth, (url, body) -> placed.set(body));
        assertTrue(await(placed).contains("waitingPay"));
        AtomicReference<DeliveryCancelWaitingPayResult> cancelled = new AtomicReference<>();
        AtomicReference<Boolean> success = new AtomicReference<>();
        HttpClient.patch(base + "toBuyOrders/cancelWaitingPayAndError", new JSONObject(), auth,
                new CancelWaitingPayLoader((ok, result, error) -> {
                    cancelled.set((DeliveryCancelWaitingPayResult) result);
                    success.set(ok);
                }));
        assertTrue(await(success));
        assertEquals(1, cancelled.get().toBuyOrderWaitingPayCount);
        JsonArray orders = server.data.getAsJsonArray("toBuyOrders");
        assertEquals("cancelled", orders.get(orders.size() - 1).getAsJsonObject().get("status").getAsString());
        // nothing is left waiting: a second cancel finds none
        success.set(null);
        HttpClient.patch(base + "toBuyOrders/cancelWaitingPayAndError", new JSONObject(), auth,
                new CancelWaitingPayLoader((ok, result, error) -> {
                    cancelled.set((DeliveryCancelWaitingPayResult) result);
                    success.set(ok);
                }));
        assertTrue(await(success));
        assertEquals(0, cancelled.get().toBuyOrderWaitingPayCount);
    }
}
