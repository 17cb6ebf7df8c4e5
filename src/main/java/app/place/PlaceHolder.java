/*
 * Declares an empty public class with no fields or methods.
 */
package app.place;

public class PlaceHolder {
}
