/*
 * Derives everything a delivery order screen shows in one constructor pass: title, subtitle, time
 * label and text, amount text, and flags for what the user may do. Defaults are set first and then
 * overwritten with the values shared by open orders. A switch on the order's status string then
 * overrides the fields that differ for that status and returns. Open and error statuses build
 * their time text from the expected time; closed statuses use the shipped or refund date. Unlisted
 * statuses keep the shared values.
 */
package app.community.storage;

import android.content.Context;
import android.content.res.Resources;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.model.delivery.DeliveryOrder;

import app.helper.HttpHelper;

import app.update.DateUtils;

public class DeliveryOrderDisplay {
    /**
     * Raw status string copied from the order; it drives the switch below.
     */
    public String status = "";
    public String timeLabel;
    public String timeText;
    public String title = "";
    public String statusSubtitle;
    public String summaryText;
    public String amountText;
    public String feedbackLabel;
    /**
     * Follows order.isAfterExpectedTime only for await, requestDelivery, handling and shipping;
     * every other listed status forces it to false.
     */
    public boolean afterExpected;
    /**
     * Set only by the closed statuses cancelled, refunding, refunded and finish. It is true when
     * the order carries a non-empty cancel message.
     */
    public Boolean cancelled;
    public Boolean shipped;
    public Boolean closed;
    public Boolean active;
    public Boolean ongoing;
    public Boolean showExpected;
    /**
     * Set true by the shared setup; cancelled, refunding, refunded and error reset it to false.
     */
    public Boolean pending;
    public Boolean cancellable;
    public Boolean editable;
    public Boolean deletable;
    public Boolean pushable;
    /**
     * True for the payment methods "card", "piWallet" and "applePay".
     */
    public Boolean cardPayment;
    public Boolean hasCharge;
    /**
     * True only when the payment is by card and there is something to charge.
     */
    public Boolean prepaid;

