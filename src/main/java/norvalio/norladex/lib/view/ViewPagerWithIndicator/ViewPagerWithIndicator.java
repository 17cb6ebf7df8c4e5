/*
 * Wraps a ViewPager with a row of dot indicators and shows either caller-supplied views or images
 * loaded from URLs. When there are several URLs the pages loop: the adapter reports a huge count
 * and each position is reduced modulo the list size. The layout and an optional aspect ratio come
 * from XML attributes. setViews or setImageUrls must then be called, which builds the dots and the
 * adapter and installs a dispatcher that moves the highlighted dot and forwards page events to
 * pageChangeListener. Touch handling keeps horizontal drags for the pager, and a Handler runnable
 * advances one page every 5000 ms while autoScroll is true and scrollLocked is clear.
 */
package norvalio.norladex.lib.view.ViewPagerWithIndicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import com.norladex.comCommunity.R;
import app.pager.PagerTouchListener;
import app.update.AppInfo;
import app.util.DebugLog;

public class ViewPagerWithIndicator extends LinearLayout {

    public ConstraintLayout rootConstraintLayout;

    public ViewPager viewPager;

    public LinearLayout dotContainer;

    public ImageViewListener imageViewListener;

    /**
     * This only logs, and ViewListPagerAdapter attaches it to every page view.
     */
    public View.OnClickListener dotClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            DebugLog.log("OnClickListener");
        }
    };
    public ViewPager.OnPageChangeListener pageChangeListener;

    public List<String> imageUrls = new ArrayList<>();

    public List<View> pageViews = new ArrayList<>();

    public com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;

    public ImageView[] dots;

    public int dotPressResId = R.drawable.ic_banner_point_pressed;

    public int dotNormalResId = R.drawable.ic_banner_point_normal;

    public boolean autoScroll = false;

    /**
     * setupPages switches on this to pick the adapter, so it must be set before setupPages runs.
     */
    public int adapterType;

    private static final int VIEW_PAGE = 0;
    private static final int CENTER_CROP_IMAGE = 1;
    private static final int CENTER_CROP_IMAGE_FOR_LOOPING = 2;

    public GaTracker gaTracker;

    public int rootLayoutResId;
    public String pagerDimensionRatio;

    public float downX;
    public float downY;
    /**
     * Recorded on ACTION_DOWN so that ACTION_MOVE reads coordinates from the same finger.
     */
    public int activePointerId = MotionEvent.INVALID_POINTER_ID;

    public boolean dragging = false;

    /**
     * The request is not passed to the parent here. It is only stored in dragging, and
     * dispatchTouchEvent decides on each move whether to forward it.
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        dragging = disallowIntercept;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                activePointerId = ev.getPointerId(0);
                float x = getPointerX(ev, activePointerId);
                // -1 means the pointer was not found in the event, and the previous down
                // coordinate is kept.
                if (x != -1) {
                    downX = x;
                }
                float y = getPointerY(ev, activePointerId);
                if (y != -1) {
                    downY = y;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (dragging) {
                    float x = getPointerX(ev, activePointerId);
                    float y = getPointerY(ev, activePointerId);

                    if (downX != -1 && x != -1 && downY != -1 && y != -1) {
                        // Example: a move of 30 px in x and 10 px in y counts as horizontal, so
                        // the parent is told not to intercept and the pager keeps the swipe. A
                        // mostly vertical move lets the parent take the gesture.
                        if (Math.abs(x - downX) > Math.abs(y - downY)) {
                            super.requestDisallowInterceptTouchEvent(true);
                        } else {
                            super.requestDisallowInterceptTouchEvent(false);
                        }

                    } else {
                        // If any coordinate is missing, the parent is allowed to intercept again.
                        super.requestDisallowInterceptTouchEvent(false);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Cleared at the end of each gesture, so a new gesture needs a fresh request
                // before moves are judged.
                dragging = false;
                break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }


    public Handler handler = new Handler();
    /**
     * Read by autoScrollRunnable: while this is true, a run neither advances nor reschedules,
     * which ends the chain.
     */
    public AtomicBoolean scrollLocked = new AtomicBoolean(false);
    /**
     * Each run moves one page forward and schedules itself again 5000 ms later, but only while the
     * lock is clear and autoScroll is true. Once either condition fails, the chain stops until
     * setAutoScroll(true) posts it again.
     */
    public Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (!scrollLocked.get() && autoScroll) {
                int viewPagerCurrentIdx = viewPager.getCurrentItem();
                viewPager.setCurrentItem(viewPagerCurrentIdx + 1, true);
                handler.postDelayed(autoScrollRunnable, 5000);
            }
        }
    };

    public ViewPagerWithIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        rootLayoutResId = R.layout.viewpager_with_indicator;
        pagerDimensionRatio = "";

        TypedArray array = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.ViewPagerWithIndicator, 0, 0);
        try {
            // Falls back to viewpager_with_indicator. Whatever layout is used must contain
            // mViewpager, dotContainer and rootConstraintLayout, or the lookups below return null.
            rootLayoutResId = array.getResourceId(R.styleable.ViewPagerWithIndicator_rootViewResId, R.layout.viewpager_with_indicator);
            String pagerDimensionRatio = array.getString(R.styleable.ViewPagerWithIndicator_pagerDimensionRatio);
            // A missing attribute becomes an empty string, which fails the ratio pattern, so no
            // ratio is applied.
            this.pagerDimensionRatio = pagerDimensionRatio != null ? pagerDimensionRatio : "";
        } finally {
            array.recycle();
        }

        DebugLog.log("ViewPagerWithIndicator   setLayoutResId");
        View.inflate(getContext(), rootLayoutResId, this);
        viewPager = (ViewPager) this.findViewById(R.id.mViewpager);
        dotContainer = (LinearLayout) this.findViewById(R.id.dotContainer);
        rootConstraintLayout = (ConstraintLayout) this.findViewById(R.id.rootConstraintLayout);

        String pattern = pagerDimensionRatio;

        DebugLog.log("ViewPagerWithIndicator2");
        // Only the plain digits:digits form, such as "16:9", is applied. Forms like "H,16:9" or
        // "16:9.5" are ignored.
        if (pattern.matches("[0-9]+[:][0-9]+")) {
            DebugLog.log("ViewPagerWithIndicator3");
            // Apply the "width:height" ratio to the pager
            ConstraintSet cs = new ConstraintSet();
            cs.clone(rootConstraintLayout);
            cs.setDimensionRatio(viewPager.getId(), pattern);
            cs.applyTo(rootConstraintLayout);
        }

        viewPager.removeAllViews();
        dotContainer.removeAllViews();
        // This post happens in the constructor, before autoScroll can be set. If autoScroll is
        // still false when it fires, the first run does nothing; setAutoScroll(true) restarts it.
        handler.postDelayed(autoScrollRunnable, 5000);
        // The touch listener receives this wrapper, not the inner pager.
        viewPager.setOnTouchListener(new PagerTouchListener(this));
    }

    public void setViews(List<View> views) {
        adapterType = VIEW_PAGE;
        pageViews = views;
        setupPages(views.size());
    }

    /** Banner pages: one image per URL, looping when there are several. */
    public void setImageUrls(List<String> urls, com.nostra13.universalimageloader.core.DisplayImageOptions options) {
        // Example: 3 URLs choose the looping adapter, while 1 or 0 URLs choose CENTER_CROP_IMAGE,
        // which has a count of 1 or 0.
        adapterType = urls.size() > 1 ? CENTER_CROP_IMAGE_FOR_LOOPING : CENTER_CROP_IMAGE;
        imageUrls = urls;
        displayOptions = options;
        setupPages(urls.size());
    }

    public final void setupPages(int size) {
        dotContainer.removeAllViews();
        // Dots are built only for more than one page. With 0 or 1 pages the container stays empty
        // and dots keeps its previous value.
        if (size > 1) {
            dots = new ImageView[size];
            for (int i = 0; i < size; i++) {
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                int margin = AppInfo.getInstance(getContext()).dpToPx(8);
                param.setMargins(margin, 0, 0, 0);

                ImageView iv = new ImageView(getContext());
                iv.setLayoutParams(new LinearLayout.LayoutParams(15, 15));
                dots[i] = iv;
                // The first dot starts highlighted, which matches page 0 and also the looping
                // start item, since size<<10 modulo size is 0.
                if (i == 0) {
                    dots[i].setBackgroundResource(dotPressResId);
                } else {
                    dots[i].setBackgroundResource(dotNormalResId);
                }
                dotContainer.addView(dots[i], param);
            }
        }

        switch (adapterType) {
            case VIEW_PAGE:
                viewPager.setAdapter(new ViewListPagerAdapter());
                break;
            case CENTER_CROP_IMAGE:
                viewPager.setAdapter(new CenterCropPagerAdapter());
                break;
            case CENTER_CROP_IMAGE_FOR_LOOPING:
                viewPager.setAdapter(new ImageUrlPagerAdapter());
                // size<<10 is size*1024. Example: 3 URLs start at item 3072, and 3072 % 3 = 0
                // shows the first image. Starting far from 0 leaves room to swipe backwards.
                viewPager.setCurrentItem(imageUrls.size() << 10);
                break;
        }

        // Clearing first keeps repeated setup calls from stacking dispatchers, but it also drops
        // any listener added directly to viewPager.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new PageChangeDispatcher());
    }

    public class PageChangeDispatcher implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            //dispatch
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // The position is reduced modulo the dot count for looping pages. Example: position
            // 3074 with 3 dots highlights dot 2.
            for (int i = 0; i < dots.length; i++) {
                if (position % dots.length != i) {
                    dots[i].setBackgroundResource(dotNormalResId);
                } else {
                    dots[i].setBackgroundResource(dotPressResId);
                }
            }

            //dispatch
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            //dispatch
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }

    public void setPageChangeListener(ViewPager.OnPageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    public class CenterCropPagerAdapter extends PagerAdapter {
        @Override
        public Object instantiateItem(final ViewGroup x, final int position) {
            //加入ImageView
            final ImageView imageView = new ImageView(getContext());
            imageView.setLayoutParams(
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // The position indexes imageUrls directly, and getCount equals the list size, so it
            // stays in range.
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(imageUrls.get(position), imageView, displayOptions);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            x.addView(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (imageViewListener != null) {
                        imageViewListener.onImageClick(position);
                    }
                }
            });
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            collection.removeView((ImageView) view);
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((ImageView) object);
        }
    }

    public class ImageUrlPagerAdapter extends PagerAdapter {
        @Override
        public Object instantiateItem(final ViewGroup x, final int position) {
            //加入ImageView
            ImageView imageView = new ImageView(getContext());
            imageView.setLayoutParams(
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            // The modulo maps a looping position back to a list index. Example: 3073 with 3 URLs
            // loads index 1.
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(imageUrls.get(position % imageUrls.size()), imageView, displayOptions);
            // FIT_XY stretches the image to the page, unlike the CENTER_CROP used by the
            // non-looping adapter.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            x.addView(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (imageViewListener != null) {
                        // Reports the list index rather than the raw pager position.
                        imageViewListener.onImageClick(position % imageUrls.size());
                    }
                }
            });
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            collection.removeView((ImageView) view);
        }

        @Override
        public int getCount() {
            // More than one URL gives a practically endless count, while 0 or 1 URL gives the
            // actual size.
            return imageUrls.size() > 1 ? Integer.MAX_VALUE : imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((ImageView) object);
        }
    }

    public class ViewListPagerAdapter extends PagerAdapter {
        @Override
        public Object instantiateItem(ViewGroup x, final int position) {
            // The same View instances are reused each time they are instantiated, so a page must
            // not already have another parent when it is added.
            x.addView(pageViews.get(position));

            pageViews.get(position).setOnClickListener(dotClickListener);

            return pageViews.get(position);
        }

        /**
         * This is the older View-typed overload. PagerAdapter's ViewGroup overload delegates to
         * it, which is why overriding it is enough.
         */
        @Override
        public void destroyItem(View collection, int position, Object view) {
            ((ViewPager) collection).removeView((View) view);
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((View) object);
        }
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    /**
     * Returns the raw pager item, which in looping mode is large and must be taken modulo the URL
     * count to get a list index.
     */
    public int getPageCurrentIndex() {
        return viewPager.getCurrentItem();
    }

    public void setImageViewListener(ImageViewListener imageViewListener) {
        this.imageViewListener = imageViewListener;
    }

    public void setDotPressResId(int dotPressResId) {
        this.dotPressResId = dotPressResId;
    }

    public void setDotNormalResId(int dotNormalResId) {
        this.dotNormalResId = dotNormalResId;
    }

    /**
     * Removing any pending run before posting keeps a single chain alive. Passing false only
     * clears the flag, and the next pending run then stops the chain.
     */
    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
        if (autoScroll) {
            handler.removeCallbacks(autoScrollRunnable);
            handler.postDelayed(autoScrollRunnable, 5000);
        }
    }

    public void setGaTracker(GaTracker gaTracker) {
        this.gaTracker = gaTracker;
    }

    public ViewPager.OnPageChangeListener getPageChangeListener() {
        return pageChangeListener;
    }

    public interface GaTracker {
        void track();
    }

    public interface ImageViewListener {
        void onImageClick(int pageIdx);
    }

    private float getPointerX(MotionEvent event, int pointerId) {
        int index = event.findPointerIndex(pointerId);
        // findPointerIndex is negative when the pointer is absent from the event, and -1 is
        // returned as the "not found" marker checked by dispatchTouchEvent.
        return index < 0 ? -1 : event.getX(index);
    }

    private float getPointerY(MotionEvent event, int pointerId) {
        int index = event.findPointerIndex(pointerId);
        return index < 0 ? -1 : event.getY(index);
    }
}
