package com.norladex.comCommunity.model.notification;

/**
 * The push and deep-link enums, one nested enum each (the first commit kept them as separate
 * Outer$Inner files). Ordinals matter: callers switch on page and action ordinals.
 */
public class NotificationDataEnums {
    public enum Type {
        none,

        landing,
    }

    public enum Page {
        privateMsg,

        activity,
        delivery,
        discovery,
        storeDetail,
        storeMenu,

        defaultPage,

        /**
         * for incoming into shoppingCart
         */
        shoppingCart,

        /**
         * for incoming into qr code scanner
         */
        qrcodeScanner,

        openLink,

        /**
         * for jumping to coupon page
         */
        couponList,

        /**
         * for jumping to invite code page
         */
        inviteCode,

        /**
         * for jumping to pointsList page
         */
        pointsList,

        systemNotice,

        /**
         * 團購
         */
        groupBuyInRecord,

        /**
         * 一般訂單
         */
        orderInRecord,

        /**
         * 付款
         */
        paymentList,
    }

    public enum Action {
        none,
        search,
        located,
        call,
        favorite,
        openUrl,
        addItem,
        send,
        fill,

    }

    public enum SpecialCaseDeepLinkPage {
        couponList,

    }
}
