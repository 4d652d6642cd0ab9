package com.weltarel.openplatform.sdk.model;

/**
 * A user who has signed in to the application, with the user's access token.
 */
public class ConnectedUser {

    private final String mUserId;
    /**
     * Not final: this stays null from build until setUserAccessToken is called.
     */
    private UserAccessToken mUserAccessToken;

    private ConnectedUser(String userId) {
        mUserId = userId;
    }

    /**
     * Sets only the user id; the token has to be set afterwards.
     */
    public static ConnectedUser build(String userId) {
        return new ConnectedUser(userId);
    }

    public String getUserId() {
        return mUserId;
    }

    public UserAccessToken getUserAccessToken() {
        return mUserAccessToken;
    }

    public void setUserAccessToken(UserAccessToken userAccessToken) {
        mUserAccessToken = userAccessToken;
    }
}
