/*
 * Listener for a notice-list reply. It logs the text, parses it as a JSON array, wraps each
 * element in a SystemNotice and posts the list to the callback through AppContext.mainHandler.
 */
package app.notice;

import app.callback2.ResultCallback;
import app.community.api.ApiClient;
import app.update.HttpClient;
import app.util.AppContext;
import app.util.DebugLog;
import com.norladex.comCommunity.model.systemNotice.SystemNotice;

import java.util.ArrayList;

import org.json.JSONArray;

public class SystemNoticeFetchB implements HttpClient.ResponseListener {
    /**
     * A null callback means the parsed notices are discarded.
     */
    public final ResultCallback callback;

    public SystemNoticeFetchB(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(String name, String response) {
        DebugLog.log(response);
        ApiClient.parseArrayResponse(response, new ApiClient.ArrayCallback() {
            @Override
            public void onResult(Boolean succeed, JSONArray list, ApiClient.ApiError error) {
                // Allocated before checking succeed, so an unsuccessful reply delivers an empty
                // list rather than null.
                ArrayList<SystemNotice> notices = new ArrayList<>();
                if (succeed) {
                    // The try encloses the entire loop, so the first element that throws ends
                    // conversion. Elements converted before it are kept, and succeed is still
                    // passed as true.
                    try {
                        for (int i = 0; i < list.length(); i++) {
                            SystemNotice notice = new SystemNotice(list.getJSONObject(i));
                            notices.add(notice);
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (callback != null) {
                    AppContext.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(succeed, notices, error);
                        }
                    });
                }
            }
        });
    }
}
