package com.facebook;

/**
 * Stand-in for the Facebook Android SDK's AccessToken: no Facebook servers are reached; a token
 * stands for a device account set with LoginManager.setAccount and carries its profile, which the
 * "me" request answers with. The profile fields are transient, so Gson writes only the user id.
 */
public final class AccessToken {

    private final String userId;
    final transient String firstName;
    final transient String lastName;
    final transient String email;

    public AccessToken(String userId, String firstName, String lastName, String email) {
        this.userId = userId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
    }

    public String getUserId() {
        return userId;
    }
}
