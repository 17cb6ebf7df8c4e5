/*
 * A filter option row inflated from the filter row layout: an icon, a title, a radio button used
 * as a tick mark, and a container for store colour tags. Setters update the title and icon
 * together or the title alone, and show or hide the tick.
 */
package app.delivery.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norladex.comCommunity.R;

public class FilterRowView extends RelativeLayout {

    public TextView titleTextView;
    public RadioButton checkRadioButton;
    public ImageView iconImageView;
    public LinearLayout storeColorTagsContainer;

    public FilterRowView(Context context) {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.item_filter_row, this);

        RelativeLayout container = findViewById(R.id.container);

        iconImageView = findViewById(R.id.iconImageView);
        titleTextView = findViewById(R.id.titleTextView);
        checkRadioButton = findViewById(R.id.checkRadioButton);

        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.container);

        storeColorTagsContainer = findViewById(R.id.storeColorTagsContainer);
    }

    public void setTitleAndIcon(String title, int icon) {

        titleTextView.setText(title);
        iconImageView.setImageResource(icon);
    }

    /**
     * Hidden uses GONE so the tick takes no space. The tick drawable is set as the background on
     * every call, shown or not.
     */
    public void setCheckImageView(boolean isShow) {
        checkRadioButton.setVisibility(isShow ? View.VISIBLE : View.GONE);
        checkRadioButton.setBackgroundResource(R.drawable.ic_filter_green_tick);
    }

    public void setTitleTextView(String textViewStr){
        titleTextView.setText(textViewStr);
    }

}
