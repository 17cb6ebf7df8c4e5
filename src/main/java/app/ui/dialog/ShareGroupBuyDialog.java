/*
 * Shows a group buy's share code and a QR code of its web link, and can send a plain-text share
 * message through the system chooser. The constructor sets the layout, onCreate binds the views,
 * formats the code and renders the QR bitmap, and the static shareGroupBuy builds the message from
 * the dialog's groupBuy fields and a localized string.
 */
package app.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.norladex.comCommunity.R;
import com.norladex.comCommunity.model.delivery.DeliveryGroupBuy;

import java.util.EnumMap;

import app.helper.HttpHelper;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import app.community.api.ApiClient;
import app.update.DateUtils;


public class ShareGroupBuyDialog extends BaseDialog {
    /**
     * Always replaced by the constructor's argument.
     */
    public DeliveryGroupBuy groupBuy = new DeliveryGroupBuy();
    public TextView shareCodeTextView;
    public LinearLayout shareContentLayout;
    public ImageView qrCodeImageView;
    public TextView shareTextView;


    public ShareGroupBuyDialog(Context context, DeliveryGroupBuy groupBuy) {
        super(context);
        this.groupBuy = groupBuy;
        // The title feature is requested before setContentView, as the platform requires.
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_share_group_buy);
    }

    public static void shareGroupBuy(ShareGroupBuyDialog dialog) {
        DeliveryGroupBuy groupBuy = dialog.groupBuy;
        String code = groupBuy.code;
        String deadlineText = DateUtils.dateFormat.format(groupBuy.deadline);
        String expectedTimeText = DateUtils.dateFormat.format(groupBuy.expectedTime);
        String sponsorAddress = groupBuy.sponsor.address;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("text/plain");
        // The localized share_group_buy format receives, in order, store name, deadline, expected
        // time, sponsor address, code and the group buy link, so its placeholders must follow that
        // order.
        intent.putExtra(Intent.EXTRA_TEXT, String.format(dialog.getLocalizedString("share_group_buy"), new Object[]{groupBuy.storeName, deadlineText, expectedTimeText, sponsorAddress, code, HttpHelper.append3(new StringBuilder(), ApiClient.baseUrl, "group-buy/", groupBuy.code)}));
        dialog.getContext().startActivity(Intent.createChooser(intent, "Share Acme GroupBuy"));
    }

    @Override
    public void onCreate(Bundle bundle) {
        int splitInHalves;
        super.onCreate(bundle);
        this.shareCodeTextView = (TextView) findViewById(R.id.shareCodeTextView);
        this.shareContentLayout = (LinearLayout) findViewById(R.id.shareContentLinearLayout);
        this.qrCodeImageView = (ImageView) findViewById(R.id.imageView);
        this.shareTextView = (TextView) findViewById(R.id.shareTextView);
        TextView textView = this.shareCodeTextView;
        String code = this.groupBuy.code;
        // Long codes made only of letters and digits are shown split in two halves
        if (code.length() >= 10) {
            // Example: ABCDE12345 has 10 letters and digits and shows as ABCDE 12345; with 11
            // characters length / 2 is 5, so the second half gets the extra one.
            int index = 0;
            while (true) {
                if (index >= code.length()) {
                    splitInHalves = 1;
                    break;
                }
                int ch = code.charAt(index);
                // The ranges are the ASCII codes of 0-9, a-z and A-Z; any other character, such as
                // '-', stops the scan with no split.
                if ((ch - 48 < 0 || ch - 57 > 0) && ((ch - 97 < 0 || ch - 122 > 0) && (ch - 65 < 0 || ch - 90 > 0))) {
                    splitInHalves = 0;
                    break;
                } else {
                    index++;
                }
            }
        } else {
            // Codes shorter than 10 characters are shown unchanged.
            splitInHalves = 0;
        }
        textView.setText(splitInHalves != 0 ? code.substring(0, code.length() / 2) + " " + code.substring(code.length() / 2) : code);
        this.shareContentLayout.setOnClickListener(new DialogActionClickListener(this));
        this.shareTextView.setOnClickListener(new DialogActionAltClickListener(this));
        try {
            DeliveryGroupBuy deliveryGroupBuy = this.groupBuy;
            Bitmap createBitmap;
            {
                String shareUrl = ApiClient.baseUrl +  "group-buy/" + deliveryGroupBuy.code;
                EnumMap enumMap = new EnumMap(EncodeHintType.class);
                // Level H is the highest QR error correction, letting the code survive more damage
                // or overlap.
                enumMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);

                MultiFormatWriter qrCodeWriter = new MultiFormatWriter();
                BitMatrix matrix;
                try {
                    // The bitmap below is sized from the matrix's own width and height, not from
                    // the 547 requested here.
                    matrix = qrCodeWriter.encode(shareUrl, BarcodeFormat.QR_CODE,547,547, enumMap);
                } catch (WriterException e) {
                    throw e;
                } catch (Exception e) {
                    // Any other encoding failure is wrapped so only WriterException leaves the
                    // encode call.
                    throw new WriterException(e);
                }
                int width = matrix.getWidth();
                int height = matrix.getHeight();
                int[] pixels = new int[width * height];
                for (int y = 0; y < height; y++) {
                    int offset = y * width;
                    for (int x = 0; x < width; x++) {
                        // Rows are stored one after another: pixel (3, 2) of a 547-wide matrix
                        // lands at index 2 × 547 + 3 = 1097.
                        pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                    }
                }
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                // A stride of width matches that row layout.
                bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
                createBitmap=bitmap;
            }
            this.qrCodeImageView.setImageBitmap(createBitmap);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
}
