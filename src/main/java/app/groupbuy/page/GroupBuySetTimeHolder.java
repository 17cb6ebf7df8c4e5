/*
 * Drives the group-buy page where the user picks a delivery (expected) day and time slot and a
 * join deadline, keeping the deadline no later than what computeDeadline derives from the expected
 * time. bind loads a DeliveryCheckoutInfo, seeds both dates and fills every label; the click
 * handlers open day, time or slot pickers whose callbacks update expectedDate or deadline, call
 * updateAlert and rerun the validators. updateAlert refreshes serviceTimes and arrivalText through
 * updateServiceTimes, and the validators read serviceTimes and groupBuy, so bind must run before
 * any picker or check. Each validator recolors its own label and alertText, so alertText's color
 * reflects whichever check ran last.
 */
package app.groupbuy.page;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.dialog.TimeIntervalPickerDialog;
import com.norladex.comCommunity.model.delivery.DeliveryGroupBuy;
import com.norladex.comCommunity.model.delivery.DeliveryStore;
import com.norladex.comCommunity.model.delivery.ServiceTime;

import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import app.helper.HttpHelper;
import app.ui.dialog.DayPickerDialog;
import app.ui.dialog.RemindTimeDialog;
import app.community.api.ApiClient;
import app.community.storage.ToBuyApi;
import app.cache.EntryCache;
import app.cache.CacheEntry;
import app.callback.ThemeUtils;
import app.callback2.ResultCallback;
import app.analytics.AnalyticsLogger;

import app.update.DateUtils;

public class GroupBuySetTimeHolder implements GroupBuyPagerAdapter.PageItem {
    /**
     * rangeEnd and rangeStart bound the accepted expected dates in isWithinRange and clip the
     * store's slots in updateServiceTimes; the same Date objects, not copies, are handed to
     * listener.onRangeChanged.
     */
    public final Date rangeEnd = new Date();
    public View deadlineDateContainer;
    public FragmentManager fragmentManager;
    public RangeChangeListener listener;
    public int mainColor;
    public TextView alertText;
    /**
     * Text form of serviceTimes, rebuilt by updateServiceTimes and shown by updateAlert after the
     * arrival label; empty until the first update.
     */
    public String arrivalText = "";
    public View rootView;
    /**
     * Set by bind; must be non-null before any picker, validator or updateAlert runs.
     */
    public Date expectedDate;
    /**
     * Minutes passed as the gap to the slot computations; showIntervalPicker also adds it to the
     * store's current gap to find the earliest pickable time.
     */
    public int gapMinutes = 15;
    /**
     * Set by bind and changed only through the setters and syncDeadline; must be non-null before
     * the deadline checks.
     */
    public Date deadline;
    public TextView deadlineDateText;
    public View deadlineTimeContainer;
    public TextView deadlineTimeText;
    public View expectedTimeContainer;
    public View expectedDateContainer;
    public DeliveryGroupBuy.DeliveryCheckoutInfo groupBuy;
    public TextView nextText;
    public TextView expectedDateText;
    public TextView expectedTimeText;
    /**
     * Default of 48 kept unless the cached GROUPBUY_MAX_EXPECTED_HOUR entry loads; here it is only
     * forwarded to listener, not used in any check.
     */
    public int maxExpectedHour = 48;
    public final Date rangeStart = new Date();
    /**
     * Null until updateServiceTimes runs; an empty list means no selectable slot remains on the
     * chosen day, which fails isExpectedDateValid and getSelectionStatus.
     */
    public ArrayList<ServiceTime> serviceTimes;
    public TextView titleText;
    public int warningColor;
    public int textColor;

