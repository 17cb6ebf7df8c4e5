/*
 * Text watcher that recolors one text view from the length of the edited text after every change.
 */
package app.groupbuy.order.detail;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.activities.GroupBuyOrderDetail.GroupBuyOrderDetailActivity;

/**
 * Colors the given text view gray while the edited text is empty and dark gray otherwise.
 */
public class EditTextColorWatcher implements TextWatcher {
    public final GroupBuyOrderDetailActivity activity;
    public final TextView textView;

    public EditTextColorWatcher(GroupBuyOrderDetailActivity activity, TextView textView) {
        this.activity = activity;
        this.textView = textView;
    }

    /**
     * Only afterTextChanged acts; the two earlier hooks are left empty.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Colors are read from the activity's resources on each change; example: clearing the
        // field to "" gives gray, typing "a" gives dark gray.
        this.textView.setTextColor(s.length() == 0 ? activity.getResources().getColor(R.color.gray_color) : activity.getResources().getColor(R.color.dark_gray_color));
    }
}
