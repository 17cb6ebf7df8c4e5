package com.norladex.comCommunity.model.notification;

public enum NotificationDataEnums$Type {
    none,

    landing,
}
