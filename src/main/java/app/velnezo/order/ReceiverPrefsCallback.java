package app.velnezo.order;

import app.ui.BaseActivity;

/**
 * The checkout's "confirm the receiver's phone" dialog callback: which checkout screen asked and
 * the phone to remember when the box is ticked (BaseActivity.confirmAndRememberPhone).
 */
public class ReceiverPrefsCallback implements BaseActivity.ConfirmCallback {
    public final ReceiverPrefs receiverPrefs;
    public final String phone;

    public ReceiverPrefsCallback(ReceiverPrefs receiverPrefs, String phone) {
        this.receiverPrefs = receiverPrefs;
        this.phone = phone;
    }
}
