/*
 * Pauses a pager's automatic scrolling while the user touches it and restarts it afterwards. On
 * down or move, it sets the indicator's scroll lock, cancels the pending auto-scroll callback and
 * stops parent views from intercepting the gesture. On up or cancel, it reports the interaction to
 * the tracker when one is set, clears the lock and schedules auto-scroll again five seconds later.
 */
package app.pager;

import android.view.MotionEvent;
import android.view.View;

import norvalio.norladex.lib.view.ViewPagerWithIndicator.ViewPagerWithIndicator;

public class PagerTouchListener implements View.OnTouchListener
{
    public final ViewPagerWithIndicator indicator;

    public PagerTouchListener(ViewPagerWithIndicator indicator)
    {
        this.indicator = indicator;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                indicator.scrollLocked.set(true);
                // Cancelling here stops a callback posted by an earlier release from firing in the
                // middle of a gesture.
                indicator.handler.removeCallbacks(indicator.autoScrollRunnable);
                indicator.getParent().requestDisallowInterceptTouchEvent(true);

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                {
                    if (indicator.gaTracker != null)
                    {
                        indicator.gaTracker.track();
                    }

                    indicator.scrollLocked.set(false);
                    // resume swiping
                    indicator.handler.postDelayed(indicator.autoScrollRunnable, 5000L);
                }
                break;
        }
        // Returning false leaves the event unconsumed, so the pager still handles the swipe
        // itself.
        return false;
    }
}
