package app.config;

/** Holds the one ConfigHolder the Application installs; debug logging is off until then. */
public class SettingsManager {
    private static final SettingsManager instance = new SettingsManager();

    public ConfigHolder config;

    public static SettingsManager getInstance() {
        return instance;
    }
}
