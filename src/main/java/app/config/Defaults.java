package app.config;

/** Names the Application sets at start: the app version and the package (preference) name. */
public class Defaults {
    public static String defaultContextName;
    public static String defaultPreferenceName;
}
