/*
 * Touch listener that shows a two-part tooltip over the like count while a finger is down. On
 * ACTION_DOWN it builds a triangle popup in page.menuPopup, centered over the like count text or,
 * when that text is empty, over the like image. It then builds a text popup in page.infoPopup,
 * centered on the screen width and stacked above the triangle. ACTION_UP or ACTION_CANCEL hands
 * both popups to the page's dismissPopups.
 */
package app.store.detail;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.norladex.comCommunity.R;

import app.update.AppInfo;

public class TooltipTouchListener implements View.OnTouchListener {

    public final DeliveryStoreMenuActivity page;


    public TooltipTouchListener(DeliveryStoreMenuActivity page) {
        this.page = page;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            int[] likeCountLocation = new int[2];
            page.likeCountText.getLocationOnScreen(likeCountLocation);
            int[] likeCountImageLocation = new int[2];
            page.likeCountImage.getLocationOnScreen(likeCountImageLocation);
            View triangleContentView = View.inflate(page, R.layout.view_tooltip_triangle, null);
            // Measuring with UNSPECIFIED gives the layout's natural size, which becomes the popup
            // size and the basis for centering.
            triangleContentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int triangleWidth = triangleContentView.getMeasuredWidth();
            int triangleHeight = triangleContentView.getMeasuredHeight();
            page.menuPopup = new PopupWindow(triangleContentView, triangleWidth, triangleHeight);
            page.menuPopup.setFocusable(true);
            page.menuPopup.setOutsideTouchable(false);
            page.menuPopup.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            // Anchor the tooltip to the image when there is no like count text.
            int[] loc;
            if (page.likeCountText.getText().toString().isEmpty()) {
                loc = likeCountImageLocation;
                // x centers the triangle over its anchor: an image at x 200 with width 40 and a
                // triangle width of 20 gives 200 + 20 - 10 = 210. The y value puts the popup's
                // bottom edge at the anchor's top.
                page.menuPopup.showAtLocation(triangleContentView, Gravity.NO_GRAVITY, (loc[0] + (page.likeCountImage.getWidth() / 2) - triangleWidth / 2),
                        loc[1] - page.menuPopup.getHeight());
            } else {
                loc = likeCountLocation;
                page.menuPopup.showAtLocation(triangleContentView, Gravity.NO_GRAVITY, (loc[0] + (page.likeCountText.getWidth() / 2) - triangleWidth / 2),
                        loc[1] - page.menuPopup.getHeight());
            }

            View textContentView = View.inflate(page, R.layout.view_tooltip_text, null);
            textContentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int tooltipWidth = textContentView.getMeasuredWidth();
            int tooltipHeight = textContentView.getMeasuredHeight();
            page.infoPopup = new PopupWindow(textContentView, tooltipWidth, tooltipHeight);
            page.infoPopup.setFocusable(true);
            page.infoPopup.setOutsideTouchable(false);
            page.infoPopup.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            // The text popup's y is the anchor top minus the triangle height minus its own height,
            // so it sits directly above the triangle.
            if (page.likeCountText.getText().toString().isEmpty()) {
                page.infoPopup.showAtLocation(page.likeCountText, Gravity.NO_GRAVITY, (AppInfo.getScreenSize(page).width / 2) - (tooltipWidth / 2),
                        loc[1] - page.menuPopup.getHeight() - tooltipHeight);
            } else {
                page.infoPopup.showAtLocation(page.likeCountText, Gravity.NO_GRAVITY, (AppInfo.getScreenSize(page).width / 2) - (tooltipWidth / 2),
                        loc[1] - page.menuPopup.getHeight() - tooltipHeight);
            }
            // Consuming ACTION_DOWN keeps the later UP or CANCEL event, which removes the popups,
            // coming to this view.
            return true;
        }
        if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            DeliveryStoreMenuActivity.dismissPopups(page);
            return true;
        }
        // Other actions, such as moves, are not consumed and the popups stay shown.
        return false;
    }
}
