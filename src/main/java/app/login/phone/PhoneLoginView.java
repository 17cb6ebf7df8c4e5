/*
 * View contract for the phone login presenter, adding nothing beyond string lookup.
 */
package app.login.phone;

import app.login.StringResolver;

public interface PhoneLoginView extends StringResolver {
}
