/*
 * Dialog callback whose two buttons do nothing; the constructor argument is accepted and ignored.
 */
package app.ui;

public class NoOpDialogCallback implements BaseActivity.DialogCallback {
    public NoOpDialogCallback(Object owner) {
    }

    @Override
    public void onPositive() {
    }

    @Override
    public void onNegative() {
    }
}
