/*
 * Shows the user's invite code and prepares a share text for Facebook, LINE and a generic share
 * target. onCreate builds the deep link and the message from the logged-in user's inviteCode and
 * sets shareText to the message followed by the link. It then posts the link to a shortening
 * endpoint. When a non-empty short link comes back, the callback rewrites shareText with it, so a
 * share made before the reply uses the long link. The three share containers get listener classes
 * that are given this activity.
 */
package com.norladex.comCommunity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.widget.ShareDialog;
import com.norladex.comCommunity.model.user.LoginUser;

import java.util.HashMap;

import app.helper.HttpHelper;
import app.ui.BaseActivity;
import app.ui.ShareClickListener;
import app.community.ui.ShareLineClickListener;
import app.community.ui.ShareMoreClickListener;
import app.community.api.ApiClient;
import app.callback2.ResultCallback;
import app.shared.net.link.ResourceUtils;
import app.update.HttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareGiftCodeActivity extends BaseActivity {
    /**
     * Start empty and are filled in onCreate; shareText can change again later, when the
     * short-link reply arrives.
     */
    public String shareMessage = "";
    public String deeplinkUrl = "";
    public String shareText = "";

    public ShareDialog shareDialog;
    public TextView shareCodeView;
    public TextView giftMsgView;
    public RelativeLayout fbContainer;
    public RelativeLayout lineContainer;
    public RelativeLayout moreContainer;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_share_gift_code;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        if (item.getItemId() == android.R.id.home) {
            finishSlideRight();
        }
        // The info item opens the tutorial page with its title taken from the web page. Both this
        // and the home branch still fall through to the superclass.
        if (item.getItemId() == R.id.action_item_share_gift_info) {
            Intent intent = new Intent(this, WebviewActivity.class);
            intent.putExtra("EXTRA_WEBVIEW_URL", getLocalizedString("web_url_share_invite_code_tutorial"));
            intent.putExtra("EXTRA_WEBVIEW_SHOW_TITLE_FROM_WEB", true);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_share_gift, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deeplinkUrl = getLocalizedFormat("share_invite_code_deeplink", ApiClient.baseUrl, LoginUser.instance.me.inviteCode);
        shareMessage = getLocalizedFormat("share_invite_code_message", LoginUser.instance.me.inviteCode);
        // Message, a newline, then the link; for example "msg" and "url" give "msg\nurl".
        shareText = String.format("%s\n%s", shareMessage, deeplinkUrl);

        shareCodeView = (TextView)this.findViewById(R.id.shareCodeTextView);
        giftMsgView = (TextView)this.findViewById(R.id.giftMsgTextView);
        fbContainer = (RelativeLayout)this.findViewById(R.id.shareToFbContainer);
        lineContainer = (RelativeLayout)this.findViewById(R.id.shareToLineContainer);
        moreContainer = (RelativeLayout)this.findViewById(R.id.shareMoreContainer);

        fbContainer.setOnClickListener(new ShareClickListener(this));
        lineContainer.setOnClickListener(new ShareLineClickListener(this));
        moreContainer.setOnClickListener(new ShareMoreClickListener(this));

        setToolbarOffset(false);
        toolbarState.toolbar.setTitle(getString(R.string.share_invite_code));
        toolbarState.toolbar.setNavigationIcon(R.drawable.ic_nav_back_main);

        shareCodeView.setText(LoginUser.instance.me.inviteCode);
        giftMsgView.setText(getLocalizedString("share_invite_code_explanation"));

        // A final local copy, so the request payload and the reply handler both use the link built
        // above.
        final String deeplink = deeplinkUrl;
        ResultCallback<String> callback = (succeed, data, error) -> {
            // When the request fails or returns an empty string, the long-link text stays; isEmpty
            // is evaluated only after succeed is true.
            if (succeed == false || data.isEmpty()) return;
            shareText = String.format("%s\n%s", shareMessage, data); };
        HashMap<String,String> headers = new HashMap<String, String>();
        // The headers map starts empty and the same map is sent with the post below.
        JSONObject payload = HttpHelper.prepareAuthorizedRequest(LoginUser.instance, headers, "Authorization");
        // The endpoint receives a "urls" array holding the single deep link.
        try { payload.put("urls", new JSONArray().put(deeplink)); } catch (JSONException ex) { ex.printStackTrace(); }
        HttpClient.postJson(ApiClient.baseUrl + "shortLinks", payload, headers, (success,data)->{
            // The raw response is passed to ResourceUtils.handleShortLink together with the long
            // link and the callback that rewrites shareText.
            ResourceUtils.handleShortLink(deeplink, callback, success, data);
        });
        new CallbackManagerImpl();
        // The dialog is created here and bound to this activity.
        shareDialog = new ShareDialog(this);
    }
}
