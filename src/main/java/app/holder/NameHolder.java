/*
 * Wraps one immutable name string set at construction.
 */
package app.holder;

public class NameHolder {
    public final String name;

    public NameHolder(String name) {
        this.name = name;
    }
}
