package app.delivery.adapter;

import k.k.a.e;

/**
 * Both callbacks are empty, so load outcomes trigger nothing here.
 */
public class ImageLoadCallback implements e {
    public ImageLoadCallback(UploadImageAdapter adapter) {
    }

    @Override
    public void a(Exception e) {

    }

    @Override
    public void b() {

    }
}