    /**
     * Requires a non-null order whose payMethod, total, diffList and status are non-null, because
     * each is dereferenced before any status check.
     */
    public DeliveryOrderDisplay(Context context, DeliveryOrder order) {
        this.cancellable = false;
        this.editable = false;
        this.deletable = false;
        this.active = true;
        this.shipped = false;
        this.closed = false;
        this.cancelled = false;
        this.showExpected = false;
        this.pending = false;
        this.ongoing = true;
        this.cardPayment = false;
        this.pushable = false;
        this.prepaid = false;
        this.hasCharge = false;
        this.feedbackLabel = "";
        this.timeText = "";
        this.timeLabel = "";
        this.summaryText = "";
        this.amountText = "";
        this.statusSubtitle = "";
        this.afterExpected = false;
        // A null status would make the String switch throw NullPointerException.
        String status = order.status;
        this.status = status;
        // Shared values for open orders. Unknown statuses keep the established title, the
        // courier-search subtitle and pending set to true.
        this.title = context.getString(R.string.order_status_established_delivery);
        this.statusSubtitle = context.getString(R.string.search_courier);
        this.cancellable = false;
        this.editable = false;
        this.deletable = false;
        this.active = true;
        this.shipped = false;
        this.closed = false;
        this.showExpected = false;
        this.ongoing = true;
        this.pending = true;
        this.pushable = order.canUserPushMessageToCourier;
        // The comparison calls equals on payMethod. Example: "piWallet" gives true and "cash"
        // gives false.
        Boolean cardPaid = order.payMethod.equals("card") || order.payMethod.equals("piWallet") || order.payMethod.equals("applePay");
        this.cardPayment = cardPaid;
        // Example: cashFromUser 0 with an empty diffList gives false. Either a positive cash
        // amount or any diff entry makes it true.
        this.hasCharge = order.total.cashFromUser > 0 || !order.diffList.isEmpty();
        this.prepaid = cardPaid && this.hasCharge;
        this.summaryText = context.getString(R.string.product_summary_title, Integer.valueOf(order.getTotalProductCount()));
        // Card-type orders show amountPayable and the others show the cash the user pays. Example:
        // a card order with amountPayable 1200 displays ToBuyApi.formatPrice(1200).
        this.amountText = ToBuyApi.formatPrice(this.cardPayment.booleanValue() ? order.amountPayable : order.total.cashFromUser);
        switch (status) {
            // Await orders can be cancelled, and their time text follows the expected time.
            case "await":
                this.title = context.getString(R.string.order_status_await_delivery);
                this.cancellable = true;
                this.editable = false;
                this.deletable = false;
                this.shipped = false;
                this.afterExpected = order.isAfterExpectedTime;
                context.getString(R.string.order_dialog_desc_await);
                this.timeLabel = context.getString(R.string.expected_time);
                // ASAP orders put the relative form of expectedTime (offset 0, dateFormat) into
                // the as-soon-as-possible template. Other orders let HttpHelper.appendFormatted
                // fill the builder using timeFormat and a space, and then append the day label.
                if (order.isAsap) {
                    String delivered = context.getResources().getString(R.string.time_as_soon_as_possible);
                    StringBuilder builder = new StringBuilder();
                    builder.append(DateUtils.formatRelativeTime(order.expectedTime, 0L, DateUtils.dateFormat));
                    this.timeText = String.format(delivered, builder.toString());
                } else {
                    StringBuilder builder = new StringBuilder();
                    HttpHelper.appendFormatted(DateUtils.timeFormat, order.expectedTime, builder, " ");
                    this.timeText = builder.append(DateUtils.formatDayLabel(order.expectedTime)).toString();
                }
                // The offset text from ToBuyApi is added after either branch, so it trails both
                // the ASAP form and the clock form.
                this.timeText += ToBuyApi.getTimeOffsetText(context, order);
                return;
            // Same display as await, except that the order cannot be cancelled and the title shows
            // the handling text.
            case "requestDelivery":
                this.title = context.getString(R.string.order_status_handling_delivery);
                this.cancellable = false;
                this.editable = false;
                this.deletable = false;
                this.active = true;
                this.shipped = false;
                this.afterExpected = order.isAfterExpectedTime;
                context.getString(R.string.order_dialog_desc_handling);
                this.timeLabel = context.getString(R.string.expected_time);
                if (order.isAsap) {
                    String delivered = context.getResources().getString(R.string.time_as_soon_as_possible);
                    StringBuilder builder = new StringBuilder();
                    builder.append(DateUtils.formatRelativeTime(order.expectedTime, 0L, DateUtils.dateFormat));
                    this.timeText = String.format(delivered, builder.toString());
                } else {
                    StringBuilder builder = new StringBuilder();
                    HttpHelper.appendFormatted(DateUtils.timeFormat, order.expectedTime, builder, " ");
                    this.timeText = builder.append(DateUtils.formatDayLabel(order.expectedTime)).toString();
                }
                this.timeText += ToBuyApi.getTimeOffsetText(context, order);
                return;
            // Handling orders show the handling title unless dispatch was accepted.
            case "handling":
                this.title = context.getString(R.string.order_status_handling_delivery);
                String effectiveDispatchStatus = order.getEffectiveDispatchStatus();
                if (effectiveDispatchStatus.equals("accepted")) {
                    // Ordinal values depend on the declaration order of the order type enum.
                    // Reordering its constants changes which types get the courier-handling title
                    // and subtitle.
                    int i = order.type.ordinal();
                    if (i == 3 || i == 4) {
                        Resources resources = context.getResources();
                        this.statusSubtitle = resources.getString(R.string.courier_handling);
                        this.title = this.statusSubtitle;
                    }
                }
                this.cancellable = false;
                this.editable = false;
                this.deletable = false;
                this.shipped = false;
                this.afterExpected = order.isAfterExpectedTime;
                context.getString(R.string.order_dialog_desc_handling);
                this.timeLabel = context.getString(R.string.expected_time);
                if (order.isAsap) {
                    String delivered = context.getResources().getString(R.string.time_as_soon_as_possible);
                    StringBuilder builder = new StringBuilder();
                    builder.append(DateUtils.formatRelativeTime(order.expectedTime, 0L, DateUtils.dateFormat));
                    this.timeText = String.format(delivered, builder.toString());
                } else {
                    StringBuilder builder = new StringBuilder();
                    HttpHelper.appendFormatted(DateUtils.timeFormat, order.expectedTime, builder, " ");
                    this.timeText = builder.append(DateUtils.formatDayLabel(order.expectedTime)).toString();
                }
                this.timeText += ToBuyApi.getTimeOffsetText(context, order);
                return;
            // Shipping orders keep shipped false. Once dispatch is accepted, both title and
            // subtitle switch to the shipping text.
            case "shipping":
                this.title = context.getString(R.string.order_status_shipping_delivery);
                String effectiveDispatchStatus2 = order.getEffectiveDispatchStatus();
                if (effectiveDispatchStatus2.equals("accepted")) {
                    Resources resources2 = context.getResources();
                    this.statusSubtitle = resources2.getString(R.string.shipping);
                    this.title = this.statusSubtitle;
                }
                this.cancellable = false;
                this.editable = false;
                this.deletable = false;
                this.shipped = false;
                this.afterExpected = order.isAfterExpectedTime;
                context.getString(R.string.order_dialog_desc_shipping);
                this.timeLabel = context.getString(R.string.expected_time);
                if (order.isAsap) {
                    String delivered = context.getResources().getString(R.string.time_as_soon_as_possible);
                    StringBuilder builder = new StringBuilder();
                    builder.append(DateUtils.formatRelativeTime(order.expectedTime, 0L, DateUtils.dateFormat));
                    this.timeText = String.format(delivered, builder.toString());
                } else {
                    StringBuilder builder = new StringBuilder();
                    HttpHelper.appendFormatted(DateUtils.timeFormat, order.expectedTime, builder, " ");
                    this.timeText = builder.append(DateUtils.formatDayLabel(order.expectedTime)).toString();
                }
                this.timeText += ToBuyApi.getTimeOffsetText(context, order);
                return;
            // Established orders can be cancelled. afterExpected is forced to false here even when
            // the order is late.
            case "established":
                this.title = context.getString(R.string.order_status_established_delivery);
                this.cancellable = true;
                this.editable = false;
                this.deletable = false;
                this.shipped = false;
                this.afterExpected = false;
                context.getString(R.string.order_dialog_desc_cancel);
                this.timeLabel = context.getString(R.string.expected_time);
                if (order.isAsap) {
                    String delivered = context.getResources().getString(R.string.time_as_soon_as_possible);
                    StringBuilder builder = new StringBuilder();
                    builder.append(DateUtils.formatRelativeTime(order.expectedTime, 0L, DateUtils.dateFormat));
                    this.timeText = String.format(delivered, builder.toString());
                } else {
                    StringBuilder builder = new StringBuilder();
                    HttpHelper.appendFormatted(DateUtils.timeFormat, order.expectedTime, builder, " ");
                    this.timeText = builder.append(DateUtils.formatDayLabel(order.expectedTime)).toString();
                }
                this.timeText += ToBuyApi.getTimeOffsetText(context, order);
                return;
            // Delivered orders are closed and no longer ongoing, show the expected time, and stop
            // courier messages.
            case "shipped":
                this.title = context.getString(R.string.order_status_shipped_delivery);
                this.statusSubtitle = context.getString(R.string.purchase_order_finished);
                this.cancellable = false;
                this.editable = false;
                this.deletable = false;
                Boolean finished = true;
                this.closed = finished;
                this.shipped = finished;
                this.afterExpected = false;
                this.pushable = false;
                this.showExpected = finished;
                this.ongoing = false;
                // A commented order labels the button as the user's own feedback; otherwise it
                // invites feedback.
                int feedbackRes = R.string.goto_feedback;
                if (order.commented) {
                    feedbackRes = R.string.my_feedback;
                }
                this.feedbackLabel = context.getString(feedbackRes);
                this.timeLabel = context.getString(R.string.received_time);
                // Time text is the shipped date formatted with dateFormat, and no offset text is
                // added.
                this.timeText = DateUtils.dateFormat.format(order.shippedDate);
                return;
            // Cancelled, refunding and refunded differ only in title. Each takes its time from
            // refundingDate, closes the order and clears pending.
            case "cancelled":
                this.title = context.getString(R.string.order_status_canceled_delivery);
                this.statusSubtitle = this.title;
                this.cancelled = Boolean.valueOf(!order.cancelMessage.isEmpty());
                this.afterExpected = false;
                this.closed = true;
                this.pushable = false;
                this.showExpected = true;
                this.pending = false;
                this.timeLabel = context.getString(R.string.cancel_order_time);
                this.timeText = DateUtils.dateFormat.format(order.refundingDate);
                return;
            case "refunding":
                this.title = context.getString(R.string.order_status_refunding_delivery);
                this.statusSubtitle = this.title;
                this.timeLabel = context.getString(R.string.cancel_order_time);
                this.afterExpected = false;
                this.closed = true;
                this.cancelled = Boolean.valueOf(!order.cancelMessage.isEmpty());
                this.pushable = false;
                this.showExpected = true;
                this.pending = false;
                this.timeText = DateUtils.dateFormat.format(order.refundingDate);
                return;
            case "refunded":
                this.title = context.getString(R.string.order_status_refunded_delivery);
                this.statusSubtitle = this.title;
                this.afterExpected = false;
                this.closed = true;
                this.cancelled = Boolean.valueOf(!order.cancelMessage.isEmpty());
                this.pushable = false;
                this.showExpected = true;
                this.pending = false;
                this.timeLabel = context.getString(R.string.cancel_order_time);
                this.timeText = DateUtils.dateFormat.format(order.refundingDate);
                return;
            // Finished orders look like shipped ones, but they set no feedback label and take
            // cancelled from the cancel message.
            case "finish":
                this.title = context.getString(R.string.order_status_finish_delivery);
                this.statusSubtitle = context.getString(R.string.purchase_order_finished);
                this.afterExpected = false;
                this.closed = true;
                this.cancelled = Boolean.valueOf(!order.cancelMessage.isEmpty());
                this.pushable = false;
                this.showExpected = this.showExpected = true;
                this.ongoing = false;
                this.timeLabel = context.getString(R.string.received_time);
                this.timeText = DateUtils.dateFormat.format(order.shippedDate);
                return;
            // Error orders keep the expected-time text of open orders, yet they are cancellable,
            // not pending, and show the expected time.
            case "error":
                this.title = context.getString(R.string.order_status_error_delivery);
                context.getString(R.string.order_dialog_desc_cancel);
                this.timeLabel = context.getString(R.string.expected_time);
                if (order.isAsap) {
                    String delivered = context.getResources().getString(R.string.time_as_soon_as_possible);
                    StringBuilder builder = new StringBuilder();
                    builder.append(DateUtils.formatRelativeTime(order.expectedTime, 0L, DateUtils.dateFormat));
                    this.timeText = String.format(delivered, builder.toString());
                } else {
                    StringBuilder builder = new StringBuilder();
                    HttpHelper.appendFormatted(DateUtils.timeFormat, order.expectedTime, builder, " ");
                    this.timeText = builder.append(DateUtils.formatDayLabel(order.expectedTime)).toString();
                }
                this.timeText += ToBuyApi.getTimeOffsetText(context, order);
                this.cancellable = true;
                this.editable = false;
                this.deletable = false;
                this.shipped = false;
                this.afterExpected = false;
                this.pushable = false;
                this.showExpected = true;
                this.pending = false;
                return;
            // Any other status keeps the shared values set before the switch, including empty time
            // label and text.
            default:
        }
    }
}
