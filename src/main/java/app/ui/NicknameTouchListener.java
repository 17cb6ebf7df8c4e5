/*
 * Clears the nickname field on touch while it still holds the not-set placeholder text.
 */
package app.ui;

import android.view.MotionEvent;
import android.view.View;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.UserModifyActivity;

public class NicknameTouchListener implements View.OnTouchListener {

  public final UserModifyActivity activity;

  public NicknameTouchListener(UserModifyActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    if (activity.nameEditText.getText().toString().equals(activity.getString(R.string.nickname_no_set))) {
      activity.nameEditText.setText("");
    }
    // Returning false leaves the touch unconsumed, so the EditText still handles focus and the
    // cursor.
    return false;
  }
}
