package app.lib.core.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.norladex.comCommunity.R;

import norvalio.norladex.lib.view.TouchImageView;

/**
 * One page of the photo viewer: the photo, full size, and a line progress bar over it.
 */
public class PhotoItemView extends FrameLayout {
    public final TouchImageView photoView;

    public PhotoItemView(Context context) {
        super(context);
        photoView = new TouchImageView(context);
        addView(photoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setId(R.id.lineProgressBar);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }
}
