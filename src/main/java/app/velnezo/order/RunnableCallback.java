/*
 * Dialog callback that runs the given Runnable only on a negative answer and skips it when it is
 * null. A positive answer does nothing.
 */
package app.velnezo.order;

import app.ui.BaseActivity;

public class RunnableCallback implements BaseActivity.DialogCallback {
	public final Runnable callback;
	public RunnableCallback(ReceiverPrefs p, Runnable c) {
		callback = c;
	}
	
	@Override
	public void onPositive() {
	}
	
	@Override
	public void onNegative() {
		if (callback != null) {
			callback.run();
		}
	}
}
