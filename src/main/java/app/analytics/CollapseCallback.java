package app.analytics;

import android.view.ViewGroup;

/** Run when the toolbar's collapse animation ends: the toolbar rests at its minimum height. */
public class CollapseCallback implements Runnable {
    public final ToolbarHolder owner;

    public CollapseCallback(ToolbarHolder owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.targetView != null) {
            ViewGroup.LayoutParams params = owner.targetView.getLayoutParams();
            params.height = owner.minHeight;
            owner.targetView.setLayoutParams(params);
        }
    }
}
