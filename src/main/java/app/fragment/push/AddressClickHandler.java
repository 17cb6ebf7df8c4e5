/*
 * Starts a store load when the user pulls to refresh the delivery page, but only once a delivery
 * location has been chosen.
 */
package app.fragment.push;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.fragment.MainDeliveryFragment;

import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;

public class AddressClickHandler extends PtrDefaultHandler {

    public final MainDeliveryFragment fragment;

    public AddressClickHandler(MainDeliveryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        MainDeliveryFragment fragment = this.fragment;
        // Without a location there is nothing to load, so a toast asks for an address and the
        // refresh indicator is closed at once instead of waiting on a request.
        if (fragment.location == null) {
            fragment.showToastRes(R.string.please_select_address);
            this.fragment.refreshLayout.refreshComplete();
        } else {
            fragment.loadStores(fragment.location);
        }
    }
}
