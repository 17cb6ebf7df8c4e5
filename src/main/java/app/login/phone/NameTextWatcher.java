/*
 * Keeps the name screen's next button enabled and green only while the name field holds text,
 * checking after each edit.
 */
package app.login.phone;

import android.text.Editable;
import android.text.TextWatcher;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.activities.Phone.FirstTimeLogin.EnterNameActivity;

public class NameTextWatcher implements TextWatcher {

    public final EnterNameActivity activity;

    public NameTextWatcher(EnterNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable text) {
        // Only empty input disables the button; the text is not trimmed, so a single space has
        // length 1 and enables it.
        if (text.toString().length() == 0) {
            activity.nextButton.setBackgroundResource(R.drawable.btn_light_gray_round);
            activity.nextButton.setEnabled(false);
        } else {
            activity.nextButton.setBackgroundResource(R.drawable.btn_green_selector_round);
            activity.nextButton.setEnabled(true);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
