/*
 * Wraps a single mutable boolean in a public field.
 */
package app.holder;

/**
 * 用來傳遞布林值
 */

public class BoolHolder {
    public boolean value;

    public BoolHolder(boolean v) {
        value = v;
    }
}
