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


/**
 * Dialog that shows a group buy's code and a QR code of its share link, and offers a text share of
 * the same details.
 */
public class ShareGroupBuyDialog extends BaseDialog {
    public DeliveryGroupBuy groupBuy = new DeliveryGroupBuy();
    public TextView shareCodeTextView;
    public LinearLayout shareContentLayout;
    public ImageView qrCodeImageView;
    public TextView shareTextView;


    /**
     * The window feature is requested before the content view is set; requesting a feature after
     * content is added throws on Android.
     */
    public ShareGroupBuyDialog(Context context, DeliveryGroupBuy groupBuy) {
        super(context);
        this.groupBuy = groupBuy;
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_share_group_buy);
    }

    /**
     * Builds a plain-text send intent; the localized template takes store name, deadline, expected
     * time, sponsor address, code and link in that order.
     */
    public static void shareGroupBuy(ShareGroupBuyDialog dialog) {
        DeliveryGroupBuy groupBuy = dialog.groupBuy;
        String str = groupBuy.code;
        String format = DateUtils.dateFormat.format(groupBuy.deadline);
        String format2 = DateUtils.dateFormat.format(groupBuy.expectedTime);
        String str2 = groupBuy.sponsor.address;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("text/plain");
        // The link is the API base URL followed by "group-buy/" and the code, the same text
        // encoded in the QR image.
        intent.putExtra(Intent.EXTRA_TEXT, String.format(dialog.getLocalizedString("share_group_buy"), new Object[]{groupBuy.storeName, format, format2, str2, str, HttpHelper.append3(new StringBuilder(), ApiClient.baseUrl, "group-buy/", groupBuy.code)}));
        dialog.getContext().startActivity(Intent.createChooser(intent, "Share Acme GroupBuy"));
    }

    @Override
    public void onCreate(Bundle bundle) {
        int i;
        super.onCreate(bundle);
        this.shareCodeTextView = (TextView) findViewById(R.id.shareCodeTextView);
        this.shareContentLayout = (LinearLayout) findViewById(R.id.shareContentLinearLayout);
        this.qrCodeImageView = (ImageView) findViewById(R.id.imageView);
        this.shareTextView = (TextView) findViewById(R.id.shareTextView);
        TextView textView = this.shareCodeTextView;
        String str = this.groupBuy.code;
        // Long codes made only of letters and digits are shown split in two halves
        if (str.length() >= 10) {
            int i2 = 0;
            while (true) {
                if (i2 >= str.length()) {
                    i = 1;
                    break;
                }
                int charAt = str.charAt(i2);
                // The character ranges 48-57, 97-122 and 65-90 are the ASCII digits, lower-case
                // and upper-case letters.
                if ((charAt - 48 < 0 || charAt - 57 > 0) && ((charAt - 97 < 0 || charAt - 122 > 0) && (charAt - 65 < 0 || charAt - 90 > 0))) {
                    i = 0;
                    break;
                } else {
                    i2++;
                }
            }
        } else {
            i = 0;
        }
        // For an odd length the second half is longer, e.g. an 11-character code splits as 5 + 6.
        textView.setText(i != 0 ? str.substring(0, str.length() / 2) + " " + str.substring(str.length() / 2) : str);
        this.shareContentLayout.setOnClickListener(new DialogActionClickListener(this));
        this.shareTextView.setOnClickListener(new DialogActionAltClickListener(this));
        try {
            DeliveryGroupBuy deliveryGroupBuy = this.groupBuy;
            Bitmap createBitmap;
            {
                String deliveryStoreName = ApiClient.baseUrl +  "group-buy/" + deliveryGroupBuy.code;
                EnumMap enumMap = new EnumMap(EncodeHintType.class);
                // Level H error correction lets the code still scan when part of it is damaged, at
                // the cost of more modules.
                enumMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);

                MultiFormatWriter qrCodeWriter = new MultiFormatWriter();
                BitMatrix matrix;
                try {
                    // 547 is the requested pixel size of the square image; the returned matrix
                    // dimensions are read back below rather than assumed.
                    matrix = qrCodeWriter.encode(deliveryStoreName, BarcodeFormat.QR_CODE,547,547, enumMap);
                } catch (WriterException e) {
                    throw e;
                } catch (Exception e) {
                    // Any other encoder failure is wrapped so the outer catch handles every case
                    // the same way.
                    throw new WriterException(e);
                }
                int width = matrix.getWidth();
                int height = matrix.getHeight();
                int[] pixels = new int[width * height];
                for (int y = 0; y < height; y++) {
                    int offset = y * width;
                    for (int x = 0; x < width; x++) {
                        // Each set module becomes a black pixel and every other pixel white, row
                        // by row.
                        pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                    }
                }
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
                createBitmap=bitmap;
            }
            this.qrCodeImageView.setImageBitmap(createBitmap);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
}
