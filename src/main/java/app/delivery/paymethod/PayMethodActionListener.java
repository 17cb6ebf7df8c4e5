/*
 * Callback for a click on a pay method and for removing one.
 */
package app.delivery.paymethod;

import com.norladex.comCommunity.kotlin.model.payMethod.PayMethod;

public interface PayMethodActionListener {
    void onPayMethodClicked(PayMethod payMethod);

    void onPayMethodRemoved(PayMethod payMethod);
}
