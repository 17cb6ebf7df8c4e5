/*
 * Empty interface implemented by PhoneLoginPresenter.
 */
package app.login.phone;

public interface LoginPresenterContract {
}
