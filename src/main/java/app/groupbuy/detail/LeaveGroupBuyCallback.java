/*
 * Handles the outcome of leaving a group buy: on success it toasts and closes the screen, on
 * failure it toasts the server message and refetches through the presenter, then hides the loading
 * view either way.
 */
package app.groupbuy.detail;

import android.widget.Toast;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.activities.GroupBuyDetail.GroupBuyDetailFragment;
import com.norladex.comCommunity.fragment.BaseFragment;

import app.callback2.ResultCallback;
import app.community.api.ApiClient;

/**
 * Handles the result of leaving a group buy; on success the screen is closed.
 */
public class LeaveGroupBuyCallback implements ResultCallback {
    public final GroupBuyDetailPresenter presenter;

    public LeaveGroupBuyCallback(GroupBuyDetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResult(boolean ok, Object data, ApiClient.ApiError error) {
        String result = (String) data;
        if (ok) {
            GroupBuyDetailFragment fragment = (GroupBuyDetailFragment) presenter.view;
            Toast.makeText(fragment.getActivity(), fragment.getString(R.string.leave_sys_group_buy_success), Toast.LENGTH_SHORT).show();
            // A close listener set on the fragment takes over closing; without one the hosting
            // activity is finished.
            GroupBuyDetailFragment.CloseListener closeListener = fragment.closeListener;
            if (closeListener != null) {
                closeListener.close();
            } else {
                fragment.getActivity().finish();
            }
        } else {
            // The screen stays open on failure; the message is shown as received, even when empty.
            GroupBuyDetailFragment fragment = (GroupBuyDetailFragment) presenter.view;
            Toast.makeText(fragment.getActivity(), error.message, Toast.LENGTH_SHORT).show();
            ((GroupBuyDetailPresenter) fragment.presenter).fetchMaxExpectedHour(null);
        }
        ((BaseFragment)presenter.view).getLoadingHelper().hide();
    }
}
