/*
 * Binds a given Animator to an ImageView and starts it when run, so the start can be deferred, for
 * example by posting it to a view.
 */
package app.analytics;

import android.animation.Animator;
import android.widget.ImageView;

public class AnimatorStarter implements Runnable {
    public final Animator animator;
    public final ImageView target;

    public AnimatorStarter(Animator animator2, ImageView imageView) {
        this.animator = animator2;
        this.target = imageView;
    }

    @Override
    public void run() {
        this.animator.setTarget(this.target);
        this.animator.start();
    }
}
