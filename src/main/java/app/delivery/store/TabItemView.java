/*
 * Tab view that inflates the tab layout into itself and keeps the tab label and badge view;
 * setText changes only the label.
 */
package app.delivery.store;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norladex.comCommunity.R;

public class TabItemView extends RelativeLayout {

	public TextView tabTextView;
	/**
	 * The badge view is exposed as-is; nothing here changes its visibility.
	 */
	public View redBadgeView;

	public TabItemView(Context context) {
		super(context);
		inflate(getContext(), R.layout.view_tab, this);
		ViewGroup rootContainer = (ViewGroup) findViewById(R.id.rootContainer);
		tabTextView = (TextView) findViewById(R.id.tabTextView);
		redBadgeView = findViewById(R.id.redBadge);
	}

	public void setText(String title) {
		tabTextView.setText(title);
	}
}
