/*
 * A button that keeps its own checked flag and feeds it into the drawable state, so a selector
 * background can draw checked and unchecked looks. Each click flips the flag through setChecked
 * before the normal click handling, which also recolours the text and notifies the optional
 * listener. Enabling or disabling rebuilds the GridLayout parameters, background and text style,
 * so the button expects a GridLayout parent.
 */
package app.delivery.store;

import android.content.Context;
import android.view.View;
import android.widget.Checkable;

import androidx.gridlayout.widget.GridLayout;

import com.norladex.comCommunity.R;

import androidx.appcompat.widget.AppCompatButton;

public class CheckableTagButton extends AppCompatButton implements Checkable {
    /**
     * Extra drawable state merged in while checked; onCreateDrawableState reserves one slot for
     * it.
     */
    public static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };

    public boolean checked = false;
    public boolean enabled = true;
    public OnCheckedChangeListener checkedChangeListener;

    public CheckableTagButton(Context context) {
        super(context, null);

        // Styles the button as enabled without going through setEnabled, so the enabled field
        // keeps its default of true.
        setButtonLayout(true);
    }

    public CheckableTagButton(Context context, Boolean enabled) {
        super(context, null);

        setEnabled(enabled);
    }

    private void setButtonLayout(boolean enabled) {
        // Integer.MIN_VALUE leaves the cell position undefined so the grid places the button
        // itself. Each axis spans one cell with weight 1, so buttons share the row and column
        // space equally.
        GridLayout.LayoutParams btnLayoutParam = new GridLayout.LayoutParams(
                GridLayout.spec(Integer.MIN_VALUE, 1, GridLayout.FILL, 1f),
                GridLayout.spec(Integer.MIN_VALUE, 1, GridLayout.FILL, 1f));

        if (enabled) {
            this.setBackgroundResource(R.drawable.btn_tag_selector);
            btnLayoutParam.setMargins(20,20,20,20);
            this.setLayoutParams(btnLayoutParam);
            this.setTextColor(getResources().getColor(R.color.delivery_light_gray_color));
            this.setTextSize(14);
        } else {
            this.setBackgroundResource(R.drawable.btn_tag_not_enabled);
            btnLayoutParam.setMargins(20,20,20,20);
            this.setLayoutParams(btnLayoutParam);
            this.setTextColor(getResources().getColor(R.color.dark_gray_color));
            this.setTextSize(14);
            // Disabled buttons get fixed vertical padding and zero minimum height, so they size to
            // their text instead of the default button height.
            this.setPadding(0, 25, 0, 25);
            this.setMinHeight(0);
            this.setMinimumHeight(0);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.checkedChangeListener = listener;
    }

    public final void updateTextColor() {
        if (checked) {
            setTextColor(getResources().getColor(R.color.feedback_tag));
        } else {
            setTextColor(getResources().getColor(R.color.delivery_light_gray_color));
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public boolean performClick() {
        // The flag flips before super.performClick, so an attached OnClickListener already sees
        // the new state.
        setChecked(!checked);
        return super.performClick();
    }

    @Override
    public void setChecked(boolean checked) {

        // Calls with the current value do nothing, so the listener fires only on a real change.
        if (checked != this.checked) {
            this.checked = checked;
            refreshDrawableState();
            updateTextColor();

            if (checkedChangeListener != null) {
                checkedChangeListener.onCheckedChanged(this, this.checked);
            }
        }
    }

    /**
     * Same update as setChecked but skips the listener, for setting state from code without a
     * callback.
     */
    public void setCheckedWithoutNotifyChange(boolean checked) {
        if (checked != this.checked) {
            this.checked = checked;
            refreshDrawableState();
            updateTextColor();

        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        this.enabled = enabled;
        setButtonLayout(enabled);
    }

    @Override
    public int[] onCreateDrawableState(final int extraSpace) {
        // Asks for one extra slot so the checked state fits when it is merged in.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    public interface OnCheckedChangeListener {
        public void onCheckedChanged(View v, boolean isChecked);
    }
}