    public GroupBuySetTimeHolder(ViewGroup viewGroup, FragmentManager fragmentManager) {
        this.rootView = HttpHelper.inflate(viewGroup, R.layout.page_group_buy_set_time, viewGroup, false);
        this.mainColor = ThemeUtils.resolveColor(viewGroup.getContext(), R.attr.colorMain);
        this.warningColor = ThemeUtils.resolveColor(viewGroup.getContext(), R.attr.colorWarning);
        this.textColor = ThemeUtils.resolveColor(viewGroup.getContext(), R.attr.colorText);

        this.fragmentManager = fragmentManager;
        this.alertText = (TextView) this.rootView.findViewById(R.id.alertTextView);
        this.deadlineDateText = (TextView) this.rootView.findViewById(R.id.deadlineDateTextView);
        this.deadlineDateContainer = this.rootView.findViewById(R.id.deadlineDateContainer);
        this.deadlineTimeText = (TextView) this.rootView.findViewById(R.id.deadlineTimeTextView);
        this.deadlineTimeContainer = this.rootView.findViewById(R.id.deadlineTimeContainer);
        this.expectedTimeContainer = this.rootView.findViewById(R.id.expectedTimeContainer);
        this.expectedTimeText = (TextView) this.rootView.findViewById(R.id.expectedOrCancelTimeTextView);
        this.expectedDateText = (TextView) this.rootView.findViewById(R.id.expectedDateTextView);
        this.expectedDateContainer = this.rootView.findViewById(R.id.expectedDateContainer);
        this.nextText = (TextView) this.rootView.findViewById(R.id.nextTextView);
        this.titleText = (TextView) this.rootView.findViewById(R.id.titleTextView);

        // The two cache loads run in sequence: the tolerance entry is requested only from inside
        // the first callback, whatever that load's outcome, and its result goes to PageClickBinder
        // with this holder.
        String tag = "GROUPBUY_MAX_EXPECTED_HOUR";
        EntryCache.getInstance().load(tag, false, new ResultCallback() {
            @Override
            public void onResult(boolean success, Object obj, ApiClient.ApiError apiError) {
                CacheEntry localCacheEntry = (CacheEntry) obj;
                // On failure maxExpectedHour keeps its default; on success the cached value is
                // cast to Integer.
                if (success) {
                    maxExpectedHour = (Integer) localCacheEntry.value;
                }
                String orderTag = "TOBUY_ORDER_CLOSING_TOLERANCE_MINUTES";
                EntryCache.getInstance().load(orderTag, false, new PageClickBinder(GroupBuySetTimeHolder.this));
            }
        });
    }

    /**
     * Moves deadline to the latest allowed moment for the current expectedDate by setting time and
     * then date from the same Date, so both parts come from it; callers invoke it only after both
     * expected checks pass.
     */
    public static void syncDeadline(GroupBuySetTimeHolder holder) {
        Date deadline = holder.computeDeadline(holder.expectedDate);
        if (deadline != null) {
            holder.setDeadlineTime(deadline);
            holder.setDeadlineDate(deadline);
        }
    }

    /**
     * The new value goes second to mergeDateTime and the current deadline first, the reverse of
     * setDeadlineDate, so this setter and that one combine the same pair in opposite order.
     */
    public void setDeadlineTime(Date deadline) {
        this.deadline = DateUtils.mergeDateTime(this.deadline, deadline);
        this.deadlineTimeText.setText(DateUtils.formatTime(this.deadline));
    }

    /**
     * Picked day first and current expectedDate second, the same order as setDeadlineDate; the
     * label then shows the day.
     */
    public void setExpectedDate(Date date) {
        this.expectedDate = DateUtils.mergeDateTime(date, this.expectedDate);
        this.expectedDateText.setText(DateUtils.formatDayLabel(this.expectedDate));
    }

    @Override
    public View getView() {
        return this.rootView;
    }

    /**
     * Stops at the first failing expected-date or expected-time check, leaving later labels with
     * their old color; the non-short-circuit & makes both deadline checks run so both deadline
     * labels are recolored.
     */
    public boolean isInputValid() {
        if (!isExpectedDateValid()) {
            return false;
        }
        if (!isExpectedTimeValid()) {
            return false;
        }
        return isDeadlineValid() & isDeadlineTimeValid();
    }

