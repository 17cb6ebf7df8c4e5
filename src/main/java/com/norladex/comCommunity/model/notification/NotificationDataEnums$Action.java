package com.norladex.comCommunity.model.notification;

public enum NotificationDataEnums$Action {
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
