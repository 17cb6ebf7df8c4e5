/*
 * Holds email, emptor and unifiedBusinessNo with a selected flag; equals compares only the three
 * strings, so entries that differ only in selected are equal, and anything that is not a
 * ReceiptInfo, null included, is unequal.
 */
package com.norladex.comCommunity.model;

import java.io.Serializable;

public class ReceiptInfo  implements Serializable {
    // 發票補寄郵件
    public String email = "";
    // 公司發票抬頭
    public String emptor = "";
    // 統一編號
    public String unifiedBusinessNo = "";

    public Boolean selected = false;
    @Override
    public boolean equals(Object obj) {
        if(obj instanceof ReceiptInfo) {
            ReceiptInfo tmp = (ReceiptInfo)obj;
            return   email.equals(tmp.email) &&
                    emptor.equals(tmp.emptor)&&
                    unifiedBusinessNo.equals(tmp.unifiedBusinessNo);
        }
        else {
            return super.equals(obj);
        }
    }
}
