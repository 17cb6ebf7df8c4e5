/*
 * Tracks the selected tab of the message page and clears the badge preference of the tab just
 * opened: position 0 turns off the system notice badge, position 1 the push content badge. Any
 * other position only records the tab. Badges are refreshed after every selection, once the
 * preference has been written.
 */
package app.fragment.push;

import androidx.viewpager.widget.ViewPager;

import com.norladex.comCommunity.fragment.MessageFragment;

import app.update.Prefs;

public class PageChangeListener implements ViewPager.OnPageChangeListener {

    public final MessageFragment fragment;

    public PageChangeListener(MessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int position) {
        fragment.currentTab = position;
        switch (position) {
            case 0:
                Prefs.putBoolean(fragment.getContext(), "PREF_SYSTEM_NOTICE_NEED_SHOW_BADGE", false);
                break;
            case 1:
                Prefs.putBoolean(fragment.getContext(), "PREF_SYSTEM_PUSH_CONTENT_NEED_SHOW_BADGE", false);
                break;
        }
        fragment.updateBadges();
    }

    @Override
    public void onPageScrolled(int positionl, float positionOffset, int positionOffsetPixels1) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
