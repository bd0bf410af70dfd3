package com.facebook;

/**
 * Stand-in for the Facebook Android SDK's FacebookException (plain stand-in).
 */
public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
