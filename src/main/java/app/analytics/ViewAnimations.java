/*
 * Static helpers run one-shot view animations: alpha fades, half-turn rotations, and horizontal or
 * upward slides. Each helper sets the view's visibility to match where its animation ends. Slides
 * that cover the whole width read it from AppInfo.getScreenSize on the view's own context. An
 * instance separately wraps a LoadingView built on a supplied ViewGroup. Its start, stop and query
 * methods reach that view only through the helper field, casting it back to LoadingView. Work on
 * the view is posted to its image, so it runs on that view's message queue.
 */
package app.analytics;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

import app.loading.LoadingBaseView;
import app.loading.LoadingView;

import app.update.AppInfo;

public class ViewAnimations {
    /**
     * The constructor always assigns a LoadingView here. The instance methods cast it back to
     * LoadingView, so assigning any other LoadingBaseView subtype would make them throw
     * ClassCastException.
     */
    public LoadingBaseView helper;

    public ViewAnimations(ViewGroup viewGroup) {
        this.helper = new LoadingView(viewGroup);
    }

    public static void fadeOut(final View view) {
        // Null and already-gone views are skipped. GONE is set only in onAnimationEnd, so the view
        // stays visible for the full 500 ms fade. A second call during a running fade starts a new
        // animation on the still-visible view.
        if (view != null && view.getVisibility() != View.GONE) {
            Animation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(500L);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    view.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            view.startAnimation(animation);
        }
    }

    public static void rotateBack(View view) {
        // Turns the view from 180 back to 0 degrees about its own center, which is 0.5 of its
        // width and 0.5 of its height, in 100 ms; rotateForward plays the opposite turn.
        Animation rotateAnimation = new RotateAnimation(
                180f, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // Fill-after keeps the final angle drawn once the animation ends; without it the view
        // would snap back to its unrotated drawing.
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(100);

        view.startAnimation(rotateAnimation);
    }

    public static void rotateForward(View view) {
        Animation rotateAnimation = new RotateAnimation(
                0f, 180f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(100);

        view.startAnimation(rotateAnimation);
    }

    public static void fadeIn(View view) {
        if (view != null && view.getVisibility() != View.VISIBLE) {
            // Alpha is zeroed before the view becomes VISIBLE, so it cannot flash at full opacity
            // before the animation starts.
            view.setAlpha(0.0f);
            view.setVisibility(View.VISIBLE);

            Animation animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setDuration(500L);
            view.startAnimation(animation);
            // The alpha property ends at 1 so the view stays opaque after the 500 ms
            // AlphaAnimation, which changes only how it is drawn, has finished.
            view.setAlpha(1.0f);
        }
    }

    /**
     * Slide out to the left.
     *
     * @param view View to animate.
     */
    public static void slideOutLeft(final View view) {
        if (view.getVisibility() == View.GONE) {
            return;
        }
        // The distance is the full screen width in pixels. For example, a width of 1080 moves the
        // view from offset 0 to -1080, fully past the left edge.
        float distance = AppInfo.getScreenSize(view.getContext()).width;
        Animation animation = new TranslateAnimation(
                0f, -distance,
                0f, 0f
        );
        animation.setDuration(500); //set the animation duration

        view.startAnimation(animation);
        // Unlike slideUpOut, GONE is set at once after starting rather than in an end listener.
        view.setVisibility(View.GONE);
    }

    /**
     * Slide out to the right.
     *
     * @param view View to animate.
     */
    public static void slideOutRight(final View view) {
        if (view.getVisibility() == View.GONE) {
            return;
        }
        float distance = AppInfo.getScreenSize(view.getContext()).width;
        Animation animation = new TranslateAnimation(
                0f, distance,
                0f, 0f
        );
        animation.setDuration(500); //set the animation duration

        view.startAnimation(animation);
        view.setVisibility(View.GONE);
    }

    /**
     * Slide out to the top.
     *
     * @param view View to animate.
     */
    public static void slideUpOut(final View view, int yDistance) {
        if (view.getVisibility() == View.GONE) {
            return;
        }
        // yDistance is in pixels and moves the view straight up. For example, 300 ends the slide
        // 300 px above its resting place; GONE follows only when the animation ends.
        Animation animation = new TranslateAnimation(
                0f, 0f,
                0f, -yDistance
        );
        animation.setDuration(500); //set the animation duration

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }

    /**
     * Slide in from the left.
     *
     * @param view View to animate.
     */
    public static void slideInLeft(View view) {
        // Already-visible views are skipped.
        if (view.getVisibility() == View.VISIBLE) {
            return;
        }

        float distance = AppInfo.getScreenSize(view.getContext()).width;
        Animation animation = new TranslateAnimation(
                -distance, 0f,
                0f, 0f
        );
        animation.setDuration(500); //set the animation duration

        // The view is made VISIBLE before the animation starts, so the slide from minus the screen
        // width to 0 is drawn.
        view.setVisibility(View.VISIBLE);
        view.startAnimation(animation);
    }

    /**
     * Slide in from the right.
     *
     * @param view View to animate.
     */
    public static void slideInRight(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            return;
        }

        float distance = AppInfo.getScreenSize(view.getContext()).width;
        Animation animation = new TranslateAnimation(
                distance, 0f,
                0f, 0f
        );
        animation.setDuration(500); //set the animation duration

        view.setVisibility(View.VISIBLE);
        view.startAnimation(animation);
    }

    /**
     * Posts hide() to the loading view's image queue. Nothing happens when helper or its imageView
     * is null.
     */
    public void startAnimating() {
        LoadingBaseView loadingBaseView = this.helper;
        if (loadingBaseView != null) {
            LoadingView loadingView = (LoadingView) loadingBaseView;
            if (loadingView.imageView != null) {
                loadingView.imageView.post(() -> loadingView.hide());
            }
        }
    }

    /**
     * Posts show() to the loading view's image queue, with the same null checks as startAnimating.
     */
    public void stopAnimating() {
        LoadingBaseView loadingBaseView = this.helper;
        if (loadingBaseView != null) {
            LoadingView loadingView = (LoadingView) loadingBaseView;
            if (loadingView.imageView != null) {
                loadingView.imageView.post(() -> loadingView.show());
            }
        }
    }

    public boolean isAnimating() {
        LoadingBaseView loadingBaseView = this.helper;
        // Returns the loading view's running flag, and false when helper is null.
        return loadingBaseView != null && ((LoadingView) loadingBaseView).running.get();
    }

    // The names screens use: the show names post show(), the hide names post hide().
    public void show() { stopAnimating(); }
    public void showLoading() { stopAnimating(); }
    public void showProgress() { stopAnimating(); }
    public void hide() { startAnimating(); }
    public void hideLoading() { startAnimating(); }
    public void hideProgress() { startAnimating(); }
    public void dismiss() { startAnimating(); }
    public boolean isShowing() { return isAnimating(); }
}