    /**
     * Fails when deadline lies after the latest allowed deadline for expectedDate; only the date
     * label and alertText are recolored.
     */
    public boolean isDeadlineValid() {
        // Comparison is in whole minutes: a deadline of 18:30:45 against a limit of 18:30:10 falls
        // in the same minute and passes.
        if (computeDeadline(this.expectedDate) == null || this.deadline.getTime() / 60000L > computeDeadline(this.expectedDate).getTime() / 60000L) {
            this.deadlineDateText.setTextColor(this.warningColor);
            this.alertText.setTextColor(this.warningColor);
            return false;
        }
        this.deadlineDateText.setTextColor(this.mainColor);
        this.alertText.setTextColor(this.textColor);
        return true;
    }

    /**
     * Same upper bound as isDeadlineValid plus the current minute as a lower bound, so a deadline
     * already past fails; recolors the time label instead of the date label.
     */
    public boolean isDeadlineTimeValid() {
        if (computeDeadline(this.expectedDate) == null || this.deadline.getTime() / 60000L > computeDeadline(this.expectedDate).getTime() / 60000L || this.deadline.getTime() / 60000L < new Date().getTime() / 60000L) {
            this.deadlineTimeText.setTextColor(this.warningColor);
            this.alertText.setTextColor(this.warningColor);
            return false;
        }
        this.deadlineTimeText.setTextColor(this.mainColor);
        this.alertText.setTextColor(this.textColor);
        return true;
    }

    /**
     * Only tests that at least one slot survived updateServiceTimes; passing resets alertText to
     * the plain text color even if an earlier check had set the warning color.
     */
    public boolean isExpectedDateValid() {
        if (this.serviceTimes.size() == 0) {
            this.expectedDateText.setTextColor(this.warningColor);
            this.alertText.setTextColor(this.warningColor);
            return false;
        }
        this.expectedDateText.setTextColor(this.mainColor);
        this.alertText.setTextColor(this.textColor);
        return true;
    }

    /**
     * Requires expectedDate to be open for both store and region, inside a service slot, and
     * inside [rangeStart, rangeEnd].
     */
    public boolean isExpectedTimeValid() {
        if (isDateServiceable(this.expectedDate) && isWithinRange(this.expectedDate)) {
            this.expectedTimeText.setTextColor(this.mainColor);
            this.alertText.setTextColor(this.textColor);
            return true;
        }
        this.expectedTimeText.setTextColor(this.warningColor);
        this.alertText.setTextColor(this.warningColor);
        return false;
    }

    /**
     * Store and region closures are checked first; isInServiceTimes, called with 0 as its last
     * argument, is reached only when neither closure applies.
     */
    public final boolean isDateServiceable(Date date) {
        Boolean stopServiceInStore = ToBuyApi.isNotServiceIn(date, this.groupBuy.store.notServiceIn);
        Boolean stopServiceInRegion = ToBuyApi.isNotServiceIn(date, this.groupBuy.store.currentRegion.notServiceIn);
        if (stopServiceInStore || stopServiceInRegion) {
            return false;
        }
        return ToBuyApi.isInServiceTimes(date, this.serviceTimes, 0);
    }

    /**
     * Refuses to open while the expected date or time is invalid; the non-short-circuit | runs
     * both checks so both labels are recolored before the toast.
     */
    public void showDeadlinePicker() {
        boolean expectedDateValid = isExpectedDateValid();
        boolean expectedTimeValid = isExpectedTimeValid();
        if (!expectedDateValid | !expectedTimeValid) {
            String message = this.rootView.getContext().getString(R.string.prompt_expected_time_not_vaild_first);
            Toast.makeText(this.rootView.getContext(), message, 0).show();
            return;
        }
        // Recolors the deadline labels for the current value before the dialog opens; the results
        // are ignored.
        isDeadlineValid();
        isDeadlineTimeValid();
        Date now = new Date();

        // Computed once when the dialog opens and reused in the confirm callback's message, so it
        // does not follow later changes.
        final Date maxDate = this.computeDeadline(this.expectedDate);
        // The dialog receives its own Date object rather than the deadline field itself, bounded
        // below by now and above by maxDate.
        Date date = new Date(this.deadline.getTime());
        DayPickerDialog dialog = new DayPickerDialog(this.rootView.getContext(), date, now, maxDate, new DayPickerDialog.DateSelectListener() {
            @Override
            public void onDateChanged(Date date) {
            }

            @Override
            public void onDateConfirmed(Date date) {
                // Applies the picked day, refreshes the alert, then runs both deadline checks
                // through &=, which does not short-circuit, before deciding on the range toast.
                setDeadlineDate(date);
                updateAlert(groupBuy.store, expectedDate, getSelectionStatus());
                boolean deadlineValid = true;
                deadlineValid &= isDeadlineValid();
                deadlineValid &= isDeadlineTimeValid();
                if (!deadlineValid) {
                    String format = DateUtils.dateTimeFormat.format(maxDate);
                    showFormattedToast(R.string.prompt_deadline_time_should_in_range, format);
                }
            }

            @Override
            public void onDateCancelled(Date date) {
            }
        });
        dialog.show();
    }

