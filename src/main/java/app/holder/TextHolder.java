/*
 * Wraps one immutable text string; LogoutCallback posts one on the default EventBus.
 */
package app.holder;

/**
 * 用來傳遞訊息的holder
 */

public class TextHolder {
    public final String text;

    public TextHolder(String text){
        this.text = text;
    }
}
