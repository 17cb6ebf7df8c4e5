/*
 * Asks the user to review a finished delivery order. It shows the store's image and name, the
 * order's established and shipped times, the amount paid and a line about comment points. The
 * order and its points logs come through the two-argument constructor, and onCreateView fills the
 * views and hands the dialog to the open and skip button listeners. A result for request code 26
 * clears the submitting flag. Each dismissal through dismissAllowingStateLoss first notifies the
 * optional dismiss listener.
 */
package com.norladex.comCommunity.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.squareup.picasso.Picasso;
import com.norladex.comCommunity.R;
import com.norladex.comCommunity.fragment.BaseDialogFragment;
import com.norladex.comCommunity.model.delivery.DeliveryOrder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.analytics.RoundedTransformation;
import app.points.PointsLog;
import app.ui.dialog.FeedbackRemindOpenListener;
import app.ui.dialog.FeedbackRemindSkipListener;
import app.update.AppInfo;
import app.update.DateUtils;
import com.squareup.picasso.RequestCreator;

public class FeedbackRemindDialog extends BaseDialogFragment {
    public ImageView storeImageView;
    public TextView storeNameTextView;
    public TextView establishedTimeTextView;
    public TextView shippedTimeTextView;
    public TextView totalPriceTextView;
    public TextView earningPointsTextView;
    public RelativeLayout earningPointsContainer;
    public Button gotoFeedbackButton;
    public Button nextTimeButton;
    public OnDismissListener dismissListener;

    public DeliveryOrder order = new DeliveryOrder();
    public List<PointsLog> comments = new ArrayList<>();
    /**
     * Public so code holding the dialog can read or set it; onActivityResult sets it back to false
     * when request 26 returns.
     */
    public AtomicBoolean submitting = new AtomicBoolean(false);

    /**
     * Takes the order and points logs directly. The no-argument constructor leaves the empty
     * defaults, and a framework-recreated instance gets those defaults.
     */
    @SuppressLint("ValidFragment")
    public FeedbackRemindDialog(DeliveryOrder order, List<PointsLog> comments) {
        this.order = order;
        this.comments = comments;
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    public FeedbackRemindDialog() {
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public void dismissAllowingStateLoss() {
        // The listener runs before the superclass dismisses, so it fires on every close that goes
        // through this method, including a completed review.
        if (dismissListener != null) dismissListener.onDismiss();
        super.dismissAllowingStateLoss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 26) {
            submitting.set(false);//接触提交状态
            if (resultCode == Activity.RESULT_OK) {
                //真正提交了评论才关闭
                dismissAllowingStateLoss();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_feedback_remind, container, false);

        storeImageView = dialogView.findViewById(R.id.storeImageView);
        storeNameTextView = dialogView.findViewById(R.id.storeNameTextView);
        establishedTimeTextView = dialogView.findViewById(R.id.establishedTimeTextView);
        shippedTimeTextView = dialogView.findViewById(R.id.shippedTimeTextView);
        totalPriceTextView = dialogView.findViewById(R.id.totalPriceTextView);
        earningPointsTextView = dialogView.findViewById(R.id.earningPointsTextView);
        earningPointsContainer = dialogView.findViewById(R.id.earningPointsContainer);
        gotoFeedbackButton = dialogView.findViewById(R.id.gotoFeedbackButton);
        nextTimeButton = dialogView.findViewById(R.id.nextTimeButton);

        // The dialog then closes through code, such as a review result, rather than by back press
        // or an outside tap.
        setCancelable(false);

        String storeAvatar = "";
        // The first store image, if any, becomes the avatar. With no images Picasso is never
        // called and the view keeps its layout image.
        if (order.deliveryStore.images.size() > 0) {
            storeAvatar = order.deliveryStore.images.get(0).url;
        }
        if (storeAvatar.length() > 0) {
            Context context = getContext();
            int dpSize = 80;
            {//cook store
                ImageView imageView = storeImageView;
                String imgUrl = storeAvatar;
                int avatarSize = AppInfo.getInstance(context).dpToPx(dpSize);
                int borderSize = AppInfo.getInstance(context).dpToPx(0);
                int radiusPixel = AppInfo.getInstance(context).dpToPx(0);
                int borderColor = Color.WHITE;
                int placeholderResId = R.drawable.img_cooker_porfile;
                int errorResId = R.drawable.img_cooker_porfile;

                // Loads the URL into an 80 dp square, center-cropped, through a rounded
                // transformation with zero radius and zero border. The profile drawable shows
                // while loading and on error.
                RequestCreator creator;
                if (!imgUrl.equals("")) {
                    creator = Picasso.get().load(imgUrl);
                } else {
                    creator = Picasso.get().load(placeholderResId);
                }
                creator.transform(new RoundedTransformation(radiusPixel, 0, borderSize, borderColor));
                creator.placeholder(placeholderResId);
                creator.error(errorResId);
                creator.resize(avatarSize, avatarSize);
                creator.centerCrop();
                creator.into(imageView, null);
            }
        }

        storeNameTextView.setText(order.deliveryStore.name);
        establishedTimeTextView.setText(DateUtils.dateTimeFormat.format(order.establishedDate));
        shippedTimeTextView.setText(DateUtils.dateTimeFormat.format(order.shippedDate));
        // Any exception while building the price text, such as a missing total, leaves the field
        // empty.
        try {
            totalPriceTextView.setText(order.total.userAmountPayable + getContext().getString(R.string.dollar));
        } catch (Exception ex) {
            totalPriceTextView.setText("");
        }

        //評論提示賺取積分
        int commentPoints = 0;
        // Example: two logs worth 5 and 10 points give commentPoints 15, which fills the template.
        for (PointsLog point : comments) {
            commentPoints += point.points;
        }
        int pointsCount = comments.size();
        String earningPointsTemplate = getStringByName("this_order_earned_NUMBER_points_and_comment_to_earn_more_points");
        String earningPointsNote = getStringByName("comment_to_earn_more_points");
        // With logs present and a template found, the earned total is shown; with no logs, the
        // plain note is shown. If the chosen string is empty, the container keeps its layout
        // visibility.
        if (pointsCount > 0 && !earningPointsTemplate.isEmpty()) {
            earningPointsTextView.setText(String.format(earningPointsTemplate, commentPoints));
            earningPointsContainer.setVisibility(View.VISIBLE);
        } else if (pointsCount <= 0 && !earningPointsNote.isEmpty()) {
            earningPointsTextView.setText(earningPointsNote);
            earningPointsContainer.setVisibility(View.VISIBLE);
        }

        gotoFeedbackButton.setOnClickListener(new FeedbackRemindOpenListener(this));
        nextTimeButton.setOnClickListener(new FeedbackRemindSkipListener(this));

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.bg_white_color_round);

        return dialogView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Width is 90 percent of the screen (1080 px gives 972) and height wraps the content; both
        // are reapplied on each resume.
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        AppInfo appInfo = AppInfo.getInstance(getContext());
        int screenWidth = appInfo.screenWidth;
        lp.width = (screenWidth * 9) / 10;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(lp);
    }

    public interface OnDismissListener {
        void onDismiss();
    }
}
