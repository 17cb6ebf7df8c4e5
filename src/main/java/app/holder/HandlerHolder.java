/*
 * Wraps one mutable PushContent message reference.
 */
package app.holder;

import app.model.message.PushContent;

public class HandlerHolder {

    public PushContent message;

    public HandlerHolder(PushContent message) {
        this.message = message;
    }

}
