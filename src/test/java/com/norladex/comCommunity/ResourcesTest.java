/*
 * Checks that app resources resolve under Robolectric. A view built from code inflates its layout
 * into a nested hierarchy, and a drawable referenced by numeric id loads as a bitmap.
 */
package com.norladex.comCommunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.ContextThemeWrapper;

import org.robolectric.RuntimeEnvironment;

import com.norladex.comCommunity.view.DeliveryDetailTextRow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's resources load through the app: a built view inflates its layout, the pinned drawable resolves. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void builtViewInflatesItsLayoutAndPinnedDrawableResolves() {
        Context app = RuntimeEnvironment.getApplication();
        // The row is built on a context wrapped in AppTheme rather than on the bare application,
        // so attributes its layout takes from the theme resolve against that style.
        Context themed = new ContextThemeWrapper(app, R.style.AppTheme);

        DeliveryDetailTextRow row = new DeliveryDetailTextRow(themed, null);
        row.titleTextView.setText("外送費");
        assertNotNull(row.detailTextView);
        assertNotNull(row.containerLayout);
        // The title view's grandparent is the row itself, so the inflated title sits inside one
        // container that is a direct child of the row.
        assertEquals(row, row.titleTextView.getParent().getParent());

        // the code loads "drawable://2131165996"
        assertEquals("drawable", app.getResources().getResourceTypeName(2131165996));
        // The cast demands a BitmapDrawable; any other drawable class fails the test with
        // ClassCastException before the bitmap is checked.
        assertNotNull(((BitmapDrawable) app.getResources().getDrawable(2131165996, null)).getBitmap());
    }
}
