/*
 * Keeps, as one shared instance, the user's recent delivery addresses (newest first, at most ten),
 * a nearby list and the current location. It writes the current location and the history to Prefs
 * as Gson JSON.
 */
package app.community.storage;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norladex.comCommunity.model.delivery.DeliveryLocation;
import com.norladex.comCommunity.model.delivery.DeliveryLocationCache;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.analytics.AnalyticsLogger;
import app.update.Prefs;

public class LocationHistory {
	public static volatile LocationHistory instance;
	public static LocationHistory getInstance() {
		if (instance == null) {
			synchronized (LocationHistory.class) {
				if (instance == null)
					instance = new LocationHistory();
			}
		}
		return instance;
	}

	/**
	 * Entries are DeliveryLocationCache copies; two entries count as the same address when
	 * addressDetail plus addressFloorAndRoom match.
	 */
	public List<DeliveryLocationCache> historyList = new ArrayList<>();
	public DeliveryLocation currentLocation;
	public List<DeliveryLocationCache> nearbyList = new ArrayList<>();

	/**
	 * Returns a new list of the same objects, so callers can reorder or trim it without touching
	 * the history.
	 */
	public List<DeliveryLocation> getHistoryLocations() {
		List<DeliveryLocation> result = new ArrayList<>();
		for (DeliveryLocation l: historyList) {
			result.add(l);
		}
		return result;
	}

	public DeliveryLocation getFirstHistory() {
		return historyList.size() > 0 ? historyList.get(0) : null;
	}

	/**
	 * Only the first matching entry is removed; nothing happens when none matches.
	 */
	public void removeHistory(DeliveryLocation location) {
		String locationAddress = location.getAddressDetail() + location.addressFloorAndRoom;
		int index = -1;
		for (int i = 0; i < historyList.size(); i++) {
			if (locationAddress.equals(historyList.get(i).addressDetail +
					historyList.get(i).addressFloorAndRoom)) {
				index = i;
				break;
			}
		}

		if (index != -1) {
			historyList.remove(index);
		}
	}

	/**
	 * removeDuplicate must not be null; when true, every entry with the same address key is
	 * dropped before a copy is put at index 0.
	 */
	public LocationHistory addHistory(DeliveryLocation location, Boolean removeDuplicate) {
		if (removeDuplicate) {
			String address = location.getAddressDetail() + location.addressFloorAndRoom;
			Iterator<DeliveryLocationCache> iterator = historyList.iterator();
			while (iterator.hasNext()) {
				DeliveryLocation loc = iterator.next();
				if ((loc.getAddressDetail() + loc.addressFloorAndRoom).equals(address))
					iterator.remove();
			}
		}
		historyList.add(0, new DeliveryLocationCache(location));

		// Example: with ten entries, adding one makes eleven, and the oldest, now at index 10, is
		// removed.
		while (historyList.size() > 10)
			historyList.remove(10);
		return this;
	}

	public List<DeliveryLocation> getNearbyLocations() {
		List<DeliveryLocation> result = new ArrayList<>();
		for (DeliveryLocation l: nearbyList) {
			result.add(l);
		}
		return result;
	}

	public DeliveryLocation getCurrentLocation(Boolean fallbackToHistory) {
		if (!fallbackToHistory)
			return currentLocation;

		if (currentLocation != null)
			return currentLocation;

		// The first history entry becomes the stored current location, so later calls without
		// fallback return it too.
		currentLocation = getFirstHistory();
		return currentLocation;
	}

	/**
	 * Does nothing when there is no current location; otherwise it saves a copy as JSON and logs
	 * its city, area and region.
	 */
	public void saveCurrentLocation(Context context) {
		if (currentLocation == null)
			return;

		DeliveryLocation cache = new DeliveryLocationCache(currentLocation);
		String json = new Gson().toJson(cache, DeliveryLocationCache.class);
		Prefs.putString(context, "PREF_CURRENT_LOCATION", json);
		AnalyticsLogger.logRegion(context, cache.city, cache.area, cache.regionName);
	}

	public void saveHistory(Context context) {
		Gson gson = new Gson();
		// The TypeToken keeps the element type so Gson serializes the generic list as
		// DeliveryLocationCache objects.
		Type listType = new TypeToken<List<DeliveryLocationCache>>(){}.getType();
		String json = gson.toJson(historyList, listType);
		Prefs.putString(context, "PREF_HISTORY_LOCATIONS", json);
	}
}
