package app.groupbuy.receiver;

/**
 * Presenter contract to be implemented.
 */
public interface PresenterContract {
}
