/*
 * Looks up a display string by its resource id.
 */
package app.login;

public interface StringResolver {
    String getString(int resId);
}
