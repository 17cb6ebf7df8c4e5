package app.groupbuy.detail;

/**
 * Marker interface with no members; the presenter implements it.
 */
public interface GroupBuyDetailContract {
}
