/*
 * Handles the reply to a group-buy check: on success it opens the group-buy detail screen for the
 * stored id, otherwise it shows a reminder popup carrying the server's error message. The optional
 * alert and type strings travel to the detail screen as intent extras.
 */
package app.fragment.push;

import android.content.Intent;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.activities.GroupBuyDetail.GroupBuyDetailActivity;
import com.norladex.comCommunity.fragment.MainGroupBuyFragment;

import app.callback2.ResultCallback;
import app.community.api.ApiClient;

public class GroupBuyResultCallback implements ResultCallback {

    public final MainGroupBuyFragment fragment;
    public final String groupBuyId;
    public final String alert;
    public final String type;

    public GroupBuyResultCallback(MainGroupBuyFragment fragment, String groupBuyId, String alert, String type) {
        this.fragment = fragment;
        this.groupBuyId = groupBuyId;
        this.alert = alert;
        this.type = type;
    }

    @Override
    public void onResult(boolean success, Object response, ApiClient.ApiError apiError) {
        String payType = (String) response;
        if (success) {
            Intent intent = new Intent().setClass(fragment.getContext(), GroupBuyDetailActivity.class);
            intent.putExtra("EXTRA_GROUPBUY_ID", groupBuyId);
            // Null and empty strings are treated alike: neither adds the extra, so the detail
            // screen finds the key absent rather than blank.
            if(alert != null && alert.length() > 0){
                intent.putExtra("EXTRA_GROUPBUY_ALART", alert);
            }
            if (type != null && type.length() > 0) {
                intent.putExtra("EXTRA_GROUPBUY_TYPE", type);
            }
            fragment.openPageForResultFromRight(intent, 73);
        } else {
            fragment.showPopup(fragment.getContext().getString(R.string.remind),
                    apiError.message,
                    fragment.getContext().getString(R.string.button_ok),
                    null);
        }
    }
}