    /**
     * Passes the same expected-date and expected-time gate as showDeadlinePicker, then opens the
     * time dialog over a copy of deadline, bounded by now and the latest allowed deadline.
     */
    public void showExpectedTimePicker() {
        boolean expectedDateValid = isExpectedDateValid();
        boolean expectedTimeValid = isExpectedTimeValid();
        if (!expectedDateValid | !expectedTimeValid) {
            showToast(R.string.prompt_expected_time_not_vaild_first);
            return;
        }
        isDeadlineValid();
        isDeadlineTimeValid();
        Date now = new Date();

        final Date maxDate = this.computeDeadline(this.expectedDate);
        Date date = new Date(this.deadline.getTime());

        // RemindTimeOkListener applies the picked time and reports maxDate as the latest allowed.
        RemindTimeDialog dialog = new RemindTimeDialog(this.rootView.getContext(), date, now, maxDate, new RemindTimeListener(this, maxDate));
        dialog.show();
    }

    /**
     * The time dialog's listener: RemindTimeOkListener applies the picked time to holder and
     * reports deadline, the latest allowed time, when the pick falls outside the range.
     */
    public static class RemindTimeListener implements RemindTimeDialog.TimeSelectionListener {
        /**
         * The holder to update and the latest allowed deadline captured when the dialog opened.
         */
        public final GroupBuySetTimeHolder holder;
        public final Date deadline;

        public RemindTimeListener(GroupBuySetTimeHolder holder, Date deadline) {
            this.holder = holder;
            this.deadline = deadline;
        }
    }

    public void showExpectedDatePicker() {
        // Refreshing the alert first makes serviceTimes match the current expected date before the
        // dialog opens; the dialog is bounded by rangeStart and rangeEnd.
        updateAlert(this.groupBuy.store, this.expectedDate, getSelectionStatus());
        Date date = new Date(this.expectedDate.getTime());
        DayPickerDialog dialog = new DayPickerDialog(this.rootView.getContext(), date, this.rangeStart, this.rangeEnd, new DayPickerDialog.DateSelectListener() {
            @Override
            public void onDateChanged(Date date) {
                // While scrolling, the day is applied and the deadline resynced only when both
                // expected checks pass; && stops at the first failure and no toast is shown.
                setExpectedDate(date);
                updateAlert(groupBuy.store, expectedDate, getSelectionStatus());
                boolean valid = isExpectedDateValid() && isExpectedTimeValid();
                if (valid) {
                    syncDeadline(GroupBuySetTimeHolder.this);
                    isDeadlineValid();
                    isDeadlineTimeValid();
                }
            }

            @Override
            public void onDateConfirmed(Date date) {
                // On confirm a failure produces a toast naming the check that failed; the deadline
                // follows only when both pass.
                setExpectedDate(date);
                updateAlert(groupBuy.store, expectedDate, getSelectionStatus());
                boolean valid = isExpectedDateValid();
                if (valid) {
                    valid &= isExpectedTimeValid();
                    if (valid) {
                        syncDeadline(GroupBuySetTimeHolder.this);
                        isDeadlineValid();
                        isDeadlineTimeValid();
                    } else {
                        showToast(R.string.prompt_expected_time_not_vaild);
                    }
                } else {
                    showToast(R.string.prompt_expected_date_not_vaild);
                }
            }

            @Override
            public void onDateCancelled(Date date) {
                // Cancel still applies the date the dialog reports and takes the same path as
                // confirm.
                setExpectedDate(date);
                updateAlert(groupBuy.store, expectedDate, getSelectionStatus());
                boolean valid = isExpectedDateValid();
                if (valid) {
                    valid &= isExpectedTimeValid();
                    if (valid) {
                        syncDeadline(GroupBuySetTimeHolder.this);
                        isDeadlineValid();
                        isDeadlineTimeValid();
                    } else {
                        showToast(R.string.prompt_expected_time_not_vaild);
                    }
                } else {
                    showToast(R.string.prompt_expected_date_not_vaild);
                }
            }
        });
        dialog.show();
    }

