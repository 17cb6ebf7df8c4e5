/*
 * Counts down to an absolute time on a background thread and reports through this Handler's own
 * message queue, so listener methods run on the looper of the thread that created the handler.
 * Message codes 1, 2 and 3 carry a time update, a stop and a finish.
 */
package app.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.Calendar;

public class CountdownHandler extends Handler {

    /**
     * Messages that arrive while this is null are discarded, not kept for later.
     */
    public CountdownHandler.CountdownListener listener;

    public interface CountdownListener {

        void onTimeUpdated(String remainingTime);

        void onStopped();

        void onFinished();
    }

    public void sendRemaining(long time) {
        Message msg = this.obtainMessage();
        msg.what = 1;

        // Integer division truncates, so 29,999 ms gives "29s" and a slightly negative remainder
        // such as -200 ms gives "0s".
        String result = String.valueOf(time / 1000L) + "s";
        Bundle bundle = new Bundle();
        bundle.putString("UPDATE_TIME", result);
        msg.setData(bundle);
        msg.sendToTarget();
    }

    public void sendStopped() {
        Message msg = this.obtainMessage();
        msg.what = 2;
        msg.sendToTarget();
    }

    public void sendFinished() {
        Message msg = this.obtainMessage();
        msg.what = 3;
        msg.sendToTarget();
    }

    // endTime is an absolute timestamp in milliseconds
    public void startCountdown(final long endTime) {
        Thread timer = new Thread(() -> {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            long finishTime = endTime;
            long remaining = finishTime - Calendar.getInstance().getTimeInMillis();
            sendRemaining(remaining);
            // The stop message is sent once, right after the first update and before any sleep.
            sendStopped();

            // If endTime has already passed, the loop is skipped and the sequence is one update, a
            // stop and an immediate finish.
            while (currentTime < finishTime) {
                try {
                    Thread.sleep(500L);
                    currentTime = Calendar.getInstance().getTimeInMillis();
                    remaining = finishTime - currentTime;
                    sendRemaining(remaining);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            sendFinished();
        });

        timer.start();
    }

    @Override
    public void handleMessage(Message msg) {
        if (listener == null) {
            return;
        }

        switch (msg.what) {
            case 1:
                Bundle data = msg.getData();
                if (data.containsKey("UPDATE_TIME")) {
                    listener.onTimeUpdated(data.getString("UPDATE_TIME", ""));
                }
                break;
            case 2:
                listener.onStopped();
                break;
            case 3:
                listener.onFinished();
        }
    }
}
