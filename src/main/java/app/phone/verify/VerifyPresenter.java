/*
 * Empty marker interface for the verify-phone presenter; it declares no methods.
 */
package app.phone.verify;

public interface VerifyPresenter {
}
