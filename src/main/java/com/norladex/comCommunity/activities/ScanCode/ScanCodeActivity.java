package com.norladex.comCommunity.activities.ScanCode;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * QR/bar-code scanner screen. GroupBuyJoinActivity starts it through zxing's IntentIntegrator (the
 * scanned code comes back as IntentIntegrator's result); MainActivity opens it for the push/deep-link
 * page "qrcodeScanner".
 */
public class ScanCodeActivity extends CaptureActivity {
}
