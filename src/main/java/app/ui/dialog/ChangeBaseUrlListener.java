/*
 * Switches the app to one of the predefined server entries in ChangeBaseEnums. It points the API,
 * share and resident URLs in ApiClient at that entry and writes preference entries for them. It
 * then records the entry's title plus a trailing dash in UrlUtils.pendingUrl, shows a toast and
 * closes the dialog.
 */
package app.ui.dialog;

import android.view.View;
import android.widget.Toast;

import com.norladex.comCommunity.model.ChangeBaseEnums;

import app.community.api.ApiClient;
import app.ui.UrlUtils;
import app.update.Prefs;

public class ChangeBaseUrlListener implements View.OnClickListener {
    public final ChangeBaseUrlDialog dialog;
    public final ChangeBaseEnums enums;

    public ChangeBaseUrlListener(ChangeBaseUrlDialog dialog, ChangeBaseEnums enums) {
        this.dialog = dialog;
        this.enums = enums;
    }

    @Override
    public void onClick(View v) {

        // These static fields change at once for the running process, so later requests built from
        // ApiClient.baseUrl go to the chosen server.
        ApiClient.baseUrl = enums.getBaseUrl();
        ApiClient.baseShareUrl = enums.getBaseShareUrl();
        ApiClient.residentWebUrl = enums.getBaseResidentUrl();


        Prefs.putString(dialog.getContext().getApplicationContext(), "PREFERENCE_BASE_URL_CACHE", enums.getBaseUrl());
        Prefs.commit(dialog.getContext().getApplicationContext(), "PREFERENCE_BASE_URL_CACHE");

        Prefs.putString(dialog.getContext().getApplicationContext(), "PREFERENCE_RESIDENT_WEB_URL_CACHE", enums.getBaseResidentUrl());
        Prefs.commit(dialog.getContext().getApplicationContext(), "PREFERENCE_RESIDENT_WEB_URL_CACHE");

        Prefs.putString(dialog.getContext().getApplicationContext(), "PREFERENCE_BASE_URL_NAME_CACHE", enums.getTitle() + "-");
        Prefs.commit(dialog.getContext().getApplicationContext(), "PREFERENCE_BASE_URL_NAME_CACHE");

        //存enums.getBaseShareUrl()
        Prefs.putString(dialog.getContext().getApplicationContext(), "PREFERENCE_BASE_SHARE_URL_CACHE", enums.getBaseShareUrl());
        Prefs.commit(dialog.getContext().getApplicationContext(), "PREFERENCE_BASE_SHARE_URL_CACHE");

        // ChangeBaseUrlDialog strips the trailing dash when it shows the current server. For
        // example, a title A is stored as A- and shown as A.
        UrlUtils.pendingUrl = enums.getTitle() + "-";
        Toast.makeText(dialog.getContext(), "設置成功", Toast.LENGTH_SHORT).show();
        dialog.dismiss();
    }
}
