/*
 * Marker interface with no methods, implemented by StoreFeedbackListPresenter.
 */
package app.store.ui.feedback;

public interface FeedbackPresenter {
}
