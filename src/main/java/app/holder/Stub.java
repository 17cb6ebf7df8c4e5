/*
 * Declares a type with no members at all.
 */
package app.holder;

public class Stub {
}
