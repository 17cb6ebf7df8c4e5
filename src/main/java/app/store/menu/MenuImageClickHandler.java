/*
 * Carries the owning activity into MenuImageAdapter; the adapter's click code casts its handler to
 * this type and uses the activity to open the full-screen viewer at the clicked position.
 */
package app.store.menu;

/**
 * When clicked on menu image
 *
 * <pre>
 *     Onset
 *     - set as the click handler of {@link ImageStoreMenuActivity.MenuImageAdapter}.
 *
 *     When happens
 *     - when clicked on menu image
 *
 *     What happens
 *     - open ImageLoaderScalablePhotoViewerActivity at the clicked position
 * </pre>
 */
public class MenuImageClickHandler implements ImageStoreMenuActivity.MenuImageAdapter.OnImageClickListener {
    public final ImageStoreMenuActivity activity;

    public MenuImageClickHandler(ImageStoreMenuActivity activity) {
        this.activity = activity;
    }
}
