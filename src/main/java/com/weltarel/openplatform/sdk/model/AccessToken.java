package com.weltarel.openplatform.sdk.model;

import net.sf.json.JSONObject;

/**
 * An OAuth 2.0 access token, read from the token endpoint's JSON answer. It expires once
 * expires_in seconds have passed since it was read.
 */
public class AccessToken {

    private final String mToken;
    private final String mType;
    private final long mExpirationTime;

    protected AccessToken(JSONObject json) {
        mToken = json.getString("access_token");
        mType = json.getString("token_type");
        // expires_in is in seconds and is turned into an absolute time in milliseconds. For
        // example, a token read at 1000 ms with expires_in 3600 expires at 3601000.
        mExpirationTime = System.currentTimeMillis() + json.getLong("expires_in") * 1000;
    }

    /**
     * Returns the token's type, such as "Bearer", as sent in the Authorization header.
     */
    public String getType() {
        return mType;
    }

    public String getToken() {
        return mToken;
    }

    /**
     * Tells whether the token's lifetime has passed.
     */
    public boolean isExpired() {
        // Because the test is >=, the token counts as expired from the exact millisecond of
        // expiration on.
        return System.currentTimeMillis() >= mExpirationTime;
    }
}
