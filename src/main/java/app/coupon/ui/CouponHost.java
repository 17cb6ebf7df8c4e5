/*
 * Declares methods whose signatures match Android Activity methods, so an Activity can satisfy
 * them directly.
 */
package app.coupon.ui;

import android.content.Context;
import android.content.Intent;

public interface CouponHost {

  Context getApplicationContext();
  void setResult(int resultCode, Intent data);
  String getString(int stringResId);
}
