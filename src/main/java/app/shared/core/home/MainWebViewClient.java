package app.shared.core.home;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norladex.comCommunity.fragment.MainDeliveryFragment;

import app.callback.ThemeUtils;

/**
 * The delivery home's information page: links the app handles itself (short links, intents) are
 * opened by it, as in WebviewActivity; other pages load in the view.
 */
public class MainWebViewClient extends WebViewClient {

    public final MainDeliveryFragment fragment;

    public MainWebViewClient(MainDeliveryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return ThemeUtils.overrideUrlLoading(view.getContext(), url, view);
    }
}
