/*
 * Keeps the signed-in user as a process-wide singleton: login JSON becomes a User plus bearer
 * token, and setUserData persists it both as plain JSON in Prefs and, gzipped and AES-encrypted,
 * in the LOGIN_PREFERENCE store. isLoggedIn reloads from Prefs on every call, so the stored copy,
 * not memory, decides login state. logout notifies the server, wipes local preferences except a
 * keep-list, clears location, receiver and settings caches, and drops the Firebase instance id.
 * getInstance only returns the stored instance and never creates one, so obtain must run first
 * with a Context.
 */
package com.norladex.comCommunity.model.user;

import android.content.Context;
import android.util.Base64;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.update.HttpClient;
import app.update.Prefs;
import app.util.DebugLog;
import app.analytics.GlobalSettings;
import app.community.api.ApiClient;
import app.callback.LogoutListener;
import app.callback.PostResultCallback;
import app.community.storage.LocationHistory;
import app.community.storage.ReceiverCache;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginUser implements Serializable {
    public static final long serialVersionUID = -9119424676485668829L;

    /**
     * volatile lets the double-checked locking in obtain hand other threads a fully constructed
     * object.
     */
    public static volatile LoginUser instance = null;

    /**
     * Context from the first obtain call; every Prefs read and write and the LOGIN_PREFERENCE
     * store go through it.
     */
    public Context mContext;

    public User me = new User();
    /**
     * Raw token without the "Bearer " prefix, filled from login or stored JSON.
     */
    public String token = "";

    public LoginUser(Context ctx) {
        this.mContext = ctx;
    }

    /**
     * ctx matters only on the first call; later calls return the existing instance and ignore the
     * argument.
     */
    public static LoginUser obtain(Context ctx) {
        if (instance == null) {
            synchronized (LoginUser.class) {
                if (instance == null) {
                    instance = new LoginUser(ctx);
                }
            }
        }
        return instance;
    }

    public static LoginUser getInstance() {
        return instance;
    }

    public String getUserId() {
        if (me == null) {
            return "";
        } else {
            return me.objectId;
        }
    }

    /**
     * With an empty token this yields just "Bearer ".
     */
    public String getAuthorizationHeader() {
        return "Bearer " + token;
    }

    /**
     * Needs both the flag and a non-empty phone; User turns a JSON null phone into "", so that
     * case counts as unverified.
     */
    public boolean hasVerifiedPhone() {
        return me.isPhoneVerified && me.phone.length() > 0;
    }

    /**
     * Each call rebuilds me from the stored JSON and, through setUserData, rewrites both stores;
     * an empty or unparseable stored text means logged out.
     */
    public boolean isLoggedIn() {
        String json = loadUserFromPrefs();

        if (json.length() == 0) {
            return false;
        }

        if (me == null) {
            return false;
        }

        return me.objectId.length() != 0;
    }

    /**
     * Returns the stored text when it parses as a JSON object and loads it into me; otherwise
     * returns "" and leaves me unchanged.
     */
    public String loadUserFromPrefs() {
        String json = Prefs.getString(mContext, "LoginUser");

        try {
            JSONObject jsonObj = new JSONObject(json);
            setUserData(jsonObj);
        } catch (JSONException e) {
            json = "";
            e.printStackTrace();
        }

        return json;
    }

    /**
     * Updates both the field and the backing JSON so the next saveUserData writes the new value;
     * nothing is saved here.
     */
    public void setEmail(String email) {
        me.email = email;

        try {
            me.data.put("email", email);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setFullname(String fullName) {
        me.fullname = fullName;

        try {
            me.data.put("fullname", fullName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * me is built first and keeps this same JSONObject, so putting the current token into data
     * also puts it into me.data. Example: data without "token" while token is "abc" gains
     * "token":"abc", and the saved JSON restores it on the next load.
     */
    public void setUserData(JSONObject data) {
        DebugLog.log("setUserData:" + withoutToken(data));
        try {
            me = new User(data);
            DebugLog.log("setUserData " + withoutToken(data));
            if (data.has("token")) {
                token = data.getString("token");
            } else {
                data.put("token", token);
            }
            DebugLog.log("setUserData: token: " + (token.length() > 0 ? "<hidden>" : ""));
            saveUserData();
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.log("setUserData fail");
        }
    }

    // copy of the object without its token, for logging
    private static String withoutToken(JSONObject object) {
        // Copies through a text round trip so removing the token never alters the caller's object.
        try {
            JSONObject copy = new JSONObject(object.toString());
            copy.remove("token");
            return copy.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    public void saveUserData() {
        String json = "";
        if (me != null) {
            json = me.data.toString();
        }
        // Plain JSON goes to Prefs first; this is the copy loadUserFromPrefs reads back.
        Prefs.putString(mContext, "LoginUser", json);

        try {
            String encoding = "UTF-8";
            byte[] iv = "1234567890abcdef".getBytes(encoding);
            byte[] encKey = "12345678901234567890123456789012".getBytes(encoding);

            // Empty JSON skips compression, so an empty string is what gets encrypted.
            if (json.length() > 0) {
                ByteArrayOutputStream jsonString = new ByteArrayOutputStream();

                GZIPOutputStream stream = new GZIPOutputStream(jsonString);
                stream.write(json.getBytes());
                stream.close();
                // ISO-8859-1 maps each byte 0–255 to one character and back, so this round trip
                // keeps the gzip bytes unchanged before Base64 encoding.
                json = Base64.encodeToString(jsonString.toString("ISO-8859-1").getBytes("ISO-8859-1"),
                        Base64.DEFAULT);
            }

            // The Base64 text is encrypted with AES/CBC/PKCS5Padding, and the ciphertext is
            // Base64-encoded again into LOGIN_PREFERENCE under "LoginUser".
            byte[] data = json.getBytes(encoding);
            byte[] encrypted = null;

            try {
                IvParameterSpec ivSpec = new IvParameterSpec(iv);
                SecretKeySpec keySpec = new SecretKeySpec(encKey, "AES");
                Cipher ci = Cipher.getInstance("AES/CBC/PKCS5Padding");
                ci.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
                encrypted = ci.doFinal(data);
            } catch (Exception ignored) {
            }
            mContext.getSharedPreferences("LOGIN_PREFERENCE", Context.MODE_PRIVATE).edit().
                    putString("LoginUser", Base64.encodeToString(encrypted, Base64.DEFAULT))
                    .apply();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logout() {

        String uuid = Prefs.getString(mContext, "PREF_INSTALLATION_ID");

        HashMap<String, String> headers = new HashMap<>();
        // Both requests take the current token before any local data is cleared below.
        headers.put("Authorization", LoginUser.getInstance().getAuthorizationHeader());
        JSONObject params = new JSONObject();

        // The ":installation" placeholder is replaced with the installation id read from Prefs.
        String url = (ApiClient.baseUrl + "installations/:installation").replace(":installation", uuid);
        HttpClient.delete(url, params, headers, new PostResultCallback(null));

        JSONObject requestData = new JSONObject();
        headers = new HashMap<>();
        headers.put("Authorization", LoginUser.getInstance().getAuthorizationHeader());
        url = ApiClient.baseUrl + "users/logout";
        HttpClient.post(url, requestData, headers, new LogoutListener());

        Prefs.clearCachedData(mContext);

        // A new set is made because the set returned by getStringSet must not be modified; the
        // keep-list key itself is added so the list survives the wipe.
        Set<String> notClearDataHashSet = new HashSet<>(Prefs.prefs
                .getStringSet("PREF_NOT_CLEAR_DATA", new HashSet<String>()));
        notClearDataHashSet.add("PREF_NOT_CLEAR_DATA");
        DebugLog.log("notClearDataHashSet.size: " + notClearDataHashSet.size());

        Map<String, ?> originalPrefs = Prefs.prefs.getAll();
        for (Map.Entry<String, ?> entry : originalPrefs.entrySet()) {
            String prefKey = entry.getKey();

            DebugLog.log("pref key: " + prefKey);
            // 若非在保留名單則移除
            if (!notClearDataHashSet.contains(prefKey)) {
                DebugLog.log("not in notClearData: " + prefKey);
                // Removals are only staged on the editor and take effect at the synchronous commit
                // after the loop.
                Prefs.editor.remove(prefKey);
            }
        }
        Prefs.editor.commit();
        DebugLog.log("localcache: preferences: size: " + Prefs.prefs.getAll().size());

        // Clears the encrypted copy written by saveUserData.
        mContext.getSharedPreferences("LOGIN_PREFERENCE", Context.MODE_PRIVATE)
                .edit().clear().apply();

        LocationHistory locationHistory = LocationHistory.getInstance();
        locationHistory.currentLocation = null;
        locationHistory.historyList.clear();
        locationHistory.nearbyList.clear();

        ReceiverCache receiverCache = ReceiverCache.getInstance(mContext);
        // Emptied in memory, then saved so the persisted receiver list is empty too.
        receiverCache.receivers.clear();
        receiverCache.saveReceivers(mContext);

        // drop every entry whose key is not in the kept keys
        GlobalSettings globalSettings = GlobalSettings.getInstance();
        // Iterator.remove lets entries be dropped during the loop without a
        // ConcurrentModificationException.
        Iterator<Map.Entry<String, HashSet<String>>> iterator = globalSettings.setsByKey.entrySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next().getKey();
            if (!globalSettings.globalKeys.contains(key)) {
                iterator.remove();
            }
        }

        // for push messaging
        Thread thread = new Thread(() -> deleteFirebaseInstanceId());
        thread.start();
    }

    /**
     * deleteInstanceId blocks on network I/O, which is why logout runs it on its own thread; an
     * IOException is printed and otherwise ignored.
     */
    public static void deleteFirebaseInstanceId() {
        try {
            FirebaseInstanceId instanceID = FirebaseInstanceId.getInstance();
            instanceID.deleteInstanceId();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the top-level token into the nested "user" object before storing it, so the token
     * ends up in the persisted user JSON; if "user" or "token" is missing, the exception is
     * printed and nothing changes.
     */
    public void handleLoginResponse(JSONObject loginJSONObject) {
        try {
            DebugLog.log("loginJSONObject: " + withoutToken(loginJSONObject));
            JSONObject user = loginJSONObject.getJSONObject("user");
            user.put("token", loginJSONObject.getString("token"));
            setUserData(loginJSONObject.getJSONObject("user"));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
