/*
 * Marker interface with no methods; the presenter casts it to StoreFeedbackListActivity.
 */
package app.store.ui.feedback;

public interface StoreFeedbackListView {
}
