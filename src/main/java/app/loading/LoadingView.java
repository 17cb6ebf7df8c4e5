/*
 * Reference-counted loading overlay: it adds a card with an image to the given layout and stays up
 * until every show has a matching hide. The first show fades the views in, sets a frame and starts
 * a background thread that runs animateLoop. That loop posts a FlipAnimation to the main thread
 * and waits until the listener clears animationInProgress, and the frame changes at each half
 * flip. When the count reaches zero, hide waits on another thread until at least 500 ms have
 * passed since the start. It then fades out on the main thread, unless a new show has arrived, and
 * clears running, which ends the loop.
 */
package app.loading;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import com.norladex.comCommunity.R;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import app.analytics.FlipAnimation;
import app.analytics.ViewAnimations;
import app.update.AppInfo;
import app.util.AppContext;
import app.util.DebugLog;
import app.helper.HttpHelper;

public class LoadingView extends LoadingBaseView {


    public ImageView imageView;
    public View cardView;

    /**
     * Number of outstanding show() calls; the fade-out resets it to zero when it runs, unless a
     * show() arrived meanwhile.
     */
    public AtomicInteger loadingCounter=new AtomicInteger(0);
    /**
     * Set by the first show and cleared by the fade-out. The loop and the frame change both stop
     * once it is false.
     */
    public AtomicBoolean running=new AtomicBoolean(false);
    /**
     * Set when the overlay first appears. hide measures its 500 ms minimum from here.
     */
    public long startTime=0;
    /**
     * Only ever increases. Taken modulo the six frames, index 7 selects img_motion2.
     */
    public AtomicInteger frameIndex=new AtomicInteger();
    public final int[] frameIds = {
            R.drawable.img_motion1,
            R.drawable.img_motion2,
            R.drawable.img_motion3,
            R.drawable.img_motion4,
            R.drawable.img_motion5,
            R.drawable.img_motion6
    };
    /**
     * The loop sets it true before each flip and either listener callback clears it. The loop
     * polls it to pace the flips.
     */
    public AtomicBoolean animationInProgress=new AtomicBoolean(false);

    /**
     * The loop sets it true before each flip and onAnimationCompleted sets it false. The frame
     * changes only while it is true.
     */
    public boolean loopActive=true;
    public FlipAnimation.FlipListener animationListener=new AnimationListener();

    /** The flip listener FlipAnimation reads this view's frame state through. */
    public class AnimationListener implements FlipAnimation.FlipListener {
        /**
         * The enclosing LoadingView, exposed on the listener object.
         */
        public final LoadingView loadingView = LoadingView.this;

        @Override
        public void onAnimationFirstHalfCompleted() {
            // Swaps the frame at the midpoint of the flip. Nothing changes once the overlay has
            // stopped or the flip has fully completed.
            if (imageView != null && loopActive && running.get()) {
                imageView.setImageResource(frameIds[frameIndex.getAndIncrement() % frameIds.length]);
            }


            // Clearing the flag here lets the loop start the next flip right after the frame
            // change. That new animation replaces the current one on the image.
            animationInProgress.set(false);

        }

        @Override
        public void onAnimationCompleted() {

            animationInProgress.set(false);

            loopActive=false;

        }

    }
    /**
     * Inflates into the layout and attaches to it. Both views start hidden until show fades them
     * in.
     */
    public LoadingView(ViewGroup layout) {
        View view= HttpHelper.inflate(layout,R.layout.loading_animation_view,layout,true);
        this.imageView = view.findViewById(R.id.loadingImageView);
        this.cardView=view.findViewById(R.id.cardview);
        imageView.setVisibility(View.GONE);
        cardView.setVisibility(View.GONE);
        // Corners are rounded to 10dp only when the view is a CardView.
        if(cardView!=null && cardView instanceof CardView){
            ((CardView)cardView).setRadius(AppInfo.getInstance(imageView.getContext()).dpToPxInt(10));
        }
    }


    /**
     * Every call raises the count, but only a call made while the overlay is not running starts
     * the fade-in and the loop.
     */
    public void show() {
        loadingCounter.incrementAndGet();
            DebugLog.log("LoadingCounter:"+loadingCounter.get());

        if(!running.get()) {
            running.set(true);
            startTime = System.currentTimeMillis();
            ViewAnimations.fadeIn(cardView);
            ViewAnimations.fadeIn(imageView);
            imageView.setImageResource(frameIds[frameIndex.getAndIncrement() % frameIds.length]);
            // The loop runs off the main thread because it sleeps between flips.
            new Thread(this::animateLoop).start();
        }
    }
    /**
     * Example: show at 0 ms and hide at 200 ms. The thread sleeps in 45 ms steps until 500 ms have
     * passed, then posts the fade-out.
     */
    public void hide(){
       loadingCounter.decrementAndGet();
            DebugLog.log("LoadingCounter:"+loadingCounter.get());
       if(loadingCounter.get()<=0) {
           new Thread(() -> {
               // keep the loading view shown for at least 500 ms
               while (System.currentTimeMillis() - startTime < 500) {
                   try {
                       Thread.sleep(45);
                   } catch (Exception ex) {
                       ex.printStackTrace();
                   }
               }
               AppContext.mainHandler.post(() -> {
                   // A show() that arrived meanwhile keeps the overlay up.
                   if (loadingCounter.get() > 0) {
                       return;
                   }
                   ViewAnimations.fadeOut(imageView);
                   ViewAnimations.fadeOut(cardView);

                   running.set(false);
                   // Resetting to zero drops any surplus from extra hides, so the next show counts
                   // from one.
                   loadingCounter.set(0);
               });

           }).start();
       }
    }



    /**
     * Posted to the main thread because the loop calls this from its background thread. Each flip
     * lasts 400 ms.
     */
    public final void playAnimation(FlipAnimation animation){
        AppContext.mainHandler.post(()->{
            animation.setDuration(400);
            imageView.startAnimation(animation);
        });

    }

    public void animateLoop(){
      // Ends once the image is no longer VISIBLE or running has been cleared.
      while(imageView.getVisibility()== View.VISIBLE && running.get()) {

          float centerX = imageView.getWidth() / 2.0f;
          float centerY = imageView.getHeight() / 2.0f;

          // A width of zero means the image has no size yet, so the centre is taken as half of
          // 115dp on each axis.
          if(centerX==0){
              centerX= AppInfo.getInstance(imageView.getContext()).dpToPx(115.0f) / 2.0f;
              centerY= AppInfo.getInstance(imageView.getContext()).dpToPx(115.0f) / 2.0f;
          }

          FlipAnimation animation =
                  new FlipAnimation(centerX, centerY, true);
          animation.listener = animationListener;
          animationInProgress.set(true);
          loopActive = true;
          playAnimation(animation);

          // Checks every 35 ms until the listener clears the flag or the overlay stops.
          while (animationInProgress.get() && running.get()) {
              try {
                  Thread.sleep(35);
              } catch (Exception ex) {
                  ex.printStackTrace();
              }

          }
      }
    }



}
