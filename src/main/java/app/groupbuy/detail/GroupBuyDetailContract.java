package app.groupbuy.detail;

import android.content.Context;

/**
 * The presenter actions the detail fragment calls; the presenter implements it.
 */
public interface GroupBuyDetailContract {
  void fetchMaxExpectedHour(Runnable onFetch);
  void openGroupBuyInfo();
  void openEditOrder();
  void openAddOrder();
  void refreshEditTimeIfAllowed();
  void refreshEditTimeIfFlagged();
  void showGroupBuyStatus();
  void submitOrder(Context context);
  void remindEndEarly();
}
