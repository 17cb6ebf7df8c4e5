/*
 * Each call only writes a debug log line, and getInstance ignores its context. Unlike the library,
 * names and values go unchecked, with no length limits or reserved-name rules applied.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics), which is not served
 * here: only the members the app calls. Events, the user id and user properties are written to
 * the log (tag "FirebaseAnalytics") instead of being sent to Google.
 */
public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Log.d("FirebaseAnalytics", "event " + name + " " + params);
    }

    public void setUserId(String id) {
        Log.d("FirebaseAnalytics", "user id " + id);
    }

    public void setUserProperty(String name, String value) {
        Log.d("FirebaseAnalytics", "user property " + name + "=" + value);
    }

    public static class Event {
        public static final String ADD_TO_CART = "add_to_cart";
        public static final String LOGIN = "login";
        public static final String PURCHASE_REFUND = "purchase_refund";
        public static final String REMOVE_FROM_CART = "remove_from_cart";
        public static final String SELECT_CONTENT = "select_content";
        public static final String SIGN_UP = "sign_up";
        public static final String TUTORIAL_BEGIN = "tutorial_begin";
    }

    public static class Param {
        public static final String CONTENT_TYPE = "content_type";
        public static final String CURRENCY = "currency";
        public static final String ITEM_CATEGORY = "item_category";
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_LOCATION_ID = "item_location_id";
        public static final String ITEM_NAME = "item_name";
        public static final String PRICE = "price";
        public static final String QUANTITY = "quantity";
        public static final String TRANSACTION_ID = "transaction_id";
        public static final String VALUE = "value";
    }
}
