package app.analytics;

import android.app.Activity;

/** The activity a dialog listener closes when its dialog is cancelled or clicked. */
public class ActivityHolder {
    public final Activity activity;

    public ActivityHolder(Activity activity) {
        this.activity = activity;
    }
}
