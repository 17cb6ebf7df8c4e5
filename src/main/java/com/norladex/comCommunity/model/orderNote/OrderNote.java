/*
 * Holds the free-text note attached to an order; the no-argument constructor starts it as an empty
 * string instead of null.
 */
package com.norladex.comCommunity.model.orderNote;

import java.io.Serializable;

/**
 * 備註
 */
public class OrderNote implements Serializable {
    public String content;

    public OrderNote() {
        this.content = "";
    }

    public OrderNote(String content) {
        this.content = content;
    }
}
