/*
 * Empty marker interface for the phone login presenter; it declares no methods.
 */
package app.phone.login;

public interface LoginPresenter {
}
