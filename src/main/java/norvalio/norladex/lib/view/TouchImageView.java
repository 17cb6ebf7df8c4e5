package norvalio.norladex.lib.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.ViewPager;

/**
 * A photo page's image; it knows the pager that holds it.
 */
public class TouchImageView extends AppCompatImageView {
    public ViewPager viewPager;

    public TouchImageView(Context context) {
        super(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
