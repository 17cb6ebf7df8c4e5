/*
 * Marker view type for phone verification that adds no members to StringResolver, whose getString
 * the presenter calls.
 */
package app.phone.verify;

import app.login.StringResolver;

public interface VerifyView extends StringResolver {
}
