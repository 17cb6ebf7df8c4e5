/*
 * Empty type passed to the request callbacks' constructors, which do not store it.
 */
package app.login;

public class ConnectionContext {
}
