/*
 * Web view bridge for the delivery page whose close request is overridden to do nothing, so the
 * page cannot close its own web view.
 */
package app.fragment.push;

import android.content.Context;

import com.norladex.comCommunity.fragment.MainDeliveryFragment;

import k.m.a.p3.webview.WebViewBridge;

public class MainWebViewHandler extends WebViewBridge {

    public MainWebViewHandler(MainDeliveryFragment fragment, Context context) {
        super(context);
    }

    @Override
    public void closeWebView(String uri) {
        // don't close
    }

}
