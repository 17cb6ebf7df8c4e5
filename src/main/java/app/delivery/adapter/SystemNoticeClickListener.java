/*
 * Forwards a tap on a notice row to the listener of the adapter held by the row's holder, passing
 * the notice captured at construction. The listener is read when the tap happens, and taps are
 * ignored while it is null.
 */
package app.delivery.adapter;

import android.view.View;

import com.norladex.comCommunity.model.systemNotice.SystemNotice;

/**
 * Custom {@link View.OnClickListener} for each {@link SystemNotice} click.
 */
public class SystemNoticeClickListener implements View.OnClickListener {

    public final SystemNoticeAdapter.NoticeViewHolder holder;
    public final SystemNotice notice;

    /**
     * Constructor
     */
    public SystemNoticeClickListener(final SystemNoticeAdapter.NoticeViewHolder holder, final SystemNotice notice) {
        this.holder = holder;
        this.notice = notice;
    }

    @Override
    public void onClick(View view) {
        if (null != holder.adapter.listener) {
            holder.adapter.listener.onNoticeClicked(notice);
        }
    }
}
