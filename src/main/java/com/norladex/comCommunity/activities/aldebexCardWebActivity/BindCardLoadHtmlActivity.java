/*
 * Web page screen that binds a credit card. The page calls the JavaScript bridge, whose onResult
 * parses the JSON it sends and passes the outcome through one local callback. On success Gson
 * turns the result object into a CreditCard, which is returned with RESULT_OK before the screen
 * finishes. On failure RESULT_CANCELED is set and a reminder dialog is shown. onResult posts both
 * outcomes to the UI thread. Back and the home button finish the screen without any further check.
 */
package com.norladex.comCommunity.activities.aldebexCardWebActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.google.gson.Gson;
import com.norladex.comCommunity.R;
import com.norladex.comCommunity.kotlin.model.creditCard.CreditCard;

import java.lang.reflect.Type;

import aldebex.web.BindCardCallback;
import aldebex.web.AldebexWebActivity;
import app.community.api.ApiClient;
import app.util.DebugLog;
import k.m.a.p3.webview.WebViewBridge;

import org.json.JSONException;
import org.json.JSONObject;

public class BindCardLoadHtmlActivity extends AldebexWebActivity {


    @Override
    public void initCallbackBridge() {
        // Stores the bridge in the field inherited from AldebexWebActivity. It is built with
        // appContext, while its methods reach this activity through the outer-class reference.
        callbackBridge = new BindCardJsInterface(appContext);
    }

    // Javascript interface（方法名稱由網頁端呼叫，別改）
    public class BindCardJsInterface extends WebViewBridge {

        public BindCardJsInterface(Context c) {
            super(c);
        }

        @Override
        @JavascriptInterface
        public void closeWebView(String value) {
            finishFromWebView(BindCardLoadHtmlActivity.this);
        }

        @JavascriptInterface
        // 網頁端回傳的json
        // success{
        //		bool isSuccess
        //		object result
        // }
        public void onResult(final String data) {

            // Methods marked @JavascriptInterface run on a WebView background thread, so each
            // branch posts its UI work with runOnUiThread. Any exception here, such as a Gson
            // failure, ends in an error with an empty message, which showBindCardError replaces
            // with the generic retry text.
            ApiClient.JsonObjectCallback callback = new ApiClient.JsonObjectCallback() {
                @Override
                public void onResult(Boolean status, JSONObject result, ApiClient.ApiError error) {
                    try {
                        if (status) {
                            Gson creditCardGson = new Gson();
                            Type creditCardType = new com.google.gson.reflect.TypeToken<CreditCard>() {}.getType();
                            CreditCard creditCard = creditCardGson.fromJson(result.toString(), creditCardType);
                            runOnUiThread(() -> returnCreditCardResult(BindCardLoadHtmlActivity.this, creditCard));
                        } else {
                            runOnUiThread(() -> showBindCardError(BindCardLoadHtmlActivity.this, error.message));
                        }
                    } catch (Exception e) {
                        runOnUiThread(() -> showBindCardError(BindCardLoadHtmlActivity.this, ""));
                    }
                }
            };

            // parse json
            JSONObject jsonObject = null;

            try
            {
                // A null or malformed string makes the constructor throw, which leaves jsonObject
                // null so the else branch below reports a generic error.
                jsonObject = new JSONObject(data);
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            if (data != null && jsonObject != null)
            {
                try
                {
                    // A missing isSuccess key, or a true isSuccess with no object under result,
                    // throws JSONException and goes to the generic failure below; e.g.
                    // {"isSuccess":true} fails there.
                    if (!jsonObject.getBoolean("isSuccess"))
                    {
                        // fail
                        ApiClient.ApiError error = new ApiClient.ApiError(jsonObject);
                        // A failure reported by the page goes to the callback first and is then
                        // also sent to the API error reporter.
                        callback.onResult(false, null, error);
                        ApiClient.reportApiError(error);
                    }
                    else
                    {
                        // success
                        JSONObject result = jsonObject.getJSONObject("result");
                        callback.onResult(true, result, new ApiClient.ApiError());
                    }
                }
                catch (JSONException e)
                {
                    ApiClient.ApiError error = new ApiClient.ApiError(0, "", "");
                    callback.onResult(false, null, error);
                    e.printStackTrace();
                }
            }
            else
            {
                DebugLog.log("error occured input data is not a jsonobject");
                ApiClient.ApiError error = new ApiClient.ApiError(0, "", "");
                callback.onResult(false, null, error);
            }
        }

        @JavascriptInterface
        public void showToast(String message) {
            Toast.makeText(BindCardLoadHtmlActivity.this, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void returnCreditCardResult(BindCardLoadHtmlActivity context, CreditCard creditCard) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The card is stored as a Parcelable under the key creditCard, so the caller must read it
        // with that same key.
        bundle.putParcelable("creditCard", creditCard);
        intent.putExtras(bundle);
        context.setResult(Activity.RESULT_OK, intent);
        context.finishSlideRight();

        return;
    }

    public static void showBindCardError(BindCardLoadHtmlActivity context, String message) {
        // The cancelled result is set before the dialog appears, so it stands however the dialog
        // ends. An empty message becomes the generic retry text.
        context.setResult(Activity.RESULT_CANCELED);

        String actualMessage = message.isEmpty() ? context.getString(R.string.error_occur_please_try_again) : message;

        context.showConfirmText(context.getString(R.string.remind), actualMessage, context.getString(R.string.button_ok), new BindCardCallback(context));
    }

    public static void finishFromWebView(BindCardLoadHtmlActivity context) {
        context.finishSlideRight();
    }

    /**
     * Back calls only finishSlideRight and never calls super.onBackPressed.
     */
    @Override
    public void onBackPressed() {
        finishSlideRight();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // app icon in action bar clicked; goto parent activity.
                finishSlideRight();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    public static void finishActivity(BindCardLoadHtmlActivity context) {
        context.finishSlideRight();
    }
}
