/*
 * Empty abstract base type that LoadingView extends.
 */
package app.loading;

public abstract class LoadingBaseView {

}
