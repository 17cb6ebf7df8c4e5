package com.norladex.comCommunity.model.scanCode;

public enum  ScanCodeResultType {

    api,
    url,
    /**
     * go to deep link
     */
    deepLink,

    error,

    defaultValue,

    ;

}
