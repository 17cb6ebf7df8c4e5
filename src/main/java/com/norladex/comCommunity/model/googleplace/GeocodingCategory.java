/*
 * Pairs each geocoding or remote-config action label with how it is carried out, either "sdk" or
 * "webApi", so every action appears twice, once for each mode.
 */
package com.norladex.comCommunity.model.googleplace;

public enum GeocodingCategory {
    gpsFromAddressWithSDK("get GPS from Address", "sdk"),
    gpsFromAddressWithWebAPI("get GPS from Address", "webApi"),
    addressFromGpsWithSDK("get Address from GPS", "sdk"),
    addressFromGpsWithWebAPI("get Address from GPS", "webApi"),
    getRemoteConfigSDK("get remote config", "sdk"),
    getRemoteConfigWebApi("get remote config", "webApi")
    ;

    public String action;
    public String mode;

    GeocodingCategory(String action, String mode) {
        this.action = action;
        this.mode = mode;
    }

    public String getAction() {
        return action;
    }

    public String getMode() {
        return mode;
    }
}
