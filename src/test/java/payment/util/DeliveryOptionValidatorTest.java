/*
 * Runs DeliveryOptionValidator on saved cart options built from JSON, against a product parsed
 * from the MENU JSON. Robolectric supplies a working org.json on the JVM, where the plain Android
 * library classes would throw. Each test parses the menu afresh, so nothing is shared between
 * tests. The checks cover pricing from the menu, a sold-out name, a missing 甜度 choice and two
 * picks in that single-choice group.
 */
package payment.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norladex.comCommunity.model.delivery.DeliveryOrderProduct;
import com.norladex.comCommunity.model.delivery.DeliveryOrderProductOption;
import com.norladex.comCommunity.model.delivery.DeliveryStoreProduct;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A saved cart line re-checked against the store's menu as the server sends it. */
@RunWith(RobolectricTestRunner.class)
public class DeliveryOptionValidatorTest {
    /**
     * Base price 40. 甜度 is a single-choice group of two free items, and 加料 is a multiple-choice
     * group of up to two, with add-on costs of 10 and 5.
     */
    private static final String MENU = "{\"name\":\"紅茶\",\"basicPrice\":40,\"percentageOfPopular\":0.5,\"customizations\":["
            + "{\"selectType\":\"single\",\"title\":\"甜度\",\"items\":[{\"name\":\"半糖\",\"addCost\":0},{\"name\":\"全糖\",\"addCost\":0}]},"
            + "{\"selectType\":\"multiple\",\"title\":\"加料\",\"quantityMax\":2,\"items\":[{\"name\":\"珍珠\",\"addCost\":10},{\"name\":\"椰果\",\"addCost\":5}]}]}";

    private static DeliveryOrderProductOption option(String json) throws Exception {
        return new DeliveryOrderProductOption(new JSONObject(json));
    }

    @Test
    public void savedOptionsCheckedAndPricedByTheStore() throws Exception {
        DeliveryStoreProduct product = new DeliveryStoreProduct(new JSONObject(MENU));
        DeliveryOrderProduct line = new DeliveryOrderProduct();
        line.customizations.add(option("{\"title\":\"甜度\",\"items\":[{\"name\":\"半糖\",\"count\":1}]}"));
        // the saved price (99) gives way to the store's add-on cost
        line.customizations.add(option("{\"title\":\"加料\",\"selectType\":\"multiple\",\"items\":[{\"name\":\"珍珠\",\"count\":1,\"addCost\":99}]}"));
        assertTrue(DeliveryOptionValidator.hasValidOptions(product, line.customizations, new HashSet<>()));
        // The 40 base price plus the menu's 10 for 珍珠 gives 50; taking the saved 99 would have
        // given 139.
        assertEquals(50, DeliveryOptionValidator.calculateTotalPrice(product, line));
        // a sold-out item fails the line
        HashSet<String> soldOut = new HashSet<>();
        soldOut.add("珍珠");
        // The same options fail once 珍珠 is in the sold-out set, which holds item names.
        assertFalse(DeliveryOptionValidator.hasValidOptions(product, line.customizations, soldOut));
    }

    @Test
    public void requiredOptionMissingOrTwoPickedInSingleFails() throws Exception {
        DeliveryStoreProduct product = new DeliveryStoreProduct(new JSONObject(MENU));
        ArrayList<DeliveryOrderProductOption> onlyToppings = new ArrayList<>();
        onlyToppings.add(option("{\"title\":\"加料\",\"selectType\":\"multiple\",\"items\":[{\"name\":\"椰果\",\"count\":1}]}"));
        // Only 加料 is chosen, so the 甜度 group has no pick and the check fails.
        assertFalse(DeliveryOptionValidator.hasValidOptions(product, onlyToppings, new HashSet<>()));
        ArrayList<DeliveryOrderProductOption> twoSweet = new ArrayList<>();
        twoSweet.add(option("{\"title\":\"甜度\",\"items\":[{\"name\":\"半糖\",\"count\":1},{\"name\":\"全糖\",\"count\":1}]}"));
        // Both 甜度 items are picked in a group whose menu type is single, so the check fails.
        assertFalse(DeliveryOptionValidator.hasValidOptions(product, twoSweet, new HashSet<>()));
    }
}
