/*
 * Closes the held activity when a dialog is cancelled, by calling finish on the activity in the
 * ActivityHolder it was given.
 */
package app.analytics;

import android.content.DialogInterface;

public class FinishOnCancelListener implements DialogInterface.OnCancelListener {
    public final ActivityHolder owner;

    public FinishOnCancelListener(ActivityHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        owner.activity.finish();
    }
}
