package app.velnezo.order;

import app.ui.BaseActivity;

/**
 * The checkout screens' base (DeliveryVelnezoActivity, GroupVelnezoActivity). Only the member
 * BaseActivity calls is here so far; the checkout issue (8) writes the rest of this class.
 */
public abstract class ReceiverPrefs extends BaseActivity {

    /** The receiver's phone was confirmed in the dialog: the order goes on. */
    public static void onPhoneConfirmed(ReceiverPrefs page) {
        page.onReceiverPhoneConfirmed();
    }

    public abstract void onReceiverPhoneConfirmed();
}
