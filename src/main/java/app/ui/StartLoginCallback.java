/*
 * Dialog callback on the start screen: confirm saves the handler's login data and enters the app;
 * decline logs the current user out and opens phone login.
 */
package app.ui;

import com.norladex.comCommunity.StartActivity;
import com.norladex.comCommunity.model.user.LoginUser;

public class StartLoginCallback implements BaseActivity.DialogCallback {
    public final StartActivity.LoginStateHandler holder;

    public StartLoginCallback(StartActivity.LoginStateHandler holder) {
        this.holder = holder;
    }

    @Override
    public void onPositive() {
        holder.startActivity.saveLoginAndEnter(holder.loginData);
    }

    @Override
    public void onNegative() {
        LoginUser.instance.logout();
        holder.startActivity.goToPhoneLogin();
    }
}
