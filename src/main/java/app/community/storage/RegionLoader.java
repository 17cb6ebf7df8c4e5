/*
 * Turns the HTTP response of a region request into a list of DeliveryRegion.
 * ApiClient.requestArray parses it and each JSON object becomes one region. The list goes with the
 * success flag and error to the ResultCallback on AppContext.mainHandler.
 */
package app.community.storage;

import com.norladex.comCommunity.model.delivery.DeliveryRegion;

import java.util.ArrayList;

import app.callback2.ResultCallback;
import app.community.api.ApiClient;
import app.update.HttpClient;
import app.util.AppContext;
import app.util.DebugLog;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegionLoader implements HttpClient.Listener {
	public final ResultCallback listener;

	public RegionLoader(ResultCallback listener) {
		this.listener = listener;
	}

	@Override
	public void onResponse(String tag, final String response) {
		DebugLog.log(response);

		ApiClient.requestArray(response, new ApiClient.ArrayCallback() {
			@Override
			public void onResult(final Boolean success, final JSONArray array, final ApiClient.ApiError error) {
				final ArrayList<DeliveryRegion> regions = new ArrayList<>();
				// On failure the list stays empty.
				if (success) {
					// An element that is not an object throws and ends the loop; regions parsed so
					// far are kept, and success is still reported as given.
					try {
						DebugLog.log("DeliveryRegion: list size: " + regions.size());
						for (int i = 0; i < array.length(); i++) {
							DebugLog.log("DeliveryRegion: jsonObject: pos: " + i + ": " + array.getJSONObject(i).toString());
							JSONObject jsonObject = array.getJSONObject(i);
							if (jsonObject != null) {
								DeliveryRegion item = new DeliveryRegion(jsonObject);
								regions.add(item);
							}
						}
					}
					catch (Exception e) {
						DebugLog.log("DeliveryRegion: error: " + e.toString());
					}
				}

				if (listener != null) {
					AppContext.mainHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onResult(success, regions, error);
						}
					});
				}
			}
		});
	}
}
