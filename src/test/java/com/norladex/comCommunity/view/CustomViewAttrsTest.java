/*
 * Builds two custom views from attribute sets made in the test and checks that each view reads
 * back the values it was given. A view reading an attribute from the wrong index would show the
 * wrong value here. The views are built on a context wrapped in AppTheme, so theme lookups and
 * color references resolve.
 */
package com.norladex.comCommunity.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;

import com.norladex.comCommunity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Custom views read their XML attributes by index: the declared attrs must land on those indices. */
@RunWith(RobolectricTestRunner.class)
public class CustomViewAttrsTest {

    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

    @Test
    public void quantityViewKeepsWithinItsAttributeBounds() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.quantityValue, "2")
                .addAttribute(R.attr.quantityMax, "3")
                .addAttribute(R.attr.quantityMin, "2")
                .build();
        QuantityView view = new QuantityView(context, attrs);
        // With value 2 and max 3, the first increase reaches 3 and the second is held at the max.
        // Decreasing twice from 3 then stops at the min of 2.
        view.increaseImageView.performClick();
        view.increaseImageView.performClick();
        assertEquals(3, view.getQuantity());
        view.decreaseImageView.performClick();
        view.decreaseImageView.performClick();
        assertEquals(2, view.getQuantity());
        // The label must follow the clamped value, not the number of clicks.
        assertEquals("2", view.quantityTextView.getText().toString());
    }

    @Test
    public void rowReadsItsTitleAndColorFromTheCustomRowIndices() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.rowTitle, "外送費")
                .addAttribute(R.attr.rowTitleColor, "@color/warning")
                .build();
        InfoRow row = new InfoRow(context, attrs);
        assertEquals("外送費", row.titleTextView.getText().toString());
        assertEquals(context.getResources().getColor(R.color.warning), row.titleTextView.getCurrentTextColor());
    }
}
