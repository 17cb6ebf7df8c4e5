/*
 * Empty interface that StickyHeaderAdapter implements; it declares no methods.
 */
package app.stickyheader;

public interface StickyHeaderSource {}
