/*
 * Builds one tab of a tab bar from an inflated layout and shows a count badge on it. The
 * constructor inflates the layout, looks up the image, title, badge and red-badge views, hides the
 * count badge and attaches a click listener to the root container. That click listener depends on
 * the listener set through setTabViewListener and on selectedIndex to tell the bar which tab was
 * clicked.
 */
package app.tab;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norladex.comCommunity.R;

public class TabItemView extends RelativeLayout
{
    public TabListener listener;
    /**
     * This index is reported to the bar on click and defaults to 0, so each tab needs its own
     * index assigned.
     */
    public int selectedIndex = 0;

    public RelativeLayout rootContainer;
    public ImageView imageView;
    public TextView titleView;
    public TextView badgeView;
    public View redBadge;

    public TabItemView(Context context)
    {
        super(context);

        inflate(getContext(), R.layout.tab, this);

        {
            rootContainer = (RelativeLayout) findViewById(R.id.rootContainer);
            imageView = (ImageView) findViewById(R.id.tabImageView);
            titleView = (TextView) findViewById(R.id.tabTextView);
            badgeView = (TextView) findViewById(R.id.badgeTextView);
            redBadge = findViewById(R.id.redBadge);

            badgeView.setVisibility(View.GONE);

            // Clicks are taken on the root container rather than on this view itself.
            rootContainer.setOnClickListener(new TabClickListener(this));
        }
    }

    /**
     * Zero or negative values hide the badge, 1 to 99 show the number, and 100 or more show the
     * capped text; for example, 150 shows 99+.
     */
    public void setBadge(int value)
    {
        if (value <= 0)
        {
            badgeView.setVisibility(GONE);
        }
        else if (value >= 100)
        {
            badgeView.setText("99+");
            badgeView.setVisibility(VISIBLE);
        }
        else
        {
            badgeView.setText("" + value);
            badgeView.setVisibility(VISIBLE);
        }
    }

    public void setTabViewListener(TabListener listener)
    {
        this.listener = listener;
    }

    public interface TabListener
    {
        /**
         * Called with a tab's selectedIndex when a tab that is not current is clicked.
         */
        void selectTab(int index);
    }
}