    public void showIntervalPicker() {
        updateAlert(this.groupBuy.store, this.expectedDate, getSelectionStatus());
        TimeIntervalPickerDialog dialog = new TimeIntervalPickerDialog();
        Date now = new Date();
        ArrayList<ServiceTime> service = this.serviceTimes;
        // Later of expectedDate and now plus the store's current gap plus gapMinutes: at 10:00
        // with a store gap of 30 and gapMinutes 15, an expectedDate of 10:30 opens at 10:45.
        Date time = new Date(Math.max(this.expectedDate.getTime(), now.getTime() + (this.groupBuy.store.getExpectedGapNow() + this.gapMinutes) * 60000));
        final TimeIntervalPickerDialog.Listener listener = new DeliveryFormListener() {
            @Override
            public void onOkClicked(Date date) {
                // The picked slot is the expected (delivery) time.
                expectedDate = DateUtils.mergeDateTime(expectedDate, date);
                // Only the slot label and alert are refreshed; deadline keeps its value until
                // another step resyncs it.
                expectedTimeText.setText(DateUtils.formatTimeSlot(expectedDate));
                updateAlert(groupBuy.store, expectedDate, getSelectionStatus());
            }

            @Override
            public void onDatePicked(Date date) {

            }

            @Override
            public void onCancelClicked() {

            }
        };
        // Separate Date objects, so currentDate and selectedDate are distinct instances.
        dialog.currentDate = new Date(time.getTime());
        dialog.selectedDate = new Date(time.getTime());
        dialog.listener = listener;
        dialog.serviceTimes = service;
        dialog.setStyle(1, 0);
        dialog.show(this.fragmentManager, TimeIntervalPickerDialog.class.getName());
    }

    /**
     * Returns only -1 or 1: -1 when expectedDate is closed, outside a slot or the range, or the
     * day has no slots left.
     */
    public final int getSelectionStatus() {
        if (!isDateServiceable(this.expectedDate) || !isWithinRange(this.expectedDate)) {
            return -1;
        }
        return this.serviceTimes.size() == 0 ? -1 : 1;
    }


