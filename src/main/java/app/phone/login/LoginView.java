/*
 * Marker view type for phone login that adds no members to StringResolver, whose getString the
 * presenter calls.
 */
package app.phone.login;

import app.login.StringResolver;

public interface LoginView extends StringResolver {
}
