/*
 * Notice dialog for a purchase, showing shipment time and price, pick-up price and address, and a
 * delivery address, with two buttons. Callers fill the public text fields, productPriceVisibility
 * and both button listeners after construction. onCreate copies them into the views once, so
 * changes made after the first show do not reach the screen. Both constructors inflate the same
 * untitled layout and differ only in the theme passed on.
 */
package app.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norladex.comCommunity.R;

public class PurchaseValueNoticeDialog extends BaseDialog {
    public RelativeLayout productPriceContainer;
    public TextView titleTextView;
    public TextView shipmentTimeTextView;
    public TextView shipmentPriceTextView;
    public TextView pickUpPriceTextView;
    public TextView pickUpAddressTextView;
    public TextView sendToAddressTextView;
    public Button nextTimeButton;
    public Button gotoNextPageButton;

    public String shipmentTimeText = "";
    public String shipmentPriceText = "";
    public String pickUpPriceText = "";
    public String pickUpAddressText = "";
    public String sendToAddressText = "";
    public String nextTimeText = "";
    public String gotoNextPageText = "";
    public String titleText = "";
    /**
     * This value goes straight to setVisibility, so it must be View.VISIBLE, INVISIBLE or GONE.
     * Left unset it is 0, which equals View.VISIBLE.
     */
    public int productPriceVisibility;
    /**
     * Both listeners are attached as given, and neither button dismisses the dialog on its own. A
     * null listener leaves that button with no click action.
     */
    public View.OnClickListener nextTimeListener;
    public View.OnClickListener gotoNextPageListener;

    public PurchaseValueNoticeDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_purchase_value_notice);
    }

    public PurchaseValueNoticeDialog(Context context, int themeResId) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_purchase_value_notice);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        productPriceContainer = findViewById(R.id.productPriceContainer);
        titleTextView = findViewById(R.id.titleTextView);
        shipmentTimeTextView = findViewById(R.id.shipmentTimeTextView);
        shipmentPriceTextView = findViewById(R.id.shipmentPriceTextView);
        pickUpPriceTextView = findViewById(R.id.pickUpPriceTextView);
        pickUpAddressTextView = findViewById(R.id.pickUpAddressTextView);
        sendToAddressTextView = findViewById(R.id.sendToAddressTextView);
        nextTimeButton = findViewById(R.id.nextTimeButton);
        gotoNextPageButton = findViewById(R.id.gotoNextPageButton);

        nextTimeButton.setOnClickListener(nextTimeListener);
        gotoNextPageButton.setOnClickListener(gotoNextPageListener);

        productPriceContainer.setVisibility(productPriceVisibility);
        titleTextView.setText(titleText);
        shipmentTimeTextView.setText(shipmentTimeText);
        shipmentPriceTextView.setText(shipmentPriceText);
        // The pick-up price row is hidden when its text is empty: an empty string gives GONE and
        // any other text gives VISIBLE. The other texts are shown even when empty.
        int visible = pickUpPriceText.length() > 0 ? View.VISIBLE : View.GONE;
        pickUpPriceTextView.setVisibility(visible);
        pickUpPriceTextView.setText(pickUpPriceText);
        pickUpPriceTextView.setText(pickUpPriceText);
        pickUpAddressTextView.setText(pickUpAddressText);
        sendToAddressTextView.setText(sendToAddressText);

        // Empty button texts keep the labels defined in the layout.
        if (nextTimeText.length() > 0) {
            nextTimeButton.setText(nextTimeText);
        }
        if (gotoNextPageText.length() > 0) {
            gotoNextPageButton.setText(gotoNextPageText);
        }
    }
}
