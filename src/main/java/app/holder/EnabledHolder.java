/*
 * Wraps one mutable enabled flag set at construction.
 */
package app.holder;

public class EnabledHolder {

    public boolean enabled;
    public EnabledHolder(boolean enable) {
        enabled = enable;
    }

}
