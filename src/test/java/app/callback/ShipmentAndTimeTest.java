package app.callback;

import static org.junit.Assert.assertEquals;

import com.norladex.comCommunity.model.delivery.DeliveryRegion;
import com.norladex.comCommunity.model.delivery.DeliveryStore;
import com.norladex.comCommunity.model.shipment.ShipmentDistanceStage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** The store list's shipping fee and expected delivery minutes (ThemeUtils' calculations). */
@RunWith(RobolectricTestRunner.class)
public class ShipmentAndTimeTest {

    private static DeliveryStore store(double distance, DeliveryRegion region) {
        DeliveryStore store = new DeliveryStore();
        store.shipmentChangeNum = 5;
        store.distanceToLandmark = distance;
        store.currentRegion = region;
        return store;
    }

    @Test
    public void feeAddsChangesAndEachStartedStepTimesTheRate() throws Exception {
        DeliveryRegion region = new DeliveryRegion();
        region.shipmentChangeNum = 10;
        region.shipmentMultiDistanceStages.add(new ShipmentDistanceStage(new JSONObject().put("stage", 1.0).put("per", 500)));
        // 1.2 km past the stage: three started 500 m steps of 10
        assertEquals(102, ThemeUtils.calculateShipmentFee(store(2.2, region), 10, 1.2, 40));
        // inside the stage: no steps
        assertEquals(55, ThemeUtils.calculateShipmentFee(store(0.5, region), 10, 1.0, 40));
        // no region: base and the store's change only
        assertEquals(45, ThemeUtils.calculateShipmentFee(store(9, null), 10, 1.0, 40));
    }

    @Test
    public void minutesAddTheSlotsGapAndNeverANegativeOne() {
        DeliveryRegion region = new DeliveryRegion();
        region.expectedGaps.addAll(Collections.nCopies(48, 15));
        DeliveryStore near = store(5500, region);
        near.storeExpectedGap = 5;
        assertEquals(3 * 4 + 20, ThemeUtils.calculateExpectedMinutes(near, 4));

        region.expectedGaps.clear();
        region.expectedGaps.addAll(Collections.nCopies(48, -30));
        assertEquals(3 * 4, ThemeUtils.calculateExpectedMinutes(near, 4));
    }
}
