/*
 * Holds one java.util.Timer created with it and an empty RefreshCallback marker interface.
 */
package app.community.storage;

import java.util.Timer;

public class TimerHolder {
    public Timer timer;

    public TimerHolder() {
        timer = new Timer();
    }

    public interface RefreshCallback {
    }
}
