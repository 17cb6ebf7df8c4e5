/*
 * Looks up three point image views and two line views by id under the given root. It keeps them in
 * fields so callers can change them later without searching the view tree again.
 */
package app.groupbuy.page;

import android.view.View;
import android.widget.ImageView;

import com.norladex.comCommunity.R;

public class PageDotsHolder {
	public ImageView firstPointView;
	public ImageView secondPointView;
	public ImageView thirdPointView;
	public View firstLineView;
	public View secondLineView;
	
	public PageDotsHolder(View root) {
		this.firstPointView = (ImageView) root.findViewById(R.id.point1ImageView);
		this.secondPointView = (ImageView) root.findViewById(R.id.point2ImageView);
		this.thirdPointView = (ImageView) root.findViewById(R.id.point3ImageView);
		this.firstLineView = root.findViewById(R.id.line1View);
		this.secondLineView = root.findViewById(R.id.line2View);
	}
}
