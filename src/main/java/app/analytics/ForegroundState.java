package app.analytics;

/**
 * App-wide state the lifecycle handler keeps: badgeEnabled is true while the app is in the
 * foreground (pushes then refresh the badges at once); Callback.onChanged runs when it returns
 * to the foreground.
 */
public class ForegroundState {
    public static boolean badgeEnabled;

    public interface Callback {
        void onChanged();
    }
}
