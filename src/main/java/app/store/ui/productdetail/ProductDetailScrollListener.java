/*
 * Fades the product detail toolbar in and out as the list scrolls past the header area. It keeps a
 * running scroll offset in the activity's scrollY. It flips the shared toolbarVisibility between 8
 * and 0, which updateToolbarStyle sets to 8 for products with images.
 */
package app.store.ui.productdetail;

import android.graphics.drawable.TransitionDrawable;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norladex.comCommunity.R;

import app.update.AppInfo;

public class ProductDetailScrollListener extends RecyclerView.OnScrollListener {
    public final ProductDetailActivity activity;

    public ProductDetailScrollListener(ProductDetailActivity productDetailActivity) {
        activity = productDetailActivity;
    }

    @Override
    public void onScrolled(RecyclerView v, int dx, int dy) {
        super.onScrolled(v, dx, dy);
        if (ProductDetailActivity.getToolbarManagerOf(activity) != null) {
            ViewGroup toolbar = activity.toolbarState.toolbar;
            if (toolbar != null) {
                // scrollY is a sum of deltas rather than a measured position, so it matches the
                // real offset only if every scroll event since the start reached this listener.
                activity.scrollY = (activity.scrollY + dy);
                int height = toolbar.getHeight();
                if (activity.toolbarState.toolbar.getBackground() instanceof TransitionDrawable) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) v.getLayoutManager();
                    TransitionDrawable background = (TransitionDrawable) activity.toolbarState.toolbar.getBackground();
                    // Fade the toolbar in once the header image has scrolled out of view, and back out when it returns
                    if (activity.toolbarVisibility == 8 && activity.scrollY > AppInfo.getScreenSize(activity).height - height) {
                        // Example: a screen height of 2000 and a toolbar height of 150 give a
                        // threshold of 1850. Passing 1900 in state 8 shows the toolbar, and
                        // dropping below 1850 in state 0 hides it again; exactly 1850 changes
                        // nothing. The state check makes each 300 ms transition start once per
                        // crossing, not on every scroll event.
                        activity.toolbarState.setToolbarVisibility(0);
                        background.startTransition(300);
                        activity.toolbarVisibility = 0;
                        activity.toolbarState.toolbar.setNavigationIcon(R.drawable.ic_nav_back_main);
                        activity.setLightStatusBar();
                    } else {
                        if (activity.toolbarVisibility == 0 && activity.scrollY < AppInfo.getScreenSize(activity).height - height) {
                            activity.toolbarState.setToolbarVisibility(8);
                            background.reverseTransition(300);
                            activity.toolbarVisibility = 8;
                            activity.clearLightStatusBar();
                            activity.toolbarState.toolbar.setNavigationIcon(R.drawable.btn_nav_back_wb);
                        }
                    }
                }
            }
        }
    }
}