    /**
     * Finds the latest deadline for an expected time: the display slot matching the expected time
     * bounds a window, the window is cut into half-hour steps, and the latest step whose expected
     * gap still reaches the expected time decides the result.
     */
    public final Date computeDeadline(Date selectedExpectedDate) {
        Date now = new Date();
        DeliveryGroupBuy.DeliveryCheckoutInfo groupBuy = this.groupBuy;
        Date date = selectedExpectedDate;
        Date service = DateUtils.normalizeDate(date);
        int gap = this.gapMinutes;
        DeliveryStore deliveryStore = groupBuy.store;

        HashMap<String, ArrayList<ServiceTime>> arrayListHashMap = ToBuyApi.computeSelectableTimes(date, service,
                deliveryStore.serviceTimes,
                deliveryStore.storeExpectedGap,
                deliveryStore.currentRegion.serviceTimes,
                deliveryStore.currentRegion.expectedGaps,
                deliveryStore.suspendTimeList,
                gap);

        // The second loop pairs a selectable slot with the display slot at the same index in these
        // two lists.
        ArrayList<ServiceTime> displayTimes = arrayListHashMap.get("DISPLAY_TIMES_CORRESPOND_TO_SELECTABLE_TIMES");
        ArrayList<ServiceTime> selectableTimes = arrayListHashMap.get("SELECTABLE_SERVICE_TIMES_FROM_CURRENT_TIME");

        ServiceTime servTime;
        // find the selectable slot that contains the expected date
        ServiceTime routeContainExpectedTimeInDisplayTime = null;
        // Both bounds are inclusive in whole minutes; the first slot containing the expected time
        // wins.
        for (int i = 0; i < selectableTimes.size(); i++) {
            servTime = selectableTimes.get(i);
            Date time1 = servTime.time.get(0);
            Date time2 = servTime.time.get(1);
            // exp should in [st, et]
            if (date.getTime() / 60000L < time1.getTime() / 60000L || date.getTime() / 60000L > time2.getTime() / 60000L) {
                continue;
            }
            routeContainExpectedTimeInDisplayTime = servTime;
            break;
        }
        ServiceTime displayRoute = null;
        if (routeContainExpectedTimeInDisplayTime != null) {
            // Looks for the selectable slot whose end Date is the same object as the matched
            // slot's end and takes the display slot at that index.
            for (int i = 0; i < selectableTimes.size(); i++) {
                servTime = selectableTimes.get(i);
                Date time = servTime.time.get(1);
                if (routeContainExpectedTimeInDisplayTime.time.get(1) == time) {
                    displayRoute = displayTimes.get(i);
                    break;
                }
            }
        }

        if (displayRoute == null) {
            // No slot contains the expected time, so the current moment is returned.
            return now;
        }

        Date st = displayRoute.time.get(0);
        Date et = displayRoute.time.get(1);

        Date sdt = new Date(Math.max(st.getTime(), now.getTime())); // sdt should be later than now
        Date edt = new Date(Math.min(et.getTime(), date.getTime())); // edt should be earlier than the expected date

        ArrayList<ServiceTime> serviceTimes = new ArrayList();
        Calendar instance = Calendar.getInstance();
        instance.setTime(date);
        // Builds 48 half-hour steps over the expected day, each 29 minutes long: step 21 starts at
        // 10:30 and ends at 10:59; fields 11 and 12 are HOUR_OF_DAY and MINUTE, and seconds keep
        // the expected date's values.
        for (int i = 0; i < 48; i++) {
            instance.set(11, i / 2);
            instance.set(12, i % 2 == 0 ? 0 : 30);
            Date date2 = new Date(instance.getTime().getTime());
            Date date3 = new Date(date2.getTime() + 1740000);
            ServiceTime slot = ToBuyApi.createServiceTime(date2, date3);
            serviceTimes.add(slot);
        }
        ArrayList<ServiceTime> serviceTimes1 = new ArrayList<>();
        serviceTimes1.add(ToBuyApi.createServiceTime(sdt, edt));
        // Keeps only the steps overlapping [sdt, edt].
        ArrayList<ServiceTime> candidates = ToBuyApi.intersectServiceTimes(serviceTimes, serviceTimes1, true);
        // Scans from the latest step back: with expected 12:00 and a 45-minute gap, the 11:30 step
        // fails since 12:15 is past 12:00; the 11:00 step passes, its deadline 11:15 lies outside
        // 11:00–11:29, so 11:29 is returned.
        for (int i = candidates.size() - 1; i >= 0; i--) {
            ServiceTime servTimei = candidates.get(i);
            Date time1 = servTimei.time.get(0);
            if (time1.getTime() / 60000L + groupBuy.store.getExpectedGapAt(time1) <= date.getTime() / 60000L) {
                Date deadline = new Date(date.getTime() - groupBuy.store.getExpectedGapAt(time1) * 60000);
                ArrayList<ServiceTime> serviceTimes2 = new ArrayList<>();
                serviceTimes2.add(servTimei);
                if (ToBuyApi.containsDate(deadline, serviceTimes2)) {
                    return deadline;
                }
                if (servTimei.time.get(1) != null) {
                    return servTimei.time.get(1);
                }
            }
        }
        // No step leaves enough gap before the expected time, so the window start is returned.
        return sdt;
    }

