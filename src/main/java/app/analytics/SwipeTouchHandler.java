/*
 * Installs a touch listener on the root view that resizes or shows and hides a toolbar from
 * vertical finger movement. A touch more than 333 ms after the stored time resets the reference
 * points; lastTouchTime is only updated on such a reset, so the window runs from the reference
 * touch, not from the previous event. Within the window, move events drag the toolbar by the step
 * since the last move, and other events either show it or collapse it with an animation, based on
 * net movement since the reference touch.
 */
package app.analytics;

import android.animation.AnimatorInflater;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.norladex.comCommunity.R;

import app.holder.BoolHolder;

import de.greenrobot.event.EventBus;

public class SwipeTouchHandler {

    public long lastTouchTime = 0;
    public int lastTouchY = 0;
    public int lastMoveY = 0;

    public SwipeTouchHandler(View rootView, ToolbarHolder toolbarHolder) {
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int currentTouchY = (int) event.getY();
                long currentTime = System.currentTimeMillis();

                // Only touches within 333 ms of the last recorded one count as a swipe
                if (currentTime - lastTouchTime > 333) {
                    // A reset records the position as both the reference for direction and the
                    // start for drag steps, and the event is not consumed.
                    lastTouchY = currentTouchY;
                    lastMoveY = currentTouchY;
                    lastTouchTime = System.currentTimeMillis();
                } else {
                    // Positive deltaY means the finger has moved down since the reference touch.
                    int deltaY = currentTouchY - lastTouchY;

                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        // A move drags by the distance since the previous move; deltaY, from the
                        // reference touch, tells the swipe's direction when the finger lifts.
                        int stepY = currentTouchY - lastMoveY;
                        lastMoveY = currentTouchY;
                        if (stepY != 0) {

                            // Blocks dragging past a limit: an upward step (negative) is ignored
                            // at minHeight and a downward step at maxHeight. Example: at maxHeight
                            // with stepY = +5 nothing is dragged and the event is not consumed.
                            boolean condition = stepY != 0
                                    && (stepY >= 0 || toolbarHolder.toolbar.getLayoutParams().height != toolbarHolder.minHeight) &&
                                    (stepY <= 0 || toolbarHolder.toolbar.getLayoutParams().height != toolbarHolder.maxHeight);

                            if (condition) {
                                toolbarHolder.drag(stepY);
                                // Move events are consumed only when they actually resized the
                                // toolbar.
                                return true;
                            }
                        }
                    } else if(deltaY>0){
                        toolbarHolder.show();
                    } else{
                        // Collapse the toolbar with an animation
                        if (toolbarHolder.toolbar.getLayoutParams().height != 0) {
                            ValueAnimator animator = toolbarHolder.animator;
                            // The running animator is cancelled before being replaced, so two
                            // animators never drive the height at once.
                            if (animator != null && animator.isRunning()) {
                                toolbarHolder.animator.cancel();
                            }
                            // A fresh animator is loaded for each collapse, and its duration is
                            // handed to HeightAnimatorListener.
                            long duration = (toolbarHolder.animator = (ValueAnimator) AnimatorInflater.loadAnimator(toolbarHolder.toolbar.getContext(),
                                    R.animator.int_animator)).getDuration();
                            toolbarHolder.animator.setInterpolator(new LinearInterpolator());
                            toolbarHolder.animator.addUpdateListener(new HeightAnimatorListener(toolbarHolder, duration));
                            ValueAnimator currentAnimator = toolbarHolder.animator;
                            // AnimatorCallbackListener is an inner class of ToolbarHolder, so it
                            // is created through this holder and calls CollapseCallback on
                            // animator events.
                            ToolbarHolder.AnimatorCallbackListener listener = toolbarHolder.new AnimatorCallbackListener();
                            listener.callback = new CollapseCallback(toolbarHolder);
                            currentAnimator.addListener(listener);
                            toolbarHolder.animator.start();
                        }
                        // Posts a BoolHolder(false) on the bus whenever the toolbar is
                        // collapsed.
                        EventBus.getDefault().post(new BoolHolder(false));
                    }
                }

                // Only a successful drag returns true; every other event returns false.
                return false;
            }
        });
    }
}
