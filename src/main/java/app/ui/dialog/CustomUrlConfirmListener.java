/*
 * Applies the URL typed into the change-base-URL dialog as both the API base URL and the resident
 * URL. It marks the choice with the custom label in UrlUtils.pendingUrl, so the dialog later shows
 * the current base URL on a row that can be tapped. An empty field only shows a toast and keeps
 * the dialog open.
 */
package app.ui.dialog;

import android.view.View;
import android.widget.Toast;

import app.community.api.ApiClient;
import app.ui.UrlUtils;
import app.update.Prefs;

public class CustomUrlConfirmListener implements View.OnClickListener {
    public final ChangeBaseUrlDialog dialog;

    public CustomUrlConfirmListener(ChangeBaseUrlDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String url = dialog.urlEditText.getText().toString();
        // Only emptiness is checked, so any non-empty text is taken as is. ApiClient.baseShareUrl
        // stays unchanged.
        if (url.length() > 0) {
            ApiClient.baseUrl = url;
            ApiClient.residentWebUrl = url;
            Prefs.putString(dialog.getContext().getApplicationContext(), "PREFERENCE_BASE_URL_CACHE", url);
            Prefs.commit(dialog.getContext().getApplicationContext(), "PREFERENCE_BASE_URL_CACHE");
            Prefs.putString(dialog.getContext().getApplicationContext(), "PREFERENCE_RESIDENT_WEB_URL_CACHE", url);
            Prefs.commit(dialog.getContext().getApplicationContext(), "PREFERENCE_RESIDENT_WEB_URL_CACHE");
            Prefs.putString(dialog.getContext().getApplicationContext(), "PREFERENCE_BASE_URL_NAME_CACHE", "自定義-");
            Prefs.commit(dialog.getContext().getApplicationContext(), "PREFERENCE_BASE_URL_NAME_CACHE");
            UrlUtils.pendingUrl = "自定義-";
            Toast.makeText(dialog.getContext(), "設置成功", Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        } else {
            Toast.makeText(dialog.getContext(), "網址不可以為空", Toast.LENGTH_SHORT).show();
        }
    }
}
