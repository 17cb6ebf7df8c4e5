/*
 * Shows MainRecordListFragment in the content frame under a toolbar titled with the history-record
 * string. Both the system back key and the toolbar arrow leave through finishSlideRight.
 */
package com.norladex.comCommunity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norladex.comCommunity.fragment.RecordList.MainRecordListFragment;

import app.ui.BaseActivity;

/**
 * 歷史紀錄頁面
 */
public class RecordListActivity extends BaseActivity {

    @Override
    public void onBackPressed() {
        finishSlideRight();
        super.onBackPressed();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            MainRecordListFragment firstStageFragment = new MainRecordListFragment();
            FragmentManager fragManager = getSupportFragmentManager();
            FragmentTransaction fragTran = fragManager.beginTransaction();
            fragTran.add(R.id.contentFrame,firstStageFragment);
            fragTran.commit();
        }

        // Toolbar
        setToolbarOffset(false);
        // Cleared first, then replaced through toolbarState.setTitle below.
        toolbarState.toolbar.setTitle("");

        toolbarState.toolbar.setNavigationIcon(R.drawable.ic_nav_back_main);
        toolbarState.toolbar.setNavigationOnClickListener(view -> {finishSlideRight();});

        toolbarState.setTitle(getString(R.string.history_record));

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
        // Uses the message screen's layout, which provides the contentFrame container that the
        // fragment is added to.
        return R.layout.activity_message;
    }
}
