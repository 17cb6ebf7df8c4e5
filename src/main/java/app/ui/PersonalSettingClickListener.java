/*
 * Click handler that closes the personal settings screen through the activity's slide-right
 * finish.
 */
package app.ui;

import android.view.View;

import com.norladex.comCommunity.PersonalSettingActivity;

public class PersonalSettingClickListener implements View.OnClickListener {

  public final PersonalSettingActivity activity;

  public PersonalSettingClickListener(PersonalSettingActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.finishSlideRight();
  }
}
