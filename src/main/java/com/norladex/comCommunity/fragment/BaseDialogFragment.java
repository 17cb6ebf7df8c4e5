/*
 * Resolves a display string by name for dialog fragments: an AppConfig override wins, with literal
 * backslash-n pairs turned into line breaks; otherwise the app string resource of that name, or an
 * empty string.
 */
package com.norladex.comCommunity.fragment;

import androidx.fragment.app.DialogFragment;

import app.analytics.AppConfig;

public class BaseDialogFragment extends DialogFragment {
    public String getStringByName(String name) {
        String configValue = AppConfig.getInstance().strings.get(name);
        if (configValue == null) {
            try {
                String packageName = getContext().getPackageName();
                return (isDetached() || isRemoving() || !isAdded()) ? "" : getString(getResources().getIdentifier(name, "string", packageName));
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
        return configValue.replace("\\n", "\n");
    }
}
