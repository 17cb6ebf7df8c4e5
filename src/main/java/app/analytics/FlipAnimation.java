/*
 * Runs an 800 ms rotation about the Y axis around a fixed pivot, pushing the view furthest from
 * the camera at the halfway point. When a listener is set, each frame also drives a LoadingView:
 * past the midpoint it shows the next image once per flip, and near the end it clears the view's
 * in-progress flag.
 */
package app.analytics;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import app.loading.LoadingView;
import app.helper.HttpHelper;

public class FlipAnimation extends Animation {

    public final float pivotX;
    public final float pivotY;
    public Camera camera;
    public final boolean flipIn;
    /**
     * Any listener set here is cast to LoadingView.AnimationListener in applyTransformation, so it
     * is expected to be that type.
     */
    public FlipListener listener;

    public FlipAnimation(float pivotX, float pivotY, boolean flipIn) {
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.flipIn = flipIn;
        setDuration(800L);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // applyTransformation uses this Camera on every frame, so it depends on initialize having
        // run first.
        camera = new Camera();
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation transformation) {
        if (listener != null) {
            LoadingView.AnimationListener animationListener = (LoadingView.AnimationListener) listener;
            // Swap to the next frame once the flip has passed its midpoint
            if (animationListener.loadingView.animationInProgress.get()) {
                // loopActive is set false right after the swap, so the image changes at most once
                // per flip even though many frames fall between 0.5 and 0.99; the modulo wraps the
                // ever-growing index back into frameIds.
                if (animationListener.loadingView.loopActive && interpolatedTime > 0.5f && interpolatedTime < 0.99f) {
                    int nextFrame = animationListener.loadingView.frameIndex.getAndIncrement();
                    animationListener.loadingView.imageView.setImageResource(animationListener.loadingView.frameIds[nextFrame % animationListener.loadingView.frameIds.length]);
                    animationListener.loadingView.loopActive = false;
                }
            }
            if (animationListener.loadingView.animationInProgress.get() && interpolatedTime > 0.99f) {
                animationListener.loadingView.animationInProgress.set(false);
            }
        }

        // The nested flipIn tests reduce to a sweep from 0 to 180 degrees when flipIn is true, and
        // from 360 to 180 otherwise.
        float fromDegrees = flipIn ? 0.0f : (flipIn ? 1.0f : 360.0f);
        float toDegrees = flipIn ? 180.0f : (flipIn ? 0.0f : 180.0f);
        float degrees = HttpHelper.interpolate(toDegrees, fromDegrees, interpolatedTime, fromDegrees);

        // Past the midpoint the angle is shifted back by 180 degrees, so for example 170 becomes
        // -10.
        if (interpolatedTime > 0.5f) {
            degrees -= 180.0f;
        }

        // Deepest at the midpoint of the flip
        float depth = (310.0f) * (0.5f - Math.abs(interpolatedTime - 0.5f));
        Matrix matrix = transformation.getMatrix();
        // save and restore keep each frame's translate and rotate from piling onto the next frame.
        camera.save();
        camera.translate(0.0f, 1.0f, depth);
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();

        // Moving the pivot to the origin before the camera matrix and back afterwards makes the
        // rotation turn about (pivotX, pivotY) instead of the top-left corner.
        matrix.preTranslate(-pivotX, -pivotY);
        matrix.postTranslate(pivotX, pivotY);
    }

    public interface FlipListener {
        void onAnimationFirstHalfCompleted();
        void onAnimationCompleted();
    }
}
