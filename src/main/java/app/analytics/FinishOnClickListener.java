/*
 * Closes the held activity when any dialog button is clicked; the button index is ignored, so
 * every click calls finish.
 */
package app.analytics;

import android.content.DialogInterface;

public class FinishOnClickListener implements DialogInterface.OnClickListener {

    public final ActivityHolder owner;

    public FinishOnClickListener(ActivityHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.activity.finish();
    }
}
