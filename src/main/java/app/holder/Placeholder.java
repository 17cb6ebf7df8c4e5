/*
 * Declares an empty type with no fields or methods.
 */
package app.holder;

public class Placeholder {
}
