/*
 * Common base for the app's dialogs. On top of Dialog's two constructors, it adds helpers for
 * string lookup and for the status bar height.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;

import app.analytics.AppConfig;

public class BaseDialog extends Dialog {
    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Looks up the platform's status_bar_height dimension by name. It returns 0 when the system
     * defines none, because getIdentifier returns 0 for a missing resource.
     */
    public int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    public String getString2(int id) {
        return getContext().getString(id);
    }

    // Falls back to the bundled string resource when no downloaded text exists for the key
    public String getLocalizedString(String key) {
        String s = AppConfig.getInstance().localizedStrings.get(key);
        if (s == null) {
            String pkgName = getContext().getPackageName();
            int id = getContext().getResources().getIdentifier(key, "string", pkgName);
            return getString2(id);
        } else {
            // Stored texts hold line breaks as a backslash followed by n, and these become real
            // newlines here.
            return s.replace("\\n", "\n");
        }
    }
}
