/*
 * A menu title row inflated from the row menu title layout, exposing its icon and title views.
 * Only the title has a setter; the icon is set through the public field.
 */
package app.delivery.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norladex.comCommunity.R;

public class MenuTitleRowView extends RelativeLayout {

    public TextView titleTextView;
    public ImageView iconImageView;

    public MenuTitleRowView(Context context) {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as root makes the layout's views children of the row, so the
        // findViewById calls below find them.
        inflater.inflate(R.layout.row_menu_title, this);

        RelativeLayout container = findViewById(R.id.container);

        iconImageView = findViewById(R.id.iconImageView);
        titleTextView = findViewById(R.id.titleTextView);

        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.container);
    }

    /**
     * 設定title
     *
     * @param textViewStr
     */
    public void setTitleTextView(String textViewStr){
        titleTextView.setText(textViewStr);
    }

}
