package app.groupbuy.page;

import app.cache.CacheEntry;
import app.callback2.ResultCallback;
import app.community.api.ApiClient;

/**
 * Stores the closing tolerance (TOBUY_ORDER_CLOSING_TOLERANCE_MINUTES) as the gap and then attaches the date and time click handlers.
 */
public class PageClickBinder implements ResultCallback {
	public final GroupBuySetTimeHolder holder;
	public PageClickBinder(GroupBuySetTimeHolder a) {
		this.holder = a;
	}
	
	@Override
	public void onResult(boolean successful, Object result, ApiClient.ApiError error) {
		CacheEntry timeEntry = (CacheEntry) result;
		// On failure the previous gapMinutes is kept, and the handlers are attached anyway.
		if (successful) {
			holder.gapMinutes = (Integer) timeEntry.value;
		}
		GroupBuySetTimeHolder outer = holder;
		outer.deadlineDateContainer.setOnClickListener(view -> outer.onDeadlineTimeClick(view));
		outer.expectedDateContainer.setOnClickListener(view -> outer.onExpectedDateClick(view));
		outer.deadlineTimeContainer.setOnClickListener(view -> outer.onExpectedTimeClick(view));
		outer.expectedTimeContainer.setOnClickListener(view -> outer.onCancelTimeClick(view));
	}
}
