/*
 * Marker type with no methods; PhotoViewerActivity casts instances of it to its loader callback
 * type.
 */
package app.image.loader;

public interface LoaderCallback {
	
}
