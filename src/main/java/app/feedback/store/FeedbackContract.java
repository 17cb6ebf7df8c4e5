/*
 * Empty interface implemented by the feedback presenter; it declares no methods.
 */
package app.feedback.store;

public interface FeedbackContract {
}
