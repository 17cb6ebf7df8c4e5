package com.norladex.comCommunity.activities.ScanCode;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureActivity;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.norladex.comCommunity.GroupBuyJoinActivity;

/**
 * QR/bar-code scanner screen. GroupBuyJoinActivity starts it through zxing's IntentIntegrator with
 * startActivity, so no result goes back: a scanned group-buy code, or a link ending in one (the
 * share dialog's QR), is joined here through GroupBuyJoinActivity as the "groupBuying" deep link
 * is. MainActivity opens it for the push/deep-link page "qrcodeScanner".
 */
public class ScanCodeActivity extends CaptureActivity implements BarcodeCallback {
    public DecoratedBarcodeView barcodeView;

    @Override
    protected DecoratedBarcodeView initializeContent() {
        return barcodeView = super.initializeContent();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        barcodeView.decodeSingle(this);
    }

    @Override
    public void barcodeResult(BarcodeResult result) {
        String code = Uri.parse(result.getText().trim()).getLastPathSegment();
        startActivity(new Intent(this, GroupBuyJoinActivity.class).setData(new Uri.Builder().scheme("shopapp").authority("groupBuying").appendPath(code == null ? "" : code).build()));
        finish();
    }
}
