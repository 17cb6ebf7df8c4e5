/*
 * Empty view interface; the presenter casts it to the feedback activity.
 */
package app.feedback.store;

public interface FeedbackActivityView {
}
