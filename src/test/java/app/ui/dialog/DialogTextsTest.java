/*
 * BaseDialog looks texts up in AppConfig's dictionary before the packaged strings, and
 * YesNoDialog's buttons either call their listener or dismiss. Both tests work on the shared
 * AppConfig instance and the test application's context.
 */
package app.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.analytics.AppConfig;

import com.norladex.comCommunity.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Dialog texts come from the server's dictionary first, then the packaged strings; buttons reach their listeners. */
@RunWith(RobolectricTestRunner.class)
public class DialogTextsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void dictionaryTextWinsAndMissingKeysFallBackToResources() throws Exception {
        AppConfig config = AppConfig.getInstance();
        // The JSON value holds a backslash and n; the lookup below gets a real line break back.
        config.dictionary = config.parseDictionary(new JSONArray()
                .put(new JSONObject().put("key", "button_ok").put("value", "好\\n的")));
        BaseDialog dialog = new BaseDialog(context);
        assertEquals("好\n的", dialog.getLocalizedString("button_ok"));
        // A key absent from the dictionary falls back to the packaged string of the same name.
        assertEquals(context.getString(R.string.button_cancel), dialog.getLocalizedString("button_cancel"));

        // a broken cache empties the dictionary instead of keeping stale texts
        config.dictionary = config.parseDictionary("not json");
        // Once the dictionary is emptied, even button_ok comes from the packaged strings.
        assertEquals(context.getString(R.string.button_ok), dialog.getLocalizedString("button_ok"));
    }

    @Test
    public void yesNoButtonsReachTheirListenersOrDismiss() {
        List<String> clicks = new ArrayList<>();
        YesNoDialog dialog = new YesNoDialog(context);
        dialog.confirmListener = v -> clicks.add("yes");
        dialog.messageText = "刪除訂單？";
        dialog.show();
        // Idling runs the work that show posts, so the dialog's views exist before they are used.
        ShadowLooper.idleMainLooper();
        dialog.confirmButton.performClick();
        assertEquals("刪除訂單？", dialog.messageTextView.getText().toString());
        assertEquals(1, clicks.size());
        // The confirm tap calls its listener but leaves the dialog showing; only cancel dismisses
        // it.
        assertTrue(dialog.isShowing());
        dialog.cancelButton.performClick();
        assertFalse(dialog.isShowing());
    }
}
