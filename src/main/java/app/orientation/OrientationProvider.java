/*
 * Empty interface that LinearLayoutOrientation implements; users cast to that class.
 */
package app.orientation;

public interface OrientationProvider {
}
