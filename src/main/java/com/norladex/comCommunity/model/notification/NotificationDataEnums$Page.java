package com.norladex.comCommunity.model.notification;

public enum NotificationDataEnums$Page {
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
