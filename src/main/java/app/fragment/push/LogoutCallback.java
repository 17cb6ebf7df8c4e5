/*
 * Answers the logout confirmation on the mine page: the positive choice logs the user out, opens
 * the start screen and posts a finish message on the default EventBus; the negative choice does
 * nothing.
 */
package app.fragment.push;

import android.content.Intent;

import com.norladex.comCommunity.StartActivity;
import com.norladex.comCommunity.fragment.MainMineFragment;
import com.norladex.comCommunity.model.user.LoginUser;

import app.holder.TextHolder;
import app.ui.BaseActivity;
import de.greenrobot.event.EventBus;

public class LogoutCallback implements BaseActivity.DialogCallback {

    public final MainMineFragment fragment;

    public LogoutCallback(MainMineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPositive() {
        LoginUser.instance.logout();
        Intent intent = new Intent().setClass(fragment.getContext(), StartActivity.class);
        // With CLEAR_TOP, activities above an existing start screen in the task are closed instead
        // of another copy being stacked on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        fragment.startActivity(intent);
        EventBus.getDefault().post(new TextHolder("MainActivity: send finish event"));
    }

    @Override
    public void onNegative() {
        // do nothing
    }
}
