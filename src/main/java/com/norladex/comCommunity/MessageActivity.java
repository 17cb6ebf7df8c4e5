/*
 * Hosts MessageFragment in the content frame and passes it the launching intent's extras. When the
 * push action is 12, the PUSH_DATA JSON is first parsed into a NotificationData and added to
 * those extras. On leaving, it posts a FlagHolder carrying the stored
 * PREF_SYSTEM_NOTICE_NEED_SHOW_BADGE flag.
 */
package com.norladex.comCommunity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norladex.comCommunity.fragment.MessageFragment;

import app.ui.BaseActivity;
import app.notification.NotificationData;
import app.holder.FlagHolder;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

import app.update.Prefs;

/**
 * 訊息中心頁面
 */
public class MessageActivity extends BaseActivity {

    /**
     * Starts as an empty bundle, so the fragment gets arguments even when there are no launch
     * extras.
     */
    public Bundle pushExtras = new Bundle();

    @Override
    public void onBackPressed() {
        // The badge event carries the flag as read from Prefs at the moment of leaving.
        finishSlideRight();
        EventBus.getDefault().post(new FlagHolder(Prefs.getBoolean(getApplicationContext(), "PREF_SYSTEM_NOTICE_NEED_SHOW_BADGE")));
        super.onBackPressed();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //收到的push note帶入值
        if(getIntent() != null && getIntent().getExtras() != null) {
            Bundle extraBundle = getIntent().getExtras();
            // The platform's getExtras returns a copy, so extraBundle keeps PUSH_ACTION for this
            // pass, while later reads of getIntent() no longer see it.
            getIntent().removeExtra("PUSH_ACTION");
            // 通知點擊的相關 Extra 處理
            int action = extraBundle.getInt("PUSH_ACTION");
            String json = extraBundle.getString("PUSH_DATA");

            // 獲取通知進來的資料
            Bundle extras;
            // Only action 12 has its PUSH_DATA parsed. A missing or malformed string throws, the
            // exception is printed, and the copied bundle is used without PUSH_NOTIFICATION_DATA.
            if (action == 12) {
                NotificationData entity = new NotificationData();
                extras = new Bundle(extraBundle);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    entity.readFromJson(jsonObject);
                    extras.putParcelable("PUSH_NOTIFICATION_DATA", entity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                extras = new Bundle(extraBundle);
            }
            pushExtras = extras;

        }

        if (savedInstanceState == null) {
            Fragment firstStageFragment = new MessageFragment();
            // Arguments are attached before the transaction is committed.
            firstStageFragment.setArguments(pushExtras);
            FragmentManager fragManager = getSupportFragmentManager();
            FragmentTransaction fragTran = fragManager.beginTransaction();
            fragTran.add(R.id.contentFrame,firstStageFragment);
            fragTran.commit();
        }

        // Toolbar
        setToolbarOffset(false);
        toolbarState.setTitle(getString(R.string.message));

        toolbarState.toolbar.setNavigationIcon(R.drawable.ic_nav_back_main);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 點選左上角的返回箭小機能
        if(item.getItemId() == android.R.id.home)
            onBackPressed();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_message;
    }
}
