/*
 * Full-width pager of system notices with dot indicators and a got-it button that marks them read.
 * Callers fill notices before the view is created; onCreateView loads them into a
 * SystemNoticeAdapter, links the dots to the pager and labels the button. markNoticesRead merges
 * the current time for each shown notice into the stored read times, saves them as JSON in
 * preferences and posts a FlagHolder event before closing. The dialog stays registered on EventBus
 * from onCreate to onDestroy and closes when a FlagHolder arrives with enabled false.
 */
package com.norladex.comCommunity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.norladex.comCommunity.R;
import com.norladex.comCommunity.model.systemNotice.SystemNotice;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import app.analytics.AnalyticsLogger;
import app.analytics.AppConfig;
import app.delivery.adapter.SystemNoticeAdapter;
import app.holder.FlagHolder;
import app.ui.dialog.SystemNoticeHelper;
import app.ui.dialog.SystemNoticeOpenListener;
import app.update.DateUtils;
import app.update.Prefs;
import app.util.AppContext;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemNoticeDialog extends DialogFragment {
    public View rootView;
    public TextView gotItTextView;
    public ViewPager2 viewPager;
    public TabLayout tabDots;
    public ArrayList<SystemNotice> notices = new ArrayList<>();
    public SystemNoticeAdapter noticeAdapter;

    @Override
    public void show(FragmentManager manager, String tag) {
        // If the host has already saved its state, the dialog is silently not shown.
        if (manager.isStateSaved()) {
            return;
        }
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Example: with stored times for notices A and B and notices B and C shown, A keeps its old
     * time while B and C get the current time. All three are written back, so earlier notices keep
     * their records.
     */
    public final void markNoticesRead() {
        Context context = getContext();
        ArrayList<SystemNotice> notices = this.notices;
        //讀取上一次閱讀時間
        HashMap<String, Date> lastReadTimes = SystemNoticeHelper.loadLastReadTimes(context);
        //更新閱讀時間為現在
        Date timeNow = new Date();
        for (SystemNotice notice : notices) {
            lastReadTimes.put(notice.objectId, timeNow);
        }
        //轉換為json數據
        JSONArray lastReadTimeJson = new JSONArray();
        // Each entry becomes an object with noticeId and lastReadTime; an entry that fails to
        // serialize is skipped and the save continues.
        for (Map.Entry<String, Date> readTime : lastReadTimes.entrySet()) {
            try {
                JSONObject timeJson = new JSONObject();
                timeJson.put("noticeId", readTime.getKey());
                timeJson.put("lastReadTime", DateUtils.toDateString(readTime.getValue()));
                lastReadTimeJson.put(timeJson);
            } catch (JSONException e) {
            }
        }
        //保存閱讀時間
        Prefs.putString(context, "SYSTEM_NOTICE_LAST_READ_TIME", lastReadTimeJson.toString());
        //通知更新
        EventBus.getDefault().post(new FlagHolder(false, false, true));
        dismissAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // Back press and outside taps do not close it; the got-it button or a FlagHolder event
        // does.
        setCancelable(false);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_new_system_notice, container, false);
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawableResource(R.drawable.bg_transparent);
        }

        viewPager = rootView.findViewById(R.id.viewPager);
        gotItTextView = rootView.findViewById(R.id.gotTextView);
        tabDots = rootView.findViewById(R.id.tabDots);
        {//got it
            TextView textPlaceHolder = gotItTextView;
            String name = "btn_got_it";
            // A configured value for btn_got_it takes precedence; otherwise the string resource of
            // the same name in this package is used.
            String text = AppConfig.getInstance().values.get(name);
            if (text == null) {
                String pkgName = getContext().getPackageName();
                int id = getResources().getIdentifier(name, "string", pkgName);
                text = getString(id);
            }
            textPlaceHolder.setText(text);
        }

        gotItTextView.setOnClickListener(view -> {
            AnalyticsLogger.logEvent(getContext(), AnalyticsLogger.popupPostOkBtnEvent);
            markNoticesRead();
        });

        //多個指引頁滑動
        {
            // Clears the adapter's list, adds this.notices and refreshes it, so notices must be
            // filled before onCreateView runs.
            SystemNoticeAdapter newAdapter = new SystemNoticeAdapter();
            noticeAdapter = newAdapter;
            ArrayList<SystemNotice> newNotices = this.notices;
            newAdapter.notices.clear();
            newAdapter.notices.addAll(newNotices);
            newAdapter.notifyDataSetChanged();
        }
        // Notice clicks go to SystemNoticeOpenListener, which is given this dialog.
        noticeAdapter.listener = new SystemNoticeOpenListener(this);
        this.viewPager.setAdapter(noticeAdapter);

        // attach the tab dots to the pager
        // The adapter must be attached before this, or the dots cannot be built; the dot matching
        // the pager's current page starts selected so they start in sync.
        new TabLayoutMediator(this.tabDots, this.viewPager, (tab, position) -> {}).attach();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the bus stops delivering events once the
        // dialog is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        {
            // The size is set before super.onStart, which shows the dialog: the app's stored
            // screen width wide and parent height tall.
            Dialog dialog = getDialog();
            if (dialog != null && dialog.getWindow() != null) {
                //保证全屏
                getDialog().getWindow().setLayout(AppContext.screenWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
        super.onStart();
    }

    /**
     * EventBus calls this for each FlagHolder posted while the dialog is registered; a false
     * enabled flag closes it.
     */
    public void onEvent(FlagHolder flags) {
        if (!flags.enabled) {
            dismissAllowingStateLoss();
        }
    }
}
