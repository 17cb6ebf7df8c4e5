/*
 * Base class for screens that inflate the layout named by getLayoutResId into contentView and wrap
 * that view in a ViewAnimations loading helper. Subclasses call super.onCreateView first and then
 * find their views inside contentView. Strings resolve through AppConfig overrides before app
 * resources. Popups, toasts and confirm dialogs are handed to the host BaseActivity, and page
 * openers pair each start with a slide transition. Most helpers return early when there is no
 * activity, and most swallow the exception when the host is not a BaseActivity.
 */
package com.norladex.comCommunity.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.norladex.comCommunity.R;

import app.ui.BaseActivity;
import app.analytics.AppConfig;
import app.analytics.ViewAnimations;
import app.util.AppContext;

public abstract class BaseFragment extends Fragment {
    public static String cachedValue;
    public ViewGroup contentView;
    public ViewAnimations loadingHelper;
    public abstract int getLayoutResId();
    /**
     * Theme and layout used by showCustomDialog; the layout must contain rootView, okButton,
     * cancelButton, titleTextView and messageTextView.
     */
    public int dialogStyle = R.style.MyDialog;
    public int dialogLayout = R.layout.show_dialog;
    /**
     * Creates the loading helper lazily around contentView; onCreateView rebuilds it for each newly
     * inflated view.
     */
    public ViewAnimations getLoadingHelper() {
        if (this.loadingHelper == null) {
            // The lock is the class object, so it is shared by every BaseFragment instance, not
            // held per fragment.
            synchronized (BaseFragment.class) {
                if (this.loadingHelper == null) {
                    this.loadingHelper = new ViewAnimations(this.contentView);
                }
            }
        }
        return this.loadingHelper;
    }
    @Override
    public Context getContext() {
        FragmentActivity activity = getActivity();
        // Falls back from the activity to the inflated view's context, so after detach this can
        // still return a usable context while contentView exists; only without both does it defer
        // to the framework, which may return null.
        return activity != null ? activity : this.contentView != null ? this.contentView.getContext() : super.getContext();
    }
    public int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 when the platform has no such dimension, and that case yields a
        // height of 0 instead of a failed lookup.
        int identifier = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (identifier <= 0) {
            return 0;
        }
        return resources.getDimensionPixelSize(identifier);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // A null parent means the root's layout_ attributes are not resolved against container;
        // the fragment framework attaches the returned view itself.
        this.contentView = (ViewGroup) inflater.inflate(getLayoutResId(), (ViewGroup) null);
        this.loadingHelper = null;
        // Creates the helper eagerly so subclasses can use it as soon as super.onCreateView
        // returns.
        getLoadingHelper();
        return this.contentView;
    }
    public String getStringByName(String name) {
        // AppConfig entries take priority over bundled resources; a stored value such as a\nb,
        // written with a literal backslash and n, comes back with a real line break.
        String configValue = AppConfig.getInstance().strings.get(name);
        if (configValue == null) {
            try {
                // getContext is read before the attachment check, so a null context throws here
                // and the catch returns an empty string; a name with no matching resource resolves
                // to id 0, whose lookup also throws and ends as an empty string.
                String packageName = getContext().getPackageName();
                return (isDetached() || isRemoving() || !isAdded()) ? "" : getContext().getString(getContext().getResources().getIdentifier(name, "string", packageName));
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
        return configValue.replace("\\n", "\n");
    }
    /**
     * Unlike showDialog, this also requires isAdded and calls the activity's showConfirmText
     * rather than showConfirmDefault.
     */
    public void showPopup(String title, String message, String buttonText, BaseActivity.DialogCallback dialogCallback) {
        // A failed cast ends in the catch.
        if (getActivity() != null && isAdded()) {
            try {
                ((BaseActivity) getActivity()).showConfirmText(title, message, buttonText, dialogCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    public void showConfirmDialog(String title, String message, BaseActivity.DialogCallback dialogCallback) {
        try {
            // getString throws when the fragment is not attached, and the catch then drops the
            // dialog silently; the button label is always the OK string.
            showDialog(title, message, getString(R.string.button_ok), dialogCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void showToast(String message) {
        if (getActivity() == null) {
            return;
        }
        try {
            ((BaseActivity) getActivity()).showToastTextShort(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void showToastRes(int resId) {
        if (getActivity() == null) {
            return;
        }
        try {
            ((BaseActivity) getActivity()).showToastTextShort(getString(resId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Makes the same call as showAlertDialog; both go to showConfirmDefault on the host
     * BaseActivity.
     */
    public void showDialog(String title, String message, String buttonText, BaseActivity.DialogCallback dialogCallback) {
        if (getActivity() == null) {
            return;
        }
        try {
            ((BaseActivity) getActivity()).showConfirmDefault(title, message, buttonText, dialogCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void showCustomDialog(String title, String message, String buttonText, final BaseActivity.DialogCallback dialogCallback) {
        try {
            // Built directly on getContext rather than through the host activity; a missing view
            // id leads to a NullPointerException, which the catch turns into no dialog at all.
            final Dialog dialog = new Dialog(getContext(), this.dialogStyle);
            dialog.setCancelable(false);
            dialog.setContentView(this.dialogLayout);
            RelativeLayout relativeLayout = (RelativeLayout) dialog.findViewById(R.id.rootView);
            Button button = (Button) dialog.findViewById(R.id.okButton);
            Button button2 = (Button) dialog.findViewById(R.id.cancelButton);
            TextView textView = (TextView) dialog.findViewById(R.id.titleTextView);
            TextView textView2 = (TextView) dialog.findViewById(R.id.messageTextView);
            // The dialog width is 80% of the stored screen width with integer division, e.g. 1080
            // px gives 864 px.
            relativeLayout.getLayoutParams().width = (AppContext.screenWidth * 8) / 10;
            // The cancel button is the only visible button, so closing the dialog this way always
            // reports onNegative to a non-null callback.
            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    if (dialogCallback != null) {
                        dialogCallback.onNegative();
                    }
                }
            });
            // Single-button dialog: only the cancel button is shown
            button.setVisibility(View.GONE);
            button2.setText(buttonText);
            // Margins are cleared only when the button sits in a LinearLayout; buttons under any
            // other parent keep theirs.
            if (button2.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) button2.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0);
                button2.setLayoutParams(layoutParams);
            }
            textView.setText(title);
            textView2.setText(message);
            // With setCancelable(false), back presses and outside taps do not cancel, so this
            // listener runs only on an explicit cancel() call.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    dialogInterface.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void showAlertDialog(String title, String message, String buttonText, BaseActivity.DialogCallback dialogCallback) {
        if (getActivity() == null) {
            return;
        }
        try {
            ((BaseActivity) getActivity()).showConfirmDefault(title, message, buttonText, dialogCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void openPageFromBottom(Intent intent) {
        if (getActivity() == null) {
            return;
        }
        // overridePendingTransition must follow startActivity to apply to that transition: the new
        // page slides up from the bottom while the current one holds.
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.hold_with_duration);
    }
    public void openPageForResultFromBottom(Intent intent, int i) {
        if (getActivity() == null) {
            return;
        }
        // Started through the fragment, so the result comes back to this fragment's
        // onActivityResult under request code i.
        startActivityForResult(intent, i);
        getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.hold_with_duration);
    }
    public void openPageFromRight(Intent intent) {
        if (getActivity() == null) {
            return;
        }
        try {
            // Only this opener casts to BaseActivity inside a catch; the other openers start
            // through the fragment or the plain activity.
            BaseActivity baseActivity = (BaseActivity) getActivity();
            baseActivity.startActivity(intent);
            baseActivity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void openPageForResultFromRight(Intent intent, int i) {
        if (getActivity() == null) {
            return;
        }
        // Uses the same right-to-left slide pair as openPageFromRight.
        startActivityForResult(intent, i);
        getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }
}
