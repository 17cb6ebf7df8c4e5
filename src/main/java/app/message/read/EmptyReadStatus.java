/*
 * A ReadStatus with no times set, so isUnread on it returns false.
 */
package app.message.read;

public class EmptyReadStatus extends ReadStatus {
    public EmptyReadStatus() {
    }
}
