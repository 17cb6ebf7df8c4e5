package app.call;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.norladex.comCommunity.model.delivery.DeliveryStore;

/**
 * Places the confirmed call to the store passed in EXTRA_STORE (its ordering phone) and returns
 * to the caller, which reacts to request code 36.
 */
public class StoreCallActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeliveryStore store = (DeliveryStore) getIntent().getSerializableExtra("EXTRA_STORE");
        startActivity(new Intent(Intent.ACTION_CALL, store.getOrderingPhone().toTelUri()));
        finish();
    }
}
