/*
 * Gives each EditText that NumberPicker adds as a child a 16sp text size. Every overridden addView
 * calls super first and then applyTextSize, so the size is set once the view is attached.
 */
package com.norladex.comCommunity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import androidx.annotation.Nullable;

public class CustomNumberPicker extends NumberPicker {

    public CustomNumberPicker(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Children that are not EditText are left untouched.
     */
    public final void applyTextSize(View child) {
        if (child instanceof EditText) {
            ((EditText) child).setTextSize(16);
        }
    }

    @Override
    public void addView(View child) {
        super.addView(child);
        applyTextSize(child);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        applyTextSize(child);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        applyTextSize(child);
    }
}
