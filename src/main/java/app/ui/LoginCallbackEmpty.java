/*
 * Dialog callback whose positive and negative actions both do nothing; the activity argument is
 * unused.
 */
package app.ui;

import com.norladex.comCommunity.LoginActivity;

public class LoginCallbackEmpty implements BaseActivity.DialogCallback {

  public LoginCallbackEmpty(LoginActivity activity) {
  }

  @Override
  public void onPositive() {
  }

  @Override
  public void onNegative() {
  }
}
