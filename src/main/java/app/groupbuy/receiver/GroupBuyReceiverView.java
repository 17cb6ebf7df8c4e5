package app.groupbuy.receiver;

/**
 * View contract to be implemented.
 */
public interface GroupBuyReceiverView {
}
