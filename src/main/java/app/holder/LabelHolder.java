/*
 * Wraps one immutable label string set at construction.
 */
package app.holder;

/**
 * 用來當訊息傳遞的holder
 */

public class LabelHolder {
    public final String label;
    public LabelHolder(String label) {
        this.label = label;
    }
}
