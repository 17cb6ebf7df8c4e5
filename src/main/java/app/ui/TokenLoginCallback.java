/*
 * Dialog callback on the start screen that, when confirmed, turns an encrypted token into
 * LoginUser's data and then asks the server for a token login. The token is Base64-decoded and
 * AES/CBC-decrypted; a non-empty result is Base64-decoded again and gunzipped into JSON text. On
 * success it calls show on the activity's root helper and posts the token, with the reply handed
 * to the activity's loginCallback. On any failure, or when declined, the activity moves on to its
 * next screen.
 */
package app.ui;

import android.util.Base64;

import com.norladex.comCommunity.StartActivity;
import com.norladex.comCommunity.model.user.LoginUser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.community.api.ApiClient;
import app.callback.JsonResponseCallback;
import app.callback2.ResultCallback;
import app.helper.HttpHelper;
import app.update.HttpClient;

import org.json.JSONObject;

public class TokenLoginCallback implements BaseActivity.DialogCallback {
    public final StartActivity activity;
    public final String encryptedToken;

    public TokenLoginCallback(StartActivity activity, String encryptedToken) {
        this.activity = activity;
        this.encryptedToken = encryptedToken;
    }

    @Override
    public void onPositive() {
        // Set only after the user JSON has been parsed and stored; every exception before that
        // point leaves it false.
        boolean validLogin = false;

        LoginUser loginUser = LoginUser.instance;
        String encrypted = encryptedToken;

        // AES-decrypt the token, then un-gzip the Base64 payload into the user JSON
        try {
            byte[] ivBytes = "IV_PLACEHOLDER16".getBytes("UTF-8");
            byte[] keyBytes = "AES_KEY_PLACEHOLDER_32_BYTES_XXX".getBytes("UTF-8");
            byte[] cipherBytes = Base64.decode(encrypted.getBytes("UTF-8"), Base64.DEFAULT);
            byte[] plainBytes = null;
            try {
                IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);
                SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
                plainBytes = cipher.doFinal(cipherBytes);
            } catch (Exception e) {
            }
            // If decryption threw, plainBytes is still null, so this constructor throws and the
            // outer catch leaves validLogin false.
            String decrypted = new String(plainBytes, "UTF-8");
            // An empty decryption result skips decompression, so an empty string is parsed as
            // JSON, which throws and counts as a failed login.
            if (decrypted.length() != 0) {
                // The decrypted text is turned back into bytes as ISO-8859-1 for the second Base64
                // decode; the gzip stream is then copied out 256 bytes at a time until read
                // returns -1.
                byte[] compressed = Base64.decode(decrypted.getBytes("ISO-8859-1"), Base64.DEFAULT);
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                ByteArrayInputStream input = new ByteArrayInputStream(compressed);
                GZIPInputStream gzipInput = new GZIPInputStream(input);
                byte[] buffer = new byte[256];
                while (true) {
                    int read = gzipInput.read(buffer);
                    if (read < 0) {
                        break;
                    }
                    output.write(buffer, 0, read);
                }
                gzipInput.close();
                decrypted = output.toString();
            }
            loginUser.setUserData(new JSONObject(decrypted));
            validLogin = true;
        } catch (Exception e) {
        }

        if (validLogin) {
            activity.getRootHelper().show();
            // The token is read back from LoginUser after setUserData has filled it in.
            String token = LoginUser.instance.token;

            ResultCallback<JSONObject> onLogin = activity.loginCallback;
            JSONObject response = new JSONObject();

            try {
                response.put("token", token);
                response.put("loginTarget", "deliveryApp");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The request goes to users/tokenLogin under ApiClient.baseUrl.
            String url = HttpHelper.build(new StringBuilder(), ApiClient.baseUrl, "users/tokenLogin");

            HttpClient.post(
                url,
                response,
                null,
                new JsonResponseCallback(onLogin)
            );
        } else {
            // Any failure in decoding, decompressing or parsing ends here, with no request sent.
            activity.navigateToNextScreen();
        }
    }

    @Override
    public void onNegative() {
        activity.navigateToNextScreen();
    }
}
