/*
 * Context and string lookup the presenter needs from its view.
 */
package app.groupbuy.detail;

import android.content.Context;

public interface GroupBuyDetailView {
  
  Context getContext();
  String getString(int resId);
}
