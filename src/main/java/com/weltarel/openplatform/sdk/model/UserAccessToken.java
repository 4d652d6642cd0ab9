package com.weltarel.openplatform.sdk.model;

import net.sf.json.JSONObject;

/**
 * A user's access token, with the refresh token that renews it and the id of its user.
 */
public class UserAccessToken extends AccessToken {

    private final String mRefreshToken;
    private final String mUserId;

    private UserAccessToken(JSONObject json) {
        super(json);
        // Besides the common token fields, the answer must carry refresh_token and user_id. Both
        // are read when the token is built.
        mRefreshToken = json.getString("refresh_token");
        mUserId = json.getString("user_id");
    }

    /**
     * Reads the token from the token endpoint's JSON answer.
     */
    public static UserAccessToken fromJson(String json) {
        return new UserAccessToken(JSONObject.fromObject(json));
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }

    public String getUserId() {
        return mUserId;
    }
}
