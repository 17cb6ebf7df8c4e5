/*
 * Dialog action that calls StoreInfoPage.callStore with the ordering phone of the page's store,
 * read when run rather than when built.
 */
package app.delivery.store.callbacks;

public class PhoneCallRunnable implements Runnable {
    public final StoreInfoPage page;

    public PhoneCallRunnable(StoreInfoPage page) {
        this.page = page;
    }

    @Override
    public void run() {
        page.callStore(page.store.getOrderingPhone());
    }
}
