package app.config;

/** The app's run settings: database name and whether debug logging is on (DebugLog reads it). */
public class ConfigHolder {
    public final Settings settings;
    public final boolean debugMode;

    public ConfigHolder(Settings settings) {
        this.settings = settings;
        this.debugMode = settings.loggingEnabled;
    }

    public static class Settings {
        public String databaseName;
        public boolean loggingEnabled;
    }
}
