/*
 * Gives fragments one inflated root view, a ViewAnimations helper bound to it, text lookup and
 * slide-in activity launches. onCreateView inflates the root without a parent, clears the helper
 * and rebuilds it, so after the first inflation getHelper wraps the current root. getContext
 * prefers the host activity, then the root view's context, so lookups still work while detached
 * once a view exists.
 */
package com.norladex.comCommunity.kotlin.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.kotlin.compose.ViewModelFragment;

import app.analytics.AppConfig;
import app.analytics.ViewAnimations;
import app.point.ui.BaseToolbarActivity;

/**
 * Fragment base that inflates its own root layout and keeps it in rootView, so the animation
 * helper and context lookups work even before or after the fragment is attached.
 */
public abstract class BaseFragment extends ViewModelFragment {

    public ViewGroup rootView;
    public ViewAnimations helper;
    /**
     * Created lazily from rootView; onCreateView rebuilds it for each newly inflated root view.
     */
    public ViewAnimations getHelper() {
        // The outer test skips the lock once the helper is built; the inner test stops two threads
        // that both saw null from each creating one. Called before onCreateView, it builds the
        // helper around a null rootView.
        if (helper == null) {
            synchronized (BaseFragment.class) {
                if (helper == null)
                    helper = new ViewAnimations(rootView);
            }
        }
        return helper;
    }

    public String lookupText(String key) {
        // A value in AppConfig's strings map wins over the Android resource, and its literal
        // backslash-n pairs become real newlines, so "a\\nb" comes back as two lines.
        if (AppConfig.getInstance().strings.get(key) == null) {
            try {
                String packageName = getContext().getPackageName();
                // A detached fragment gets an empty string, and so does a key with no matching
                // resource, since getString on the resulting id throws and the catch returns
                // empty.
                if (isDetached() || isRemoving() || !isAdded()) {
                    return "";
                }
                int resId = getContext().getResources().getIdentifier(key, "string", packageName);
                return getContext().getString(resId);
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        } else
            return AppConfig.getInstance().strings.get(key).replace("\\n", "\n");
    }

    @NonNull
    @Override
    public Context getContext() {
        Activity activity = getActivity();
        if (activity != null) return activity;

        if (rootView != null) return rootView.getContext();

        return super.getContext();
    }

    public void openIntentWithSlide(Intent intent) {
        if (getActivity() == null)
            return;
        try {
            // A host that is not a BaseToolbarActivity throws here, and the catch means the intent
            // is never started.
            BaseToolbarActivity activity = (BaseToolbarActivity) getActivity();
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.rootView = (ViewGroup)inflater.inflate(R.layout.fragment_point, null);
        this.helper = null;
        getHelper(); // make sure helper is ready with the proper container
        return this.rootView;
    }
}
