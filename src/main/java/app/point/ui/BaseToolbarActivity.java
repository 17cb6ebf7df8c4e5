/*
 * Base activity for screens with a toolbar under a transparent status bar. onCreate inflates the
 * subclass layout from getContentLayoutId, gathers the toolbar views into a ToolbarHolder, builds
 * the overlay, sets status bar flags so content is drawn behind it, and registers a receiver that
 * may finish the screen on a finish broadcast. onResume registers a second receiver, and onDestroy
 * dismisses any progress dialog, clears the holder and overlay and unregisters both receivers. The
 * dialog, keyboard and localized string helpers use the activity as context, and the dialogs take
 * their layout and theme from fields.
 */
package app.point.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.analytics.ActivityHelper;
import app.analytics.AppConfig;
import app.analytics.ToolbarHolder;
import app.analytics.ViewAnimations;
import app.callback.ThemeUtils;
import app.base.BaseActivity;
import app.util.AppContext;
import app.util.DebugLog;
import app.ui.DialogDismissListener;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.norladex.comCommunity.R;
import com.norladex.comCommunity.view.TitleSelectView;

public abstract class BaseToolbarActivity extends BaseActivity {

    public ViewAnimations overlay;
    public Context context;
    public LocalBroadcastManager localBroadcastManager = null;
    public ToolbarHolder toolbarHolder;
    public ProgressDialog progressDialog = null;
    /**
     * Both dialog helpers inflate this layout with this theme; it must contain rootView,
     * cancelButton, okButton, titleTextView and messageTextView, or the helper stops at the
     * missing view and shows nothing.
     */
    public int layoutId = R.layout.show_dialog;
    public int themeId = R.style.MyDialog;
    /**
     * When true, the next finish broadcast only clears this flag, and closes the screen only if
     * that broadcast asks to close the sender.
     */
    public Boolean finishPending = false;

    {
        // A handler is created for every instance but not kept
        new Handler();
    }

    /**
     * Must run between onCreate and onDestroy, while toolbarHolder is set. The height is
     * recomputed from the dimension each time, so repeated calls do not add up: with a 168 px
     * toolbar_height and a 72 px status bar it stays 240 px, and the toolbar gets 72 px of top
     * padding to clear the status bar.
     */
    public void adjustToolbarPadding() {
        ActivityHelper.attach(this);
        toolbarHolder.toolbarHeight = (int) getResources().getDimension(R.dimen.toolbar_height) + getStatusBarHeight(BaseToolbarActivity.this);
        toolbarHolder.setToolbarHeight(toolbarHolder.toolbarHeight);
        if (toolbarHolder.toolbar != null) {
            //noinspection ResourceType
            toolbarHolder.toolbar.setPadding(0, getStatusBarHeight(BaseToolbarActivity.this), 0, 0);
        }
    }

    /**
     * Builds the overlay on demand when it is missing, for example after onDestroy has cleared it;
     * the second null check inside the lock keeps two threads from both building it.
     */
    public ViewAnimations getOverlay() {
        if (overlay == null) {
            synchronized (BaseToolbarActivity.class) {
                if (overlay == null) {
                    initOverlay();
                }
            }
        }
        return overlay;
    }

