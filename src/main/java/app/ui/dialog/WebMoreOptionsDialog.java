/*
 * Offers three actions on a page URL: open it in another app, copy it to the clipboard, or close.
 * Each action dismisses the dialog.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.norladex.comCommunity.R;

import app.update.AppInfo;

public class WebMoreOptionsDialog extends Dialog {
    public TextView useOtherTextView;
    public TextView closeTextView;
    public TextView copyTextView;
    public String url = "";

    public WebMoreOptionsDialog(Context context, String url) {
        super(context);
        this.url = url;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_web_view_more_options);
    }

    /**
     * The URL serves as both the clip label and the clip text. Any exception while copying shows
     * the empty-URL message instead of the copied message, and the dialog closes either way.
     */
    public final void copyUrl() {
        try {
            ClipData clip = ClipData.newPlainText(url, url);
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(getContext(), R.string.already_copy_to_clipboard, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(getContext(), R.string.promot_url_cannot_be_empty, Toast.LENGTH_SHORT).show();
        }
        dismiss();
    }

    /**
     * A null or empty URL stops here with a message. Otherwise the VIEW intent is started only
     * when some activity resolves it, which avoids ActivityNotFoundException; when none does, a
     * no-app message is shown.
     */
    public final void openUrl() {
        if (url == null || url.isEmpty()) {
            Toast.makeText(getContext(), R.string.promot_url_cannot_be_empty, Toast.LENGTH_SHORT).show();
            dismiss();
            return;
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        if (intent.resolveActivity(getContext().getPackageManager()) != null) {
            getContext().startActivity(intent);
        } else {
            Toast.makeText(getContext(), R.string.web_no_other_available_app, Toast.LENGTH_SHORT).show();
        }

        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        useOtherTextView = (TextView) findViewById(R.id.useOtherTextView);
        closeTextView = (TextView) findViewById(R.id.closeTextView);
        copyTextView = (TextView) findViewById(R.id.copyTextView);

        useOtherTextView.setOnClickListener(view -> openUrl());
        copyTextView.setOnClickListener(view -> copyUrl());
        closeTextView.setOnClickListener(view -> dismiss());
    }

    @Override
    public void show() {
        // Runs after super.show, once the window exists, and sets full width with a height that
        // wraps the content.
        super.show();

        // Converts 10 dp to pixels through AppInfo; the result becomes equal top and bottom
        // padding on the decor view.
        int padding = AppInfo.getInstance(getContext()).dpToPx(10);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        getWindow().getDecorView().setPadding(0, padding, 0, padding);
        getWindow().setAttributes(layoutParams);
    }
}
