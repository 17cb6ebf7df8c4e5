/*
 * Developer dialog for choosing which server the app talks to. onCreate builds one button per
 * ChangeBaseEnums entry, each handled by ChangeBaseUrlListener, plus one that deletes the
 * dictionary file. It hooks the confirm row to CustomUrlConfirmListener and the URL field to
 * UrlLongClickListener. It then shows the current server name from UrlUtils.pendingUrl, and for
 * the custom choice the base URL, tappable to copy into the field; otherwise it shows the share
 * URL. The listeners use the dialog reference they hold to read urlEditText and to dismiss.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.model.ChangeBaseEnums;

import app.helper.HttpHelper;
import app.analytics.AppConfig;
import app.community.api.ApiClient;
import app.ui.UrlUtils;

public class ChangeBaseUrlDialog extends Dialog {
    public LinearLayout urlContainer;
    public EditText urlEditText;
    public TextView confirmTextView;
    public TextView nowTextView;
    public TextView urlTextView;

    public ChangeBaseUrlDialog(Context context) {
        super(context);
    }

    /**
     * Inflates a filter-button item without attaching it, because the caller adds it with addView.
     * The view gets full-width, wrap-height LinearLayout params and is marked selected.
     */
    public final View createFilterButton(String title, ViewGroup container, View.OnClickListener listener) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_filter_button, container, false);
        TextView textView = view.findViewById(R.id.contentTextView);
        textView.setText(title);
        LinearLayout.LayoutParams params;
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        view.setOnClickListener(listener);
        view.setSelected(true);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_change_base_url);

        // Clears the dimming of the screen behind the dialog.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        urlContainer = findViewById(R.id.urlContainer);
        urlEditText = findViewById(R.id.urlEditText);
        confirmTextView = findViewById(R.id.confirmTextView);

        nowTextView = findViewById(R.id.nowTextView);
        urlTextView = findViewById(R.id.urlTextView);

        for (ChangeBaseEnums e : ChangeBaseEnums.values()) {
            View button = createFilterButton(e.getTitle(), urlContainer, new ChangeBaseUrlListener(this, e));
            urlContainer.addView(button);
        }
        View button = createFilterButton(urlContainer.getContext().getString(R.string.delete_dictionary_file), urlContainer, v -> {
            AppConfig.getInstance().deleteDictionaryFile(v.getContext());
            Toast.makeText(getContext(), R.string.delete_dictionary_file_successfully, Toast.LENGTH_SHORT).show();
            dismiss();
        });
        urlContainer.addView(button);
        confirmTextView.setOnClickListener(new CustomUrlConfirmListener(this));

        // Server name without its trailing "-"
        String str = "目前server：";
        // With pendingUrl A- the length 2 gives substring(0, 1), which is A. An empty pendingUrl
        // gives substring(0, 0), so no index error occurs.
        str = str + UrlUtils.pendingUrl.substring(0, UrlUtils.pendingUrl.length() > 0 ? (UrlUtils.pendingUrl.length() - 1) : 0);
        nowTextView.setText(str);
        // Only the custom choice shows the base URL and makes the row tappable. Predefined choices
        // show the share URL with no click action.
        if (UrlUtils.pendingUrl.equals("自定義-")) {
            urlTextView.setText(HttpHelper.builderOf("目前url：").append(ApiClient.baseUrl).toString());
            urlTextView.setOnClickListener(new ShowCurrentUrlListener(this));
        } else {
            urlTextView.setText(HttpHelper.builderOf("目前share url：").append(ApiClient.baseShareUrl).toString());
        }
        urlEditText.setOnLongClickListener(new UrlLongClickListener(this));
    }
}
