/*
 * Dialog callback bound to one group position. On the positive answer it passes that position to
 * the activity's onGroupSelected and then hides the cart layout; the negative answer does nothing.
 */
package app.store.detail;

import android.view.View;

import app.ui.BaseActivity;

public class RetryCallback implements BaseActivity.DialogCallback {

    public final RetryHolder owner;
    public final int position;


    public RetryCallback(RetryHolder owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onPositive() {
        owner.activity.onGroupSelected(position);
        owner.activity.cartLayout.setVisibility(View.GONE);
    }

    @Override
    public void onNegative() {

    }
}
