package com.facebook;

import android.content.Intent;

/**
 * Stand-in for the Facebook Android SDK's CallbackManager: the stand-in LoginButton reports to its
 * callback directly, so no activity result is ever Facebook's.
 */
public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
