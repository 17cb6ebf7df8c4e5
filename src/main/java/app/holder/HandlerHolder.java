package app.holder;

import app.model.message.PushContent;

public class HandlerHolder {

    /**
     * Public and mutable, so receivers may replace the wrapped message.
     */
    public PushContent handler;

    public HandlerHolder(PushContent h) {
        handler = h;
    }

}
