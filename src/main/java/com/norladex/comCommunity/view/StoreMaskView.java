/*
 * A translucent overlay for a store view that reflects its service status. setServiceStatus reads
 * everything from one ServiceStatus constant: the title text, whether the title shows, and the
 * background alpha. rootView needs a background drawable for the alpha step.
 */
package com.norladex.comCommunity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norladex.comCommunity.R;

public class StoreMaskView extends RelativeLayout {
    public View rootView;
    public TextView maskTitleTextView;

    public StoreMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_store_mask, this);
        rootView = this.findViewById(R.id.rootView);
        maskTitleTextView = this.findViewById(R.id.maskTitleTextView);
    }

    public void setServiceStatus(ServiceStatus status){
        maskTitleTextView.setText(status.getTitleResId());
        maskTitleTextView.setVisibility(status.shouldShowTitle() == true? VISIBLE: GONE);
        // mutate() gives this view its own background state, so the alpha does not reach other
        // views using the same resource.
        rootView.getBackground().mutate().setAlpha(status.getAlpha());
    }

    public enum ServiceStatus {

        /**
         * Alphas use Drawable's 0–255 range. The open states use 0, a fully transparent mask with
         * no title. notOpenToday (102, about 40%) and outOfServiceArea (179, about 70%) darken the
         * view and show their titles.
         */
        openNow(R.string.store_open_now    , 0, false),
        notOpenNow(R.string.store_rest, 0, false),
        notOpenToday(R.string.store_not_open_today, 102, true),
        outOfServiceArea(R.string.not_service_place, 179, true);

        /**
         * These initializers run first and are then overwritten by the constructor for every
         * constant.
         */
        public int titleResId = R.string.store_open_now;
        public int alpha = 0;
        public boolean shouldShowTitle = false;

        ServiceStatus(int titleResId, int alpha, boolean shouldShowTitle){
            this.titleResId = titleResId;
            this.alpha = alpha;
            this.shouldShowTitle = shouldShowTitle;
        }

        public int getAlpha() {
            return alpha;
        }

        public int getTitleResId() {
            return titleResId;
        }

        public boolean shouldShowTitle(){
            return shouldShowTitle;
        }
    }
}
