package com.weltarel.openplatform.sdk.model;

import net.sf.json.JSONObject;

/**
 * The application's own access token, given for its client credentials.
 */
public class AppAccessToken extends AccessToken {

    private AppAccessToken(JSONObject json) {
        super(json);
    }

    /**
     * Reads the token from the token endpoint's JSON answer.
     */
    public static AppAccessToken fromJson(String json) {
        return new AppAccessToken(JSONObject.fromObject(json));
    }
}
