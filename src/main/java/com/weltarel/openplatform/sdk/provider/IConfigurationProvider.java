package com.weltarel.openplatform.sdk.provider;

import java.util.List;

import org.apache.http.HttpHost;

/**
 * Provider of the application's configuration (client id, client secret, redirect URL, scopes,
 * proxy) and of the platform's endpoints.
 */
public interface IConfigurationProvider {

    /**
     * Stores the configuration; the proxy is used only when host, port and scheme are all given.
     *
     * @return false when a required value is missing
     */
    boolean init(String clientId, String clientSecret, String redirectUrl, List<String> scopes, String proxyHost,
            int proxyPort, String proxyScheme);

    /**
     * Stores the configuration, with no proxy.
     *
     * @return false when a required value is missing
     */
    boolean init(String clientId, String clientSecret, String redirectUrl, List<String> scopes);

    /**
     * Sent in the connect URLs and every token request.
     */
    String getClientId();

    /**
     * Sent in the token requests. It is also the key that packet signatures are checked against.
     */
    String getClientSecret();

    /**
     * Sent as redirect_uri when an authorization code is exchanged.
     */
    String getRedirectUrl();

    /**
     * Connect URLs keep only the requested scopes found in this list.
     */
    List<String> getScopes();

    HttpHost getProxyServer();

    String getApiBaseUrl();

    String getAuthorizeUrl();

    /**
     * One endpoint serves all three token grants.
     */
    String getAccessTokenApiUrl();

    String getMeApiUrl();

    String getMessageSendApiUrl();

    String getContactAddApiUrl();

    String getContactRemoveApiUrl();

    String getContactListApiUrl();

    String getResourceInfoApiUrl();

    String getResourceListApiUrl();

    String getResourceLeaveApiUrl();

    String getOtpVerifyApiUrl();

    String getUserDisconnectApiUrl();
}
