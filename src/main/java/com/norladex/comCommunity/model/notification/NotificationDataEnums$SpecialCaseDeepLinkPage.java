package com.norladex.comCommunity.model.notification;

public enum  NotificationDataEnums$SpecialCaseDeepLinkPage {
    couponList,

}