    public void bind(DeliveryGroupBuy.DeliveryCheckoutInfo groupBuy) {
        // Saved times are restored, as copies, only when both updatedTime and createdTime are
        // present; otherwise a default expected time and its deadline are derived.
        Date updatedTime = groupBuy.updatedTime; // deadline
        Date expectedTime = groupBuy.createdTime;
        // Assigned before the default branch because computeDeadline reads this.groupBuy.
        this.groupBuy = groupBuy;
        if (updatedTime != null && expectedTime != null) {
            this.deadline = new Date(updatedTime.getTime());
            this.expectedDate = new Date(expectedTime.getTime());
        } else {
            // align to a quarter-hour boundary, then add five minutes
            long expectMili = new Date().getTime() + this.groupBuy.store.getExpectedGapNow() * 60000 + 899999 + 900000;
            long expectLog = expectMili % 900000L;
            long expectTime = expectMili - expectLog + 300000;
            this.expectedDate = new Date(expectTime);
            this.deadline = computeDeadline(this.expectedDate);
        }

        setDeadlineDate(this.deadline);
        setDeadlineTime(this.deadline);

        setExpectedDate(this.expectedDate);

        Date exp = this.expectedDate;
        // Merging expectedDate with itself takes day and time from one value; the slot label is
        // then written from it.
        this.expectedDate = DateUtils.mergeDateTime(exp, exp);
        this.expectedTimeText.setText(DateUtils.formatTimeSlot(exp));

        if (this.listener != null) {
            this.listener.onRangeChanged(this.rangeStart, this.rangeEnd, this.maxExpectedHour);
        }
        // serviceTimes must be filled before isInputValid, which reads it.
        updateServiceTimes(this.groupBuy.store, this.expectedDate);
        updateAlert(this.groupBuy.store, this.expectedDate, getSelectionStatus());

        // Called to color the labels; the result is discarded.
        isInputValid();
    }

    /**
     * Inclusive on both ends in whole minutes; the +0 and -0 leave the bounds unchanged.
     */
    public boolean isWithinRange(Date date) {
        return date.getTime() / 60000L <= this.rangeEnd.getTime() / 60000L + 0 && date.getTime() / 60000L >= this.rangeStart.getTime() / 60000L - 0;
    }

    /**
     * Each click handler logs its analytics event and then opens one picker.
     */
    public void onDeadlineTimeClick(View view) {
        AnalyticsLogger.logEvent(this.rootView.getContext(), AnalyticsLogger.groupBuyTimeSetJoinDeadlineDayEvent);
        showDeadlinePicker();
    }

    public void onExpectedDateClick(View view) {
        AnalyticsLogger.logEvent(this.rootView.getContext(), AnalyticsLogger.groupBuyTimeSetDelDayEvent);
        showExpectedDatePicker();
    }

    public void onExpectedTimeClick(View view) {
        AnalyticsLogger.logEvent(this.rootView.getContext(), AnalyticsLogger.groupBuyTimeSetJoinDeadlineTimeEvent);
        showExpectedTimePicker();
    }

    public void onCancelTimeClick(View view) {
        AnalyticsLogger.logEvent(this.rootView.getContext(), AnalyticsLogger.groupBuyTimeSetDelTimeEvent);
        showIntervalPicker();
    }

    /**
     * The given listener runs only when every check passes; otherwise a toast is shown and the
     * labels keep the colors the checks set.
     */
    public void onNextClick(View.OnClickListener listener, View view) {
        updateAlert(this.groupBuy.getStore(), this.expectedDate, getSelectionStatus());
        if (!isInputValid()) {
            showToast(R.string.remind_select_time_error);
        } else {
            listener.onClick(view);
        }
    }

