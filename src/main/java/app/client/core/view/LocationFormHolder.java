package app.client.core.view;

import android.widget.EditText;
import android.widget.TextView;

/**
 * The checkout's delivery address rows: the address line and the floor/room input, and who hears
 * about the form's events.
 */
public class LocationFormHolder {
    public final TextView addressView;
    public final EditText floorView;
    public Listener listener;

    public LocationFormHolder(TextView addressView, EditText floorView) {
        this.addressView = addressView;
        this.floorView = floorView;
    }

    /** Empties both rows, for a location that no longer applies. */
    public void clear() {
        addressView.setText("");
        floorView.setText("");
    }

    /** Form events; a screen overrides only those it handles. */
    public interface Listener {
    }
}
