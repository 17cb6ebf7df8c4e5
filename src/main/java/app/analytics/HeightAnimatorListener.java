/*
 * On each ValueAnimator frame, shrinks the targetView of the owning ToolbarHolder toward
 * minHeight. Each frame subtracts heightDelta times the elapsed fraction of durationMs from the
 * view's current height, never going below minHeight. Once the height parameter equals minHeight,
 * later frames leave it alone.
 */
package app.analytics;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

public class HeightAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final long durationMs;
    public final ToolbarHolder owner;

    public HeightAnimatorListener(ToolbarHolder owner, long durationMs) {
        this.owner = owner;
        this.durationMs = durationMs;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (this.owner.targetView.getLayoutParams().height != this.owner.minHeight) {
            ViewGroup.LayoutParams params = this.owner.targetView.getLayoutParams();
            // For example, height 200, heightDelta 100, play time 50 ms of 500 ms gives 200 -
            // 100*50/500 = 190. The long arithmetic keeps heightDelta times the play time from
            // overflowing int.
            params.height = Math.max(
                    (int) ((long) this.owner.targetView.getHeight() - (((long) this.owner.heightDelta) * animation.getCurrentPlayTime()) / this.durationMs),
                    this.owner.minHeight);
            this.owner.targetView.requestLayout();
        }
    }
}
