/*
 * Builds OAuth 2.0 authorize URLs from the configured client id and authorize endpoint, and turns
 * token endpoint responses into user and application access tokens. Both the configuration and the
 * API caller are looked up through ProviderLocator on every call, so those providers must be
 * registered before any method here is used. User tokens are parsed fresh on each call and never
 * stored. The application token is kept in one field and reused until it reports itself expired.
 * Null inputs and empty token responses give null rather than an exception.
 */
package com.weltarel.openplatform.sdk.provider.impl;

import com.weltarel.openplatform.sdk.model.AppAccessToken;
import com.weltarel.openplatform.sdk.model.ConnectedUser;
import com.weltarel.openplatform.sdk.model.UserAccessToken;
import com.weltarel.openplatform.sdk.provider.IApiProvider;
import com.weltarel.openplatform.sdk.provider.IAuthorizationProvider;
import com.weltarel.openplatform.sdk.provider.IConfigurationProvider;
import com.weltarel.openplatform.sdk.provider.ProviderLocator;
import com.weltarel.openplatform.sdk.provider.exception.ApiException;
import com.weltarel.openplatform.sdk.provider.exception.BadScopeException;
import com.weltarel.openplatform.sdk.provider.exception.MissingProvidersException;
import com.weltarel.openplatform.sdk.utils.TextUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.utils.URIBuilder;

/**
 * Implementazione di default del provider per la gestione delle autorizzazioni utente ed applicazione
 */
public class AuthorizationProvider implements IAuthorizationProvider {

    /**
     * Cached client-credentials token shared by every call on this instance; null until the first
     * successful fetch.
     */
    private AppAccessToken mAppAccessToken;

    @Override
    public String getConnectUrlWithScopes(String state, List<String> requestedScopes)
            throws MissingProvidersException, BadScopeException {
        IConfigurationProvider confProvider = ProviderLocator.getInstance().getConfigurationProvider();
        String clientId = confProvider.getClientId();
        List<String> scopes = confProvider.getScopes();
        // Copies the caller's list so retainAll does not change it, then keeps only configured
        // scopes in the requested order, duplicates included; requested [read, send, read] against
        // configured [read] becomes [read, read].
        requestedScopes = new ArrayList<String>(requestedScopes);
        requestedScopes.retainAll(scopes);

        // Thrown only when no requested scope is configured at all, so a partly valid request is
        // narrowed rather than rejected.
        if (requestedScopes.size() == 0) {
            throw new BadScopeException();
        }

        try {
            URIBuilder builder = new URIBuilder(confProvider.getAuthorizeUrl());
            builder.addParameter("client_id", clientId);
            builder.addParameter("response_type", "code");
            builder.addParameter("state", state);
            // Scopes are joined with a single space, the OAuth 2.0 scope separator, and URIBuilder
            // encodes that space in the final query string.
            builder.addParameter("scope", TextUtils.joinStringListIntoString(requestedScopes, " "));
            builder.addParameter("lang", "en-US");

            return builder.toString();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        // Reached only when the configured authorize URL cannot be parsed.
        return null;
    }

    @Override
    public String getConnectUrlWithOtp(String state, String otp)
            throws MissingProvidersException {
        IConfigurationProvider confProvider = ProviderLocator.getInstance().getConfigurationProvider();
        String clientId = confProvider.getClientId();

        try {
            URIBuilder builder = new URIBuilder(confProvider.getAuthorizeUrl());
            builder.addParameter("client_id", clientId);
            builder.addParameter("response_type", "code");
            builder.addParameter("state", state);
            // Unlike the scope variant, no scope parameter or scope check is applied here; the
            // one-time password travels as the otp query parameter.
            builder.addParameter("otp", otp);
            builder.addParameter("lang", "en-US");

            return builder.toString();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public ConnectedUser connect(String authorizationCode) throws UnsupportedEncodingException, IOException,
    ApiException, MissingProvidersException {
        UserAccessToken userAccessToken = getUserAccessToken(authorizationCode);
        // A null token, from a null code or an empty token response, gives a null user instead of
        // an exception.
        if (userAccessToken != null) {
            String userId = userAccessToken.getUserId();
            ConnectedUser user = ConnectedUser.build(userId);
            user.setUserAccessToken(userAccessToken);
            return user;
        }

        return null;
    }

    @Override
    public UserAccessToken getUserAccessToken(String authorizationCode)
            throws UnsupportedEncodingException, IOException, ApiException, MissingProvidersException {
        // A null code returns before any provider lookup, so neither MissingProvidersException nor
        // a network call can happen.
        if (authorizationCode == null)
        {
            return null;
        }

        IApiProvider apiProvider = ProviderLocator.getInstance().getApiProvider();

        String tokenString = apiProvider.invokeOAuth2TokenApiWithAuthorizationCode(authorizationCode);
        if (TextUtils.isNullOrEmpty(tokenString))
        {
            return null;
        }

        return UserAccessToken.fromJson(tokenString);
    }

    @Override
    public UserAccessToken refreshUserAccessToken(UserAccessToken userToken)
            throws UnsupportedEncodingException, IOException, ApiException, MissingProvidersException {

        if (userToken == null)
        {
            return null;
        }

        IApiProvider apiProvider = ProviderLocator.getInstance().getApiProvider();

        // Only the refresh token of the given object is sent; the result is a separate token
        // parsed from the response.
        String tokenString = apiProvider.invokeOAuth2TokenApiWithRefreshToken(userToken.getRefreshToken());
        if (TextUtils.isNullOrEmpty(tokenString)) {
            return null;
        }

        return UserAccessToken.fromJson(tokenString);
    }

    @Override
    public AppAccessToken getAppAccessToken()
            throws UnsupportedEncodingException, IOException, ApiException, MissingProvidersException {

        // Fetches a new token only when none is cached or the cached one is expired; otherwise
        // every caller gets the same instance.
        if (mAppAccessToken == null || mAppAccessToken.isExpired()) {

            IApiProvider apiProvider = ProviderLocator.getInstance().getApiProvider();

            String tokenString = apiProvider.invokeOAuth2TokenApiWithClientCredentials();
            if (TextUtils.isNullOrEmpty(tokenString)) {
                // An empty response returns null and leaves any earlier, expired token in the
                // field, so the next call tries the fetch again.
                return null;
            }

            mAppAccessToken = AppAccessToken.fromJson(tokenString);
        }

        return mAppAccessToken;
    }
}
