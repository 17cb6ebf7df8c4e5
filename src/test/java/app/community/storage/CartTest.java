package app.community.storage;

import static org.junit.Assert.assertEquals;

import com.norladex.comCommunity.model.delivery.DeliveryOrderProduct;
import com.norladex.comCommunity.model.delivery.DeliveryOrderProductOption;

import org.json.JSONObject;
import org.junit.Test;

/** The cart of a store: a line added again with the same options adds up; other options or notes stay apart. */
public class CartTest {
    private static DeliveryOrderProduct tea(String sweetness, int count, String note) throws Exception {
        DeliveryOrderProduct line = new DeliveryOrderProduct();
        line.toBuyStoreProductId = "prodTea";
        line.count = count;
        line.productComment = note;
        line.customizations.add(new DeliveryOrderProductOption(new JSONObject(
                "{\"title\":\"甜度\",\"items\":[{\"name\":\"" + sweetness + "\",\"count\":1}]}")));
        return line;
    }

    @Test
    public void sameLineAddsUpOtherOptionsOrNotesStayApart() throws Exception {
        OrderProductCache cart = new OrderProductCache();
        cart.addProduct("st1", tea("半糖", 1, ""));
        cart.addProduct("st1", tea("半糖", 2, ""));
        cart.addProduct("st1", tea("無糖", 1, ""));
        cart.addProduct("st1", tea("半糖", 1, "去冰"));
        assertEquals(3, cart.getProducts("st1").size());
        assertEquals(3, cart.getProducts("st1").get(0).count);
        cart.clearProducts("st1");
        assertEquals(0, cart.getProducts("st1").size());
    }
}
