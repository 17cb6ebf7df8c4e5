package app.update;

/**
 * Handed to UpdateCheckThread by the splash screen; the thread keeps no use of it beyond the call.
 */
public interface UpdateListener {
}
