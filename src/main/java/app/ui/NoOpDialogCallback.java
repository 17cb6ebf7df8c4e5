package app.ui;

import com.norladex.comCommunity.ServicePortalActivity;

public class NoOpDialogCallback implements BaseActivity.DialogCallback {
    public NoOpDialogCallback(ServicePortalActivity activity) {
    }

    @Override
    public void onPositive() {
    }

    @Override
    public void onNegative() {
    }
}
