/*
 * Settings menu where each row opens its own screen, the toolbar back arrow closes with a slide,
 * and onResume refreshes the password-row title and the version label. If the screen is launched
 * with a NotificationData whose page ordinal is 16, it opens the credit card list at once and
 * forwards the notification, leaving this screen underneath.
 */
package com.norladex.comCommunity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norladex.comCommunity.kotlin.activity.creditCard.CreditCardListActivity;
import com.norladex.comCommunity.model.user.LoginUser;
import com.norladex.comCommunity.view.MineTitleRow;

import app.ui.BaseActivity;
import app.notification.NotificationData;
import app.ui.AccountSettingClickListener;
import app.ui.GuideClickListener;
import app.ui.PersonalTermsClickListener;
import app.ui.UserModifyClickListener;
import app.analytics.AnalyticsLogger;

/**
 * 個人設定頁面
 */
public class PersonalSettingActivity extends BaseActivity {

    public MineTitleRow modifyInfoRow;
    public MineTitleRow modifyPasswordRow;
    public MineTitleRow creditCardListRow;
    public MineTitleRow openGuideRow;
    public MineTitleRow lawRow;
    public TextView versionTextView;

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);

        // UI 元素與基本設定
        modifyInfoRow = (MineTitleRow) findViewById(R.id.modifyInfoMineTitleRow);
        modifyPasswordRow = (MineTitleRow) findViewById(R.id.modifyPasswordMineTitleRow);
        creditCardListRow = (MineTitleRow) findViewById(R.id.creditCardListMineTitleRow);
        lawRow = (MineTitleRow) findViewById(R.id.lawMineTitleRow);
        openGuideRow = (MineTitleRow) findViewById(R.id.openGuideMineTitleRow);
        versionTextView = (TextView) findViewById(R.id.versionTextView);

        // Tracked once per creation, not on every resume.
        AnalyticsLogger.logEvent(appContext, AnalyticsLogger.personalSettingBtnEvent);

        // 開啟使用說明
        openGuideRow.setOnClickListener(new GuideClickListener(this));

        // 開啟法規聲明
        lawRow.setOnClickListener(new PersonalTermsClickListener(this));

        // 開啟修改個人資料
        modifyInfoRow.setOnClickListener(new UserModifyClickListener(this));

        // 修改密碼
        modifyPasswordRow.setOnClickListener(new AccountSettingClickListener(this));

        // Same destination as the notification path below, but without a notification extra.
        creditCardListRow.setOnClickListener(this::openCreditCardList);

        // Toolbar
        setToolbarOffset(false);
        toolbarState.toolbar.setNavigationOnClickListener((View v) -> {
            finishSlideRight();
        });
        toolbarState.toolbar.setNavigationIcon(R.drawable.ic_nav_back_main);
        // Set the tool bar title
        toolbarState.setTitle(getString(R.string.setting));

        Bundle extras = getIntent().getExtras();
        // Checks for the key, then casts the parcelable. A null value or any other page ordinal
        // leaves the user on this screen.
        if (extras != null && extras.containsKey("PUSH_NOTIFICATION_DATA")) {
            NotificationData notificationData = (NotificationData) extras.getParcelable("PUSH_NOTIFICATION_DATA");
            if (notificationData != null && notificationData.page.ordinal() == 16) {
                //由註冊信用卡通知進來此頁
                Intent intent = new Intent(this, CreditCardListActivity.class);
                intent.putExtra("PUSH_NOTIFICATION_DATA", notificationData);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
            }
        }

        String eventName = AnalyticsLogger.settingScreen;
        AnalyticsLogger.logScreen(this, "my_info_setting");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the label is re-read when returning from other screens. A
        // remainChange of 0 gives modify_password; any other value gives set_account_password.
        String protectPasswordLabel = getString(LoginUser.instance.me.remainChange == 0 ? R.string.modify_password : R.string.set_account_password);
        modifyPasswordRow.titleTextView.setText(protectPasswordLabel);

        // 取得版本號碼(Version)
        String version = "";
        // If the package lookup fails, version stays empty and the label shows only the app name
        // followed by a space.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        versionTextView.setText(getString(R.string.app_name) + " " + version);
    }

    /**
     * Reached through a method reference from the credit card row. It records the event before
     * starting the list screen.
     */
    public void openCreditCardList(View view) {
        AnalyticsLogger.logEvent(appContext, AnalyticsLogger.cardClick);

        //取得使用者信用卡資訊
        startActivity(new Intent(appContext, CreditCardListActivity.class));
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_personal_setting;
    }
}
