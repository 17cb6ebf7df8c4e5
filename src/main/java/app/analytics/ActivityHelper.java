/*
 * Resizes an activity's root content view to the visible window area while a large part of the
 * screen is covered, and restores it otherwise. The constructor registers a global layout listener
 * on the first child of the content frame. The listener's first callback records that child's
 * height as the full height, and every callback then runs computeUsableHeight followed by the
 * optional listener.
 */
package app.analytics;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class ActivityHelper {
    public View contentView;
    public FrameLayout.LayoutParams contentParams;
    public int fullHeight;
    public int statusBarHeight;
    public boolean firstLayout = true;
    public int lastVisibleHeight;

    public ActivityHelper(Activity activity, final Runnable listener){
        // If no such resource is found the identifier is 0, and getDimensionPixelSize then throws
        // Resources.NotFoundException.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        this.statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
        FrameLayout content = (FrameLayout)activity.findViewById(android.R.id.content);
        this.contentView = content.getChildAt(0);

        this.contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
            public void onGlobalLayout() {
                if(firstLayout){
                    fullHeight = contentView.getHeight();
                    firstLayout = false;
                }
                computeUsableHeight();
                if(listener != null){
                    listener.run();
                }
            }
        });

        // The cast relies on the child's parent being the content FrameLayout; the field is filled
        // here, before any layout callback reads it.
        this.contentParams = (FrameLayout.LayoutParams)contentView.getLayoutParams();
    }

    // shrinks the content to the visible frame while more than a quarter of the screen is covered (e.g. by the soft keyboard)
    private void computeUsableHeight(){
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        int visibleHeight = r.bottom - r.top;
        // Skipping unchanged heights matters because requestLayout causes another global layout
        // pass, which calls this method again.
        if (visibleHeight != this.lastVisibleHeight) {
            int fullHeightTop = this.contentView.getRootView().getHeight();
            int hiddenHeightTop = fullHeightTop - visibleHeight;
            if (hiddenHeightTop > fullHeightTop / 4) {
                // Equals visibleHeight plus statusBarHeight: root 1920 and visible 1000 give
                // hidden 920, above 480, so the height becomes 1000 plus the status bar height.
                contentParams.height = fullHeightTop - hiddenHeightTop + statusBarHeight;
            } else {
                contentParams.height = this.fullHeight;
            }
            this.contentView.requestLayout();
            this.lastVisibleHeight = visibleHeight;

        }
    }

    public static void attach(Activity activity){
        new ActivityHelper(activity, null);
    }
}
