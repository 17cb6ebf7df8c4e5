/*
 * Lists POST and GET, plus a defaultValue constant, as methods a scan-code result can carry.
 */
package com.norladex.comCommunity.model.scanCode;

public enum ScanCodeResultMethod {
    POST,
    GET,
    defaultValue,
    ;
}
