package app.analytics;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.view.TitleSelectView;

/**
 * The views of a screen's toolbar, found by BaseActivity, and what screens do with them: titles,
 * which parts show, and the height the toolbar takes as the user drags or swipes (between
 * minHeight and maxHeight). Several screens name the same view differently; those fields hold
 * the same view.
 */
public class ToolbarHolder {
    public Toolbar toolbar;
    /** The title text; titleView and titleText are the same view. */
    public TextView titleTextView;
    public TextView titleView;
    public TextView titleText;
    /** The address chip with its search and filter parts (main screen). */
    public TitleSelectView titleSelectView;
    /** The title with an icon and save/cancel buttons (selection screens). */
    public TitleLayout titleLayout;
    /** The bar around the title; titleBarLayout and titleContainer are the same view. */
    public RelativeLayout titleBarView;
    public RelativeLayout titleBarLayout;
    public RelativeLayout titleContainer;
    /** The arrow beside the title; arrowIcon and dropdownArrow are the same view. */
    public ImageView arrowImageView;
    public ImageView arrowIcon;
    public ImageView dropdownArrow;
    /** The view that takes the toolbar's room in the layout, and the three select views on it. */
    public View container;
    public SelectViews selectViews = new SelectViews();

    public int toolbarHeight;
    public int toolbarMinHeight;
    public int minHeight;
    public int maxHeight;
    /** How much height a collapse takes away in one run of the animator. */
    public int heightDelta;
    /** The view whose height follows drags and the collapse animation. */
    public View targetView;
    public ValueAnimator animator;

    public static class SelectViews {
        public View first;
        public View second;
        public View third;
    }

    public void setTitle(String title) {
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    public void setTitleVisibility(int visibility) {
        if (titleTextView != null) {
            titleTextView.setVisibility(visibility);
        }
    }

    public void setVisibility(int visibility) {
        if (toolbar != null) {
            toolbar.setVisibility(visibility);
        }
    }

    public void setBarVisibility(int visibility) {
        setVisibility(visibility);
    }

    public void setToolbarVisibility(int visibility) {
        setVisibility(visibility);
    }

    /** Left: the address chip; center: the title text; right: the arrow. */
    public void setLeftVisibility(int visibility) {
        if (titleSelectView != null) {
            titleSelectView.setVisibility(visibility);
        }
    }

    public void setCenterVisibility(int visibility) {
        setTitleVisibility(visibility);
    }

    public void setRightVisibility(int visibility) {
        if (arrowImageView != null) {
            arrowImageView.setVisibility(visibility);
        }
    }

    /** Full toolbar height (status bar included); drags move between the minimum and this. */
    public void applyToolbarHeight(int height) {
        maxHeight = height;
        minHeight = toolbarMinHeight;
        heightDelta = maxHeight - minHeight;
        targetView = toolbar;
        setHeight(height);
    }

    public void setToolbarHeight(int height) {
        applyToolbarHeight(height);
    }

    /** Grows (positive) or shrinks the toolbar by the finger's move, within its limits. */
    public void drag(int deltaY) {
        if (toolbar == null) return;
        int height = toolbar.getLayoutParams().height + deltaY;
        setHeight(Math.max(minHeight, Math.min(maxHeight, height)));
    }

    public void show() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        setHeight(maxHeight);
    }

    public void reset() {
        show();
        setVisibility(View.VISIBLE);
    }

    private void setHeight(int height) {
        if (toolbar == null) return;
        ViewGroup.LayoutParams params = toolbar.getLayoutParams();
        if (params != null) {
            params.height = height;
            toolbar.setLayoutParams(params);
        }
    }

    /** Runs its callback when the animation it listens to ends. */
    public class AnimatorCallbackListener extends AnimatorListenerAdapter {
        public Runnable callback;

        @Override
        public void onAnimationEnd(Animator animation) {
            if (callback != null) {
                callback.run();
            }
        }
    }

    /**
     * Screens the toolbar's select views act on: the address chip with its search and filter
     * parts, or the title's save/cancel buttons. Each screen overrides the ones it shows.
     */
    public interface ToolbarSelectViewCallbacks {
        default void onSelectClick() {}
        default void onSearchSelected() {}
        default void onFilterSelected() {}
        default void onCancelClicked() {}
        default void onSaveClicked() {}
    }

    /** Screens that open the address search when the toolbar's address is tapped. */
    public interface AddressSearchListener {
        void onAddressSearchRequested();
    }

    /** A title with an icon before it and save/cancel buttons after it. */
    public static class TitleLayout extends RelativeLayout {
        public TextView titleTextView;
        public ImageView iconView;
        public Button saveButton;
        public Button cancelButton;

        public TitleLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
            LayoutInflater.from(context).inflate(R.layout.view_toolbar_title_layout, this);
            titleTextView = findViewById(R.id.titleTextView);
            iconView = findViewById(R.id.iconView);
            saveButton = findViewById(R.id.saveButton);
            cancelButton = findViewById(R.id.cancelButton);
        }
    }
}