    /**
     * Builds the alert line: day prefix, then either a no-service notice or the arrival slots
     * followed by the latest deadline or a prompt, depending on status.
     */
    public void updateAlert(DeliveryStore store, Date date, int status) {
        if (this.listener != null) {
            this.listener.onRangeChanged(this.rangeStart, this.rangeEnd, this.maxExpectedHour);
        }
        // Must run first: the empty-slot check and arrivalText used below come from this refresh.
        updateServiceTimes(store, date);
        String sb;
        Boolean closeServiceInStore = ToBuyApi.isNotServiceIn(date, store.notServiceIn);
        Boolean closeServiceInRegion = ToBuyApi.isNotServiceIn(date, this.groupBuy.store.currentRegion.notServiceIn);
        // The prefix is the literal today label for today's date, otherwise the date in
        // dateFormat.
        String format = DateUtils.isToday(date) ? "今天" : DateUtils.dateFormat.format(date);
        if (closeServiceInStore || closeServiceInRegion || this.serviceTimes.size() == 0) {
            sb = HttpHelper.newStringBuilder(format)
                    .append(this.rootView.getContext().getString(R.string.no_service_hour_today))
                    .toString();
        } else {
            sb = HttpHelper.newStringBuilder(format)
                    .append(this.rootView.getContext().getString(R.string.arrival_time))
                    .append("：")
                    .append(this.arrivalText)
                    .toString();
            // status 1 appends the latest deadline (today label plus time, or full date and time);
            // -1 appends a prompt to pick a valid delivery time.
            if (status != -1) {
                if (status == 1) {
                    Date d2 = computeDeadline(this.expectedDate);
                    if (d2 != null) {
                        sb = HttpHelper.newStringBuilder(sb).append(this.rootView.getContext().getString(R.string.last_groupbuy_deadline, DateUtils.isToday(d2) ? HttpHelper.newStringBuilder("今天 ").append(DateUtils.timeFormat.format(d2)).toString() : DateUtils.dateTimeFormat.format(d2))).toString();
                    }
                }
            } else {
                sb = HttpHelper.newStringBuilder(sb).append(this.rootView.getContext().getString(R.string.please_enter_delivery_time_vaild)).toString();
            }
        }
        this.alertText.setText(sb);
        this.alertText.setVisibility(View.VISIBLE);
    }

    public void showToast(int stringId) {
        Toast.makeText(this.rootView.getContext(), stringId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Fills the resource string's placeholders with the arguments through String.format.
     */
    public void showFormattedToast(int stringId, Object... objectArr) {
        String format = String.format(this.rootView.getContext().getString(stringId), objectArr);
        Toast.makeText(this.rootView.getContext(), format, Toast.LENGTH_SHORT).show();
    }

    /**
     * Clips the store's selectable slots for date to the single slot [rangeStart, rangeEnd] and
     * caches the result and its text form.
     */
    public void updateServiceTimes(DeliveryStore store, Date date) {
        ArrayList<Date> range = new ArrayList<>();
        range.add(this.rangeStart);
        range.add(this.rangeEnd);
        ArrayList<ServiceTime> serviceTime = new ArrayList<>();
        ServiceTime timeSlot = new ServiceTime();
        timeSlot.time = range;
        serviceTime.add(timeSlot);
        ArrayList<ServiceTime> times = (ArrayList) store.getServiceTimeMap(date, this.gapMinutes).get("SELECTABLE_SERVICE_TIMES_FROM_CURRENT_TIME");
        this.serviceTimes = ToBuyApi.intersectServiceTimes(times, serviceTime, false);
        this.arrivalText = ToBuyApi.formatServiceTimes(this.serviceTimes);
    }

    public void setDeadlineDate(Date date) {
        // Argument first and current deadline second, mirroring setExpectedDate.
        this.deadline = DateUtils.mergeDateTime(date, this.deadline);
        this.deadlineDateText.setText(DateUtils.formatDayLabel(this.deadline));
    }

    /**
     * Receives the live rangeStart and rangeEnd objects and maxExpectedHour each time bind or
     * updateAlert runs.
     */
    public interface RangeChangeListener {
        void onRangeChanged(Date start, Date end, int maxExpectedHour);
    }

    /** What TimeIntervalPickerDialog reports: cancel, each scrolled-to slot, and the confirmed slot. */
    public interface DeliveryFormListener extends TimeIntervalPickerDialog.Listener {
        void onCancelClicked();
        void onDatePicked(Date date);
        void onOkClicked(Date date);
    }
}
