package com.google.firebase.remoteconfig;

/** Stand-in for Firebase Remote Config's value (see FirebaseRemoteConfig). */
public interface FirebaseRemoteConfigValue {
    int getSource();

    boolean asBoolean();

    String asString();
}
