/*
 * Contract for loading the image at a URL into an ImageView.
 */
package app.image.loader;

import android.widget.ImageView;

public interface ImageLoader {
	void displayImage(ImageView imageView, String url);
}
