/*
 * A 16sp text view with 10dp top padding, converted to pixels for the device. Its colour marks
 * whether a condition is met: theme colour colorTextMinus2 when met, colorMain when not.
 */
package app.delivery.store;

import android.content.Context;
import android.util.TypedValue;

import com.norladex.comCommunity.R;

import app.callback.ThemeUtils;
import androidx.appcompat.widget.AppCompatTextView;
import app.update.AppInfo;

public class MeetConditionTextView extends AppCompatTextView {
    public MeetConditionTextView(Context context) {
        super(context, null);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        setPadding(0, AppInfo.getInstance(context).dpToPx(10), 0, 0);
    }

    public void setMeetCondition(boolean isMeet) {
        setTextColor(ThemeUtils.getAttrColor(getContext(), isMeet ? R.attr.colorTextMinus2 : R.attr.colorMain));
    }
}
