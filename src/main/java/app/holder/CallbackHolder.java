/*
 * Wraps one mutable NotificationData reference in a public field.
 */
package app.holder;

import app.notification.NotificationData;

public class CallbackHolder {
    public NotificationData callback;
    public CallbackHolder(NotificationData data) {
        callback = data;
    }
}
