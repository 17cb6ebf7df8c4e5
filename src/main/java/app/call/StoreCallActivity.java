package app.call;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import com.norladex.comCommunity.model.delivery.DeliveryStore;
import com.norladex.comCommunity.model.delivery.PhoneInfo;

/**
 * Calls the store passed in EXTRA_STORE (a DeliveryStore): hands its ordering phone to the
 * phone app, then returns RESULT_OK, so the caller (request code 36) refreshes the store.
 */
public class StoreCallActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeliveryStore store = (DeliveryStore) getIntent().getSerializableExtra("EXTRA_STORE");
        PhoneInfo phone = store == null ? null : store.getOrderingPhone();
        if (phone != null && !phone.number.isEmpty()) {
            try {
                startActivity(new Intent(Intent.ACTION_DIAL, phone.toTelUri()));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
        setResult(RESULT_OK);
        finish();
    }
}
