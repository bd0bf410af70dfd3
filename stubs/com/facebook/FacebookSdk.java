package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook Android SDK's FacebookSdk: no Facebook servers are reached, so there
 * is nothing to set up.
 */
public final class FacebookSdk {

    public static void sdkInitialize(Context applicationContext) {
    }
}