    /**
     * Looks the platform's status_bar_height dimension up by name; getIdentifier returns 0 when it
     * is absent, and the height is then 0.
     */
    public int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = 0;
        if (resourceId > 0) {
            height = resources.getDimensionPixelSize(resourceId);
        }
        return height;
    }

    /**
     * onConfirm comes from the OK button of showConfirmDialog; onCancel from its other button or
     * from cancelling that dialog, and from the single button of showAlertDialog.
     */
    public interface DialogCallback {
        void onConfirm();

        void onCancel();
    }

    public interface ItemSelectedCallback {
        void onItemSelected(final Object item);
    }

    /**
     * Tries AppConfig's localized strings first, turning each literal backslash-n sequence into a
     * line break. Otherwise it reads the string resource named by the key, without that
     * replacement; if no such resource exists the id is 0 and getString throws
     * Resources.NotFoundException.
     */
    public String getLocalizedString(final String key) {
        String result = AppConfig.getInstance().localizedStrings.get(key);
        if (result == null) {
            String name = getPackageName();
            int id = getResources().getIdentifier(key, "string", name);
            return getString(id);
        }
        return result.replace("\\n", "\n");
    }

    /**
     * The overlay covers the root of the window's decor view; onCreate calls this after
     * setContentView. Errors while setting up the progress HUD are only printed.
     */
    public final void initOverlay() {
        overlay = new ViewAnimations((ViewGroup) getWindow().getDecorView()
                .getRootView());

        try {
            KProgressHUD hud = new KProgressHUD(BaseToolbarActivity.this);
            hud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            hud.setCancellable(false);
            hud.setAnimationSpeed(2);
            hud.setDimAmount(0.0f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Single-button alert: the OK button is hidden and the cancel button shows btnTxt, then
     * dismisses and calls callback.onCancel through DismissClickListener. The dialog is not
     * cancelable, so the back key does not close it. Any exception during setup, such as a null
     * title, ends the method without showing the dialog.
     */
    public void showAlertDialog(String title, String message, String btnTxt, BaseToolbarActivity.DialogCallback callback) {
        try {
            final Dialog dialog = new Dialog(this, themeId);
            dialog.setCancelable(false);
            dialog.setContentView(layoutId);

            RelativeLayout rootView = dialog
                    .findViewById(R.id.rootView);


            Button cancelButton = dialog.findViewById(R.id.cancelButton);
            Button okButton = dialog.findViewById(R.id.okButton);
            TextView titleTextView = dialog.findViewById(R.id.titleTextView);
            TextView messageTextView = dialog.findViewById(R.id.messageTextView);

            titleTextView.setGravity(Gravity.CENTER);
            messageTextView.setGravity(Gravity.CENTER);
            // Width is 80 percent of the screen, multiplying before dividing: 1085 * 8 / 10 = 868,
            // whereas dividing first would give 864.
            rootView.getLayoutParams().width = AppContext.screenWidth * 8 / 10;
            if (title.isEmpty()) {
                titleTextView.setVisibility(View.GONE);
            } else {
                titleTextView.setVisibility(View.VISIBLE);
            }
            okButton.setVisibility(View.GONE);

            cancelButton.setOnClickListener(new DismissClickListener(this, dialog, callback));

            cancelButton.setText(btnTxt);
            cancelButton.setTextColor(ThemeUtils.getThemeColor(this, R.attr.colorMain));
            cancelButton.setBackgroundResource(R.drawable.btn_white_bg_with_main_stroke_selector);


            titleTextView.setText(title);
            messageTextView.setText(message);

            dialog.setOnCancelListener(new DialogDismissListener(this));

            dialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Two-button dialog that back or an outside touch can cancel. Each button dismisses before
     * calling back, and dismiss does not trigger the cancel listener, so each path reaches the
     * callback once: OK gives onConfirm, the cancel button or a cancel gives onCancel. A null
     * callback is allowed.
     */
    public void showConfirmDialog(String title, String message, String confirm, DialogCallback callback) {
        // The cancel label always comes from the button_cancel resource; only the confirm label is
        // supplied by the caller.
        final String mCancel = getString(R.string.button_cancel);
        try {
            final Dialog dialog = new Dialog(this, themeId);
            dialog.setCancelable(true);
            dialog.setContentView(layoutId);

            RelativeLayout rootView = dialog.findViewById(R.id.rootView);

            Button cancelButton = dialog.findViewById(R.id.cancelButton);
            Button okButton = dialog.findViewById(R.id.okButton);
            TextView titleTxt = dialog.findViewById(R.id.titleTextView);
            TextView messageTxt = dialog.findViewById(R.id.messageTextView);

            rootView.getLayoutParams().width = AppContext.screenWidth * 8 / 10;
            if (title.isEmpty()) {
                titleTxt.setVisibility(android.view.View.GONE);
            } else {
                titleTxt.setVisibility(android.view.View.VISIBLE);
            }

            cancelButton.setOnClickListener(v -> {
                dialog.dismiss();
                if (callback != null) {
                    callback.onCancel();
                }
            });
            okButton.setOnClickListener(v -> {
                dialog.dismiss();
                if (callback != null) {
                    callback.onConfirm();
                }
            });

            titleTxt.setText(title);
            messageTxt.setText(message);
            okButton.setText(confirm);
            cancelButton.setText(mCancel);

            dialog.setOnCancelListener(dialog1 -> {
                if (callback != null) {
                    callback.onCancel();
                }
            });

            dialog.show();
        } catch (Exception e) {

        }
    }

    /**
     * overridePendingTransition is called right after finish so the slide animation applies to
     * this closing transition.
     */
    public void finishWithAnimation() {
        finish();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

    /**
     * Layout for setContentView in onCreate; it should contain the toolbar views looked up there,
     * which otherwise stay null in the holder.
     */
    public abstract int getContentLayoutId();

    public void hideKeyboard(final View view) {
        InputMethodManager imm = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void showKeyboard(final View view) {
        if (view.requestFocus()) {
            InputMethodManager imm = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Order matters: context and the broadcast manager are set before the finish receiver is
     * registered, and setContentView runs before any findViewById.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        localBroadcastManager = LocalBroadcastManager.getInstance(context);

        FragmentManager fm = getSupportFragmentManager();

        setContentView(getContentLayoutId());
        // Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView mTitleTextView = findViewById(R.id.mTitleTextView);
        TitleSelectView mTitleSelectView = findViewById(R.id.mTitleSelectView);
        RelativeLayout mTitleBarTextView = findViewById(R.id.titleBarTextView);
        ImageView arrowImageView = findViewById(R.id.arrowImageView);

        toolbarHolder = new ToolbarHolder();
        toolbarHolder.toolbar = toolbar;
        toolbarHolder.toolbarHeight = (int) (getResources().getDimension(R.dimen.toolbar_height));
        toolbarHolder.toolbarMinHeight = (int) (getResources().getDimension(R.dimen.toolbar_min_height));
        toolbarHolder.titleTextView = mTitleTextView;
        toolbarHolder.titleSelectView = mTitleSelectView;
        toolbarHolder.titleBarLayout = mTitleBarTextView;
        toolbarHolder.arrowImageView = arrowImageView;

        // The action bar's own title is blanked and hidden, leaving the holder's title views to
        // show the title.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setTitle("");
            toolbar.setTitleTextColor(getResources().getColor(R.color.black_color));
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setTitle("");
        }

        initOverlay();
        Window w = getWindow();
        View decorView = w.getDecorView();
        int systemUiVisibilityFlags = decorView.getSystemUiVisibility();
        // On API 23 and above the status bar is transparent with dark icons; below that it uses
        // the translucent color. The layout flags then let content extend under the status bar,
        // which adjustToolbarPadding compensates for.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Change the status bar color
            systemUiVisibilityFlags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            w.setStatusBarColor(Color.TRANSPARENT);

        } else {
            w.setStatusBarColor(getResources().getColor(R.color.translucent));
        }
        systemUiVisibilityFlags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(systemUiVisibilityFlags);

        // Registered for the whole create-to-destroy span, while the update receiver is registered
        // in onResume.
        localBroadcastManager.registerReceiver(finishReceiver, new IntentFilter("FINISH_BROADCAST"));

    }

    @Override
    public void onDestroy() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
                progressDialog = null;
            } catch (Exception e) {
            }
        }
        toolbarHolder = null;
        overlay = null;
        localBroadcastManager.unregisterReceiver(updateVersionReceiver);
        localBroadcastManager.unregisterReceiver(finishReceiver);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();


    }

    @Override
    public void onResume() {
        super.onResume();

        localBroadcastManager.registerReceiver(updateVersionReceiver, new IntentFilter("UPDATE_VERSION_BROADCAST"));
    }

    public BroadcastReceiver updateVersionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("UPDATE_VERSION_BROADCAST")) {
            }
        }
    };

    /**
     * Reacts to FINISH_BROADCAST. If finishPending is false it finishes whatever the extras say;
     * if true, the flag is reset and it finishes only when EXTRA_CLOSE_SENDER_ACTIVITY is true. So
     * with the flag set, a first broadcast without the extra leaves the screen open and a second
     * one closes it.
     */
    public BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("FINISH_BROADCAST")) {
                DebugLog.log("finishBroadcastReceiver: ");
                try {
                    // A broadcast without extras counts as not asking to close the sender.
                    Boolean closeSender = intent.getBooleanExtra("EXTRA_CLOSE_SENDER_ACTIVITY", false);
                    if (!finishPending) {
                        finish();
                    } else {
                        finishPending = false;
                        if (closeSender) {
                            finish();
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    };

    /**
     * Passes the adapter item at position which to the callback; the dialog and which parameters
     * match DialogInterface.OnClickListener.onClick.
     */
    public static void selectItem(ItemSelectedCallback callback, ArrayAdapter adapter,
                                  DialogInterface dialog, int which) {
        callback.onItemSelected(adapter.getItem(which));
    }

    public static void dismissDialog(DialogInterface dialog) {
        dialog.dismiss();
    }

}
