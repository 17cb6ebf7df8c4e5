/*
 * An image view kept square by measuring with its width spec for both dimensions.
 */
package com.norladex.comCommunity.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class GridViewItem extends AppCompatImageView {

    public GridViewItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    // 以寬度作為高度,保持正方形
    @Override
    public void onMeasure(int width, int height) {
        // For example, an exact width of 120px also gives an exactly 120px height.
        super.onMeasure(width, width);
    }
}
