/*
 * Callback reporting the pay method the user picked or chose to edit.
 */
package app.delivery.paymethod;

import com.norladex.comCommunity.kotlin.model.payMethod.PayMethod;

public interface PayMethodSelectListener {
    void onPayMethodPicked(PayMethod payMethod);

    void onPayMethodEdited(PayMethod payMethod);
}
