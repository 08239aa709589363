// Stand-in for the Facebook SDK: accepts the settings and sends nothing.
package com.facebook;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static void setAutoInitEnabled(boolean enabled) {
    }

    public static void fullyInitialize() {
    }

    public static void setAutoLogAppEventsEnabled(boolean enabled) {
    }

    public static void setAdvertiserIDCollectionEnabled(boolean enabled) {
    }
}
