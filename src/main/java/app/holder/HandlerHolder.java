package app.holder;

import app.model.message.Message2;

public class HandlerHolder {

    /**
     * Public and mutable, so receivers may replace the wrapped message.
     */
    public Message2 handler;

    public HandlerHolder(Message2 h) {
        handler = h;
    }

}
