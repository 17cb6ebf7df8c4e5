package app.main.shared.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

import app.model.action.Action;

/**
 * Pages of the delivery home pager: each tab's fragment is built from its class name (content)
 * and extras, like MessageFragment's pager.
 */
public class DeliveryTabAdapter extends FragmentPagerAdapter {
    public Context context;
    public ArrayList<Action> tabs;

    public DeliveryTabAdapter(FragmentManager fm, Context context, ArrayList<Action> tabs) {
        super(fm);
        this.context = context;
        this.tabs = tabs;
    }

    @Override
    public Fragment getItem(int position) {
        return Fragment.instantiate(context, tabs.get(position).content, tabs.get(position).extras);
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).title;
    }
}
