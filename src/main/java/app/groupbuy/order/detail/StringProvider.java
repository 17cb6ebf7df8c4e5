package app.groupbuy.order.detail;

/**
 * View of the order detail screen as seen by its presenter.
 */
public interface StringProvider {
    /**
     * Returns the text of a string resource.
     * @param id resource id
     * @return text
     */
    String getString(int id);
}
