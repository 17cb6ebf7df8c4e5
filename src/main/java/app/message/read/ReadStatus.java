/*
 * Holds received and read times and derives whether a message is unread.
 */
package app.message.read;

import java.util.Date;

public class ReadStatus {
    public Date receivedTime = null;
    public Date readTime = null;

    public boolean isUnread() {
        if (receivedTime == null) {
            return false;
        }

        if (readTime == null) {
            return true;
        }

        // Received at 200 ms and read at 100 ms gives true; equal times give false.
        return receivedTime.getTime() > readTime.getTime();
    }
}
