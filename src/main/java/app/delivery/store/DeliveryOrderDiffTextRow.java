/*
 * Text row that inflates the order diff layout into itself and exposes its title, subtitle, detail
 * text and divider as public fields; the two typeface setters change only the title or subtitle
 * font.
 */
package app.delivery.store;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norladex.comCommunity.R;

public class DeliveryOrderDiffTextRow extends RelativeLayout {
	public TextView titleTextView;
	public TextView subTitleTextView;
	public TextView detailTextView;
	public View divider;

	public DeliveryOrderDiffTextRow(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.delivery_order_diff_text_row, this);

		titleTextView = (TextView) findViewById(R.id.titleTextView);
		subTitleTextView = (TextView) findViewById(R.id.subTitleTextView);
		detailTextView = (TextView) findViewById(R.id.detailTextView);
		RelativeLayout container = (RelativeLayout) findViewById(R.id.container);
		divider = findViewById(R.id.divider);
	}

	/**
	 * Only the font changes; the text, size and color stay as the layout or callers set them.
	 */
	public void setTitleTypeface(Typeface typeface) {
		this.titleTextView.setTypeface(typeface);
	}

	public void setSubTitleTypeface(Typeface typeface) {
		this.subTitleTextView.setTypeface(typeface);
	}
}
