/*
 * Shared cache of order product lists per key, which getProducts and clearProducts treat as a
 * store id. Adding a product hands the merge into the key's list to
 * DeliveryOrderProduct.addProduct.
 */
package app.community.storage;

import com.norladex.comCommunity.model.delivery.DeliveryOrderProduct;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderProductCache {
	// region singleton
	static public OrderProductCache instance;
	static public OrderProductCache getInstance() {
		if (instance == null) {
			synchronized (OrderProductCache.class) {
				if (instance == null)
					instance = new OrderProductCache();
			}
		}
		return instance;
	}
	// endregion

	public HashMap<String, ArrayList<DeliveryOrderProduct>> productsByKey = new HashMap<>();

	/**
	 * The list for a key is created on its first product.
	 */
	public void addProduct(String key, DeliveryOrderProduct product) {
		if (!productsByKey.containsKey(key))
			productsByKey.put(key, new ArrayList<>());

		DeliveryOrderProduct.addProduct(productsByKey.get(key), product);
	}

	/**
	 * An empty or unknown id gets a fresh list that is not stored. A known id gets the stored list
	 * itself, so changes to it change the cache.
	 */
	public ArrayList<DeliveryOrderProduct> getProducts(String storeId) {
		if (storeId.equals(""))
			return new ArrayList<>();

		if (productsByKey.containsKey(storeId))
			return productsByKey.get(storeId);
		return new ArrayList<>();
	}

	/**
	 * Clears in place and keeps the key, so lists handed out earlier become empty too.
	 */
	public void clearProducts(String storeId) {
		if (!productsByKey.containsKey(storeId))
			return;
		productsByKey.get(storeId).clear();
	}
}
