/*
 * Computes, once in its constructor, the texts, colors and visibility a group-buy list item shows
 * for its current state. It first reads theme colors from the context. A switch on the group buy's
 * vStatus then sets the status headline, deadline text and price and time colors, and a nested
 * switch on orderStatus refines the ended case. A final step overrides part of that result when
 * ended items are to be shown dimmed, and callers read the public fields directly after
 * construction.
 */
package app.community.storage;

import android.content.Context;
import android.view.View;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.model.delivery.DeliveryGroupBuy;

import java.util.Date;

import app.callback.ThemeUtils;
import app.update.DateUtils;
import app.helper.HttpHelper;

public class GroupBuyStatusStyle {
    /**
     * Status headline shown at the top left. It stays empty for unknown vStatus values.
     */
    public String leftTextTop="";

    public int leftTextTopColor=0;
    /**
     * These black defaults only last until the constructor overwrites them from the theme.
     */
    public int defaultTextColor=0xFF000000;
    public int textColor = 0xFF000000;
    public int dimTextColor = 0xFF000000;
    public int mainColor=0xFF000000;
    public int warningColor = 0xFF000000;
    public int indicatingColor = 0xFF000000;

    public String deadlineText;
    public String timeText;
    public String deadlineLabel;
    public String timeLabel;
    /**
     * Colors for the card's regions, all chosen in the final step rather than by status.
     */
    public int leftColor,rightColor,topColor,bottomColor,footerColor;
    public int priceColor,timeColor;

    public String vStatus;
    public boolean showEnded;

    public DeliveryGroupBuy groupBuy;
    /**
     * Holds View.VISIBLE or View.GONE, decided only by the showEnded check at the end.
     */
    public int visibility;

    public GroupBuyStatusStyle(Context context, DeliveryGroupBuy deliveryGroupBuy, boolean showEnded) {
        groupBuy=deliveryGroupBuy;
        vStatus = deliveryGroupBuy.vStatus;
        this.showEnded = showEnded;

        // set text color and inactive color
        textColor=ThemeUtils.getThemeColor(context,R.attr.colorText);
        defaultTextColor= ThemeUtils.getThemeColor(context, R.attr.colorTextMinus1);
        dimTextColor=ThemeUtils.getThemeColor(context, R.attr.colorTextMinus2);
        mainColor =ThemeUtils.getThemeColor(context, R.attr.colorMain);
        warningColor= ThemeUtils.getThemeColor(context, R.attr.colorWarning);
        indicatingColor=ThemeUtils.getThemeColor(context, R.attr.colorIndicating);
        // set group buy status info
        if (groupBuy != null) {
            // The time line is the formatted date and a space, followed by either the time or, for
            // an as-soon-as-possible group buy, the time placed inside that string's format.
            timeText= HttpHelper.join(DateUtils.formatDate(groupBuy.expectedTime, DateUtils.DATE_PATTERN)," ",groupBuy.isAsap ? String.format(context.getString(R.string.time_as_soon_as_possible), DateUtils.formatTime(groupBuy.expectedTime)) : DateUtils.formatTime(groupBuy.expectedTime));
            timeLabel= context.getString(R.string.group_buy_expected_time_tile_with_colon);
            switch (vStatus){
                case "recruiting":
                    leftTextTop = context.getText(R.string.group_buy_status_recruiting).toString();
                    leftTextTopColor=mainColor;

                    // Only a recruiting group buy shows its real deadline. Every other status
                    // shows the same fixed text.
                    deadlineText = DateUtils.formatDate(groupBuy.deadline, DateUtils.DATE_PATTERN)+" "+ DateUtils.DATE_FORMATTER.format(groupBuy.deadline);
                    priceColor=timeColor=defaultTextColor;
                    break;
                case "dead":
                    leftTextTop = context.getText(R.string.group_buy_status_dead_waiting).toString();
                    leftTextTopColor=mainColor;
                    deadlineText = context.getText(R.string.group_buy_status_dead).toString();
                    priceColor=timeColor=defaultTextColor;
                    break;
                case "ended":
                    leftTextTop = context.getText(R.string.group_buy_status_end_already).toString();
                    leftTextTopColor=mainColor;
                    deadlineText = context.getText(R.string.group_buy_status_dead).toString();
                    priceColor=timeColor=defaultTextColor;
                    String orderStatus=groupBuy.orderStatus;
                    Date refundingDate=groupBuy.refundingDate;
                    // An empty order status keeps the generic ended headline, and await and
                    // established do the same.
                    if(!orderStatus.equals(""))
                    {
                        switch (orderStatus) {
                            case "await":
                                break;
                            case "shipping":
                                leftTextTop = context.getText(R.string.order_status_shipping_delivery).toString();
                                leftTextTopColor=mainColor;
                                break;
                            case "handling":
                                leftTextTop = context.getText(R.string.order_status_handling_delivery).toString();
                                leftTextTopColor=mainColor;
                                break;
                            case "shipped":
                                leftTextTop = context.getText(R.string.order_status_shipped_delivery).toString();
                                leftTextTopColor=mainColor;
                                // When shipped, the label changes to the received-time string
                                // while timeText keeps the expected time.
                                timeLabel=context.getString(R.string.received_time);
                                break;
                            case "refunding":
                                leftTextTop = context.getText(R.string.group_buy_status_for_order_refunding).toString();
                                leftTextTopColor = warningColor;
                                timeLabel=context.getString(R.string.cancel_order_time);
                                // Refunding and refunded both replace the expected time with the
                                // refund date and use the warning color.
                                timeText = DateUtils.formatRefundDate(refundingDate);
                                break;
                            case "refunded":
                                leftTextTop = context.getText(R.string.order_status_refunded_delivery).toString();
                                leftTextTopColor = warningColor;
                                timeLabel=context.getString(R.string.cancel_order_time);
                                timeText = DateUtils.formatRefundDate(refundingDate);
                                break;
                            case "established":
                                break;
                        }
                    }
                    break;
                case "dismissed":
                    leftTextTop = context.getText(R.string.group_buy_status_dismissed).toString();
                    leftTextTopColor=warningColor;
                    deadlineText = context.getText(R.string.group_buy_status_dead).toString();
                    priceColor=timeColor=dimTextColor;
                    break;
                // Unknown statuses leave leftTextTop empty and only set colors and the fixed
                // deadline text.
                default:
                    leftTextTopColor=defaultTextColor;
                    deadlineText = context.getText(R.string.group_buy_status_dead).toString();
                    priceColor=timeColor=defaultTextColor;
                    break;
            }
            deadlineLabel=context.getString(R.string.groupbuy_deadline)+"：";
        }
        // set color
        if(this.showEnded&&!vStatus.equals("recruiting"))
        {
            leftColor=dimTextColor;
            rightColor=dimTextColor;
            topColor=dimTextColor;
            bottomColor =dimTextColor;
            footerColor=dimTextColor;
            leftTextTop = context.getText(R.string.group_buy_status_end).toString();
            leftTextTopColor=textColor;
            priceColor= timeColor=dimTextColor;
            visibility= View.VISIBLE;

        }
        else {
            leftColor=dimTextColor;
            rightColor=textColor;
            topColor=defaultTextColor;
            bottomColor =defaultTextColor;
            footerColor=defaultTextColor;
            // Resets priceColor but not timeColor. So for dismissed the time stays dimmed while
            // the price returns to the default color.
            priceColor=defaultTextColor;
            visibility= View.GONE;
        }
    }
}
