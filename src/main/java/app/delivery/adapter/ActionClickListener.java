package app.delivery.adapter;

import android.view.View;

/**
 * Sends the cart title's delete-all tap to the menu activity's cart listener.
 */
public class ActionClickListener implements View.OnClickListener {
  public final ShoppingCartAdapter owner;

  public ActionClickListener(ShoppingCartAdapter owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    final ShoppingCartAdapter.ShoppingCartListener listener = this.owner.listener;
    // The tap is the cart title's delete-all.
    if (listener != null) {
      listener.onDeleteAll();
    }
  }
}
