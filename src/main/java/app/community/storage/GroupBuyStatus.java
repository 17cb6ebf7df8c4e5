/*
 * Works out how a group buy looks to one user: a status text and color, plus flags telling the UI
 * which actions to offer. The constructor does everything once. It resolves theme colors, branches
 * on groupBuy.vStatus to set the text and flags, then lets a non-empty orderStatus replace only
 * the text. Helpers find the user's order in groupBuy.details and match sponsorId against userId.
 */
package app.community.storage;

import android.content.Context;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.model.delivery.DeliveryGroupBuy;
import com.norladex.comCommunity.model.delivery.DeliveryGroupBuyOrder;

import app.callback.ThemeUtils;

public class GroupBuyStatus {
	public DeliveryGroupBuy groupBuy;
	/**
	 * An empty string means no user; findOwnOrder then returns null, and a non-sponsor counts as
	 * not joined.
	 */
	public String userId = "";

	public int warningColor, mainColor, textColor;

	public String statusText = "";
	/**
	 * Every listed vStatus sets both to textColor; an unlisted one leaves them at 0.
	 */
	public int statusColor, displayColor;

	public boolean hasStatus = false;
	public boolean isSponsor = false;
	public boolean showJoin = false; // sponsor only
	public boolean hasOrders = false; // sponsor only
	public boolean isAccepted = false;
	public boolean isOrdered = false;	   // separate from accept
	public boolean isNotOrdered = false;   // separate from accept
	public boolean isNotJoined = false;    // separate from accept, not ordered nor rejected
	public boolean isRejected = false;
	public boolean canModify = false;
	public boolean canDelete = false;
	public boolean showRefund = false; // sponsor only
	public boolean showActions = false;

	public GroupBuyStatus(DeliveryGroupBuy g, String userId, Context context) {
		groupBuy = g;
		this.userId = userId;

		warningColor = ThemeUtils.resolveColor(context, R.attr.colorWarning);
		mainColor = ThemeUtils.resolveColor(context, R.attr.colorMain);
		textColor = ThemeUtils.resolveColor(context, R.attr.colorText);

		// estimate from group status
		if (groupBuy != null) {
			// vStatus must not be null, since a switch on a null String throws. Any value not
			// listed lands in default, which clears hasStatus and every flag.
			switch (groupBuy.vStatus) {
				case "recruiting":
					statusText = context.getText(R.string.group_buy_status_recruiting).toString();
					statusColor = textColor;
					displayColor = statusColor;
					hasStatus = true;

					// A system group can't be edited or deleted, even by its sponsor.
					canDelete = isSponsorOfGroup() && !groupBuy.isSystemGroup();
					canModify = isSponsorOfGroup() && !groupBuy.isSystemGroup();
					isSponsor = isSponsorOfGroup();
					showRefund = isSponsorOfGroup();
					hasOrders = false;

					// Example: user "u1", who is not the sponsor and has no order in details, gets
					// isNotJoined true; the sponsor never does.
					isNotJoined = !isSponsor &&
							(userId.equals("") || !isInOrderList(userId));

					// An accepted own order sets isOrdered and isAccepted, an unaccepted one sets
					// isRejected, and no order sets isNotOrdered, for the sponsor too.
					DeliveryGroupBuyOrder orderInfo = findOwnOrder();
					if (orderInfo != null) {
						if (orderInfo.accepted) {
							isOrdered = true;
							isAccepted = true;
						}
						else
							isRejected = true;
					}
					else
						isNotOrdered = true;

					showActions = true;
					break;

				case "dead":
					orderInfo = findOwnOrder();

					statusText = context.getText(R.string.group_buy_status_dead_waiting).toString();
					statusColor = textColor;
					displayColor = statusColor;
					hasStatus = true;

					if (isSponsorOfGroup()) {
						isSponsor = true;
						// showJoin is offered only when getOrders(true) returns an empty list.
						hasOrders = groupBuy.getOrders(true).size() > 0;
						showJoin = !hasOrders;
						isOrdered = false;
						isNotOrdered = false;
						showActions = true;
						canDelete = !groupBuy.isSystemGroup();
						canModify = !groupBuy.isSystemGroup();
						isRejected = false;
						showRefund = false;
					}
					else
						resetFlags();

					// Runs after resetFlags, so a non-sponsor with an accepted order still ends
					// with isAccepted true and every other flag false.
					if (orderInfo != null && orderInfo.accepted)
						isAccepted = true;
					else
						isAccepted = false;
					break;

				case "ended":
					statusText = context.getText(R.string.group_buy_status_end_already).toString();
					statusColor = textColor;
					displayColor = statusColor;
					hasStatus = true;
					resetFlags();
					break;

				case "dismissed":
					statusText = context.getText(R.string.group_buy_status_dismissed).toString();
					statusColor = textColor;
					displayColor = statusColor;
					hasStatus = true;
					resetFlags();
					break;

				default:
					hasStatus = false;
					resetFlags();
					break;
			}

			// order status
			String os = groupBuy.orderStatus;
			// orderStatus must not be null. One of the five listed values replaces only statusText
			// and keeps the colors and flags, even when hasStatus stayed false.
			if (!os.equals("")) {
				switch (os) {
					case "handling":
						statusText = context.getText(R.string.order_status_handling_delivery).toString();
						break;
					case "shipping":
						statusText = context.getText(R.string.order_status_shipping_delivery).toString();
						break;
					case "shipped":
						statusText = context.getText(R.string.order_status_shipped_delivery).toString();
						break;
					case "refunding":
						statusText = context.getText(R.string.group_buy_status_for_order_refunding).toString();
						break;
					case "refunded":
						statusText = context.getText(R.string.order_status_refunded_delivery).toString();
						break;
				}
			}
		}
	}

	private boolean isInOrderList(String id) {
		for (DeliveryGroupBuyOrder order : groupBuy.details) {
			if (order.buyer.userId.equals(id))
				return true;
		}
		return false;
	}

	/**
	 * Returns the first order in details whose buyer matches userId; groupBuy must not be null
	 * here.
	 */
	public final DeliveryGroupBuyOrder findOwnOrder() {
		if (userId.equals(""))
			return null;
		for (DeliveryGroupBuyOrder order : groupBuy.details) {
			if (order.buyer.userId.equals(userId))
				return order;
		}
		return null;
	}

	public final boolean isSponsorOfGroup() {
		return groupBuy != null && groupBuy.sponsorId.equals(userId);
	}

	/**
	 * Leaves statusText, the colors and hasStatus untouched.
	 */
	public final void resetFlags() {
		isSponsor = false;
		showJoin = false;
		hasOrders = false;
		isAccepted = false;
		isOrdered = false;
		isNotOrdered = false;
		isRejected = false;
		showRefund = false;
		showActions = false;
		canModify = false;
		canDelete = false;
		isNotJoined = false;
	}
}
