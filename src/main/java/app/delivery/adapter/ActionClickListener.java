package app.delivery.adapter;

import android.view.View;

import app.store.detail.DeliveryStoreMenuActivity;

/**
 * Sends a shopping cart action tap to the menu activity as a retry.
 */
public class ActionClickListener implements View.OnClickListener {
  public final ShoppingCartAdapter owner;

  public ActionClickListener(ShoppingCartAdapter owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    final ShoppingCartAdapter.ShoppingCartListener listener = this.owner.listener;
    // Any listener other than RetryHolder makes this cast throw.
    if (listener != null) {
      ((DeliveryStoreMenuActivity.RetryHolder) listener).retry();
    }
  }
}
