package app.groupbuy.order.detail;

/**
 * Presenter of the group buy order detail screen.
 */
public interface OrderDetailPresenter {
}
