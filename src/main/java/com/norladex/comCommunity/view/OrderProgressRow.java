/*
 * One step of an order progress indicator: a label, a step icon or a Lottie animation, and
 * connector lines above and below. Each of the three setState methods sets the label color and
 * weight, both lines, and which of icon or animation is visible. Callers can therefore switch a
 * row between doing, done and undo in any sequence.
 */
package com.norladex.comCommunity.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.norladex.comCommunity.R;

import app.callback.ThemeUtils;

public class OrderProgressRow extends RelativeLayout {
    public TextView progressTextView;
    public ImageView progressImageView;
    public ImageView upperLineImageView;
    public ImageView lowerLineImageView;
    public LottieAnimationView doingAnimationView;

    public OrderProgressRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.delivery_progress_view, this);
        progressTextView = this.findViewById(R.id.progressTextView);
        progressImageView = this.findViewById(R.id.progressImageView);
        upperLineImageView = this.findViewById(R.id.progressUpperLineImageView);
        lowerLineImageView = this.findViewById(R.id.progressLowerLineImageView);
        doingAnimationView = this.findViewById(R.id.doingLottieAnimationView);
    }

    public void setStateDoing() {
        // The color is resolved from the theme attribute through ThemeUtils, so it follows the
        // active theme rather than one fixed resource.
        int colorMain = ThemeUtils.resolveAttrColor(progressTextView.getContext(), R.attr.colorMain);
        progressTextView.setTextColor(colorMain);
        progressTextView.setTypeface(null, Typeface.BOLD);
        // In the doing state only the upper line takes the main shade. Done colors both lines with
        // it, and undo colors neither.
        upperLineImageView.setImageResource(R.color.mainMinus3);
        lowerLineImageView.setImageResource(R.color.backgroundPlus1);
        // INVISIBLE, not GONE, keeps the icon's layout space reserved while the animation is
        // shown.
        progressImageView.setVisibility(INVISIBLE);
        doingAnimationView.setVisibility(VISIBLE);
    }

    public void setStateDone() {
        int colorGrey = ThemeUtils.resolveAttrColor(progressTextView.getContext(), R.attr.colorTextMinus2);
        progressTextView.setTextColor(colorGrey);
        progressTextView.setTypeface(null, Typeface.NORMAL);
        upperLineImageView.setImageResource(R.color.mainMinus3);
        lowerLineImageView.setImageResource(R.color.mainMinus3);
        progressImageView.setVisibility(VISIBLE);
        doingAnimationView.setVisibility(INVISIBLE);
        // The done icon is set on every call because setStateUndo swaps in a different drawable on
        // the same ImageView.
        progressImageView.setImageResource(R.drawable.ic_step_done);
    }

    public void setStateUndo() {
        int colorGrey = ThemeUtils.resolveAttrColor(progressTextView.getContext(), R.attr.colorTextMinus2);
        progressTextView.setTextColor(colorGrey);
        progressTextView.setTypeface(null, Typeface.NORMAL);
        progressImageView.setImageResource(R.drawable.ic_step_undo);
        upperLineImageView.setImageResource(R.color.backgroundPlus1);
        lowerLineImageView.setImageResource(R.color.backgroundPlus1);
        doingAnimationView.setVisibility(INVISIBLE);
        progressImageView.setVisibility(VISIBLE);
    }
}
