package com.weltarel.openplatform.sdk.provider;

import com.weltarel.openplatform.sdk.model.AppAccessToken;
import com.weltarel.openplatform.sdk.model.ConnectedUser;
import com.weltarel.openplatform.sdk.model.UserAccessToken;
import com.weltarel.openplatform.sdk.provider.exception.ApiException;
import com.weltarel.openplatform.sdk.provider.exception.BadScopeException;
import com.weltarel.openplatform.sdk.provider.exception.MissingProvidersException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * Provider of the OAuth 2.0 authorization of users and of the application.
 */
public interface IAuthorizationProvider {

    /**
     * Builds the URL that signs a user in with those of the requested scopes that are configured.
     */
    String getConnectUrlWithScopes(String state, List<String> requestedScopes)
            throws MissingProvidersException, BadScopeException;

    /**
     * Builds the URL that signs in the user a one-time password belongs to.
     */
    String getConnectUrlWithOtp(String state, String otp) throws MissingProvidersException;

    /**
     * Exchanges the authorization code for a user token and returns the connected user.
     */
    ConnectedUser connect(String authorizationCode) throws UnsupportedEncodingException, IOException,
    ApiException, MissingProvidersException;

    /**
     * Like connect, but returns only the token.
     */
    UserAccessToken getUserAccessToken(String authorizationCode)
            throws UnsupportedEncodingException, IOException, ApiException, MissingProvidersException;

    /**
     * Sends the refresh token held by userToken and returns the token from the answer. The given
     * token is not altered.
     */
    UserAccessToken refreshUserAccessToken(UserAccessToken userToken)
            throws UnsupportedEncodingException, IOException, ApiException, MissingProvidersException;

    /**
     * Returns the application token, asking for a new one only when none is held or it has expired.
     */
    AppAccessToken getAppAccessToken()
            throws UnsupportedEncodingException, IOException, ApiException, MissingProvidersException;
}
