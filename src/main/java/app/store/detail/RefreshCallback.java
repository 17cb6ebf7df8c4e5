/*
 * Dialog callback that calls onDataRefreshed on the holder's activity when the positive answer is
 * chosen; the negative answer runs no code.
 */
package app.store.detail;

import app.ui.BaseActivity;

public class RefreshCallback implements BaseActivity.DialogCallback {

    public final RetryHolder owner;


    public RefreshCallback(RetryHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onPositive() {
        owner.activity.onDataRefreshed();
    }

    @Override
    public void onNegative() {

    }
}
