/*
 * Holds only a static instance field, never assigned here.
 */
package app.analytics;

public class SharedHelper {
    public static SharedHelper instance;
}
