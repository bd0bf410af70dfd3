package com.facebook.login;

import com.facebook.AccessToken;

/**
 * Stand-in for the Facebook Android SDK's LoginManager: no Facebook servers are reached. No
 * account is on the device until setAccount (a stand-in hook for tests and runs) puts one there;
 * signing in returns a token for it.
 */
public class LoginManager {

    private static final LoginManager instance = new LoginManager();

    private AccessToken account;

    public static LoginManager getInstance() {
        return instance;
    }

    /** Stand-in hook: the account the login button signs in; null removes it. */
    public void setAccount(String userId, String firstName, String lastName, String email) {
        account = userId == null ? null : new AccessToken(userId, firstName, lastName, email);
    }

    /** Stand-in: signs the device account in and returns its token, or null when there is none. */
    public AccessToken logIn() {
        return account;
    }

    /** No token is kept here, so there is nothing to forget; the device account stays. */
    public void logOut() {
    }
}
