/*
 * Holds the client credentials, scopes and optional proxy passed to init, and builds each endpoint
 * URL by appending a fixed relative path to one base URL. The credential getters return what the
 * last successful init stored, so they yield null until init has succeeded once. A failed init
 * returns false before assigning anything, leaving earlier values in place. The endpoint getters
 * do not depend on init.
 */
package com.weltarel.openplatform.sdk.provider.impl;

import com.weltarel.openplatform.sdk.provider.IConfigurationProvider;
import com.weltarel.openplatform.sdk.utils.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpHost;

/**
 * Implementazione predefinita del provider di configurazione. 
 * 
 * <p>
 * Il provider fornisce le configurazioni relative al proprio client id,
 * client secret, scope applicativi, url del proprio server, etc. Inoltre, fornisce gli 
 * endpoint aggiornati con il backend corrente.
 * 
 * <p>
 * Le costanti sono associate agli endpoint sincronizzati con quelli della versione
 * preproduction
 * 
 */
public class ConfigurationProvider implements IConfigurationProvider {

    // base URL per tutte le chiamate API
    private static final String API_BASE_URL = "https://api.stage.messenger.example";
    // endpoind di OAuth 2.0
    private static final String AUTHORIZE_RELATIVE_URL = "/tp/authorize";
    /**
     * Relative paths are appended directly to the base URL, so each must start with a slash while
     * the base ends without one.
     */
    private static final String API_ACCESS_TOKEN_RELATIVE_URL = "/tp/token";
    private static final String API_ME_RELATIVE_URL = "/tp/me.json";
    // endpoind per i messaggi
    private static final String API_MESSAGE_PATH = "/tp/xmessaging";
    /**
     * Each endpoint is its group path plus a file name, so changing a group path moves every
     * endpoint in that group.
     */
    private static final String API_MESSAGE_SEND_RELATIVE_URL = API_MESSAGE_PATH + "/send.json";
    // endpoind per la gestione dei contatti
    private static final String API_CONTACT_PATH = "/tp/contact";
    /**
     * For example, the contact add URL resolves to the base URL followed by /tp/contact/add.json.
     */
    private static final String API_CONTACT_ADD_RELATIVE_URL = API_CONTACT_PATH + "/add.json";
    private static final String API_CONTACT_REMOVE_RELATIVE_URL = API_CONTACT_PATH + "/remove.json";
    private static final String API_CONTACT_LIST_RELATIVE_URL = API_CONTACT_PATH + "/list.json";
    // endpoind per la gestione delle risorse
    private static final String API_RESOURCE_PATH = "/tp/resource";
    private static final String API_RESOURCE_INFO_RELATIVE_URL = API_RESOURCE_PATH + "/info.json";
    private static final String API_RESOURCE_LIST_RELATIVE_URL = API_RESOURCE_PATH + "/list.json";
    private static final String API_RESOURCE_LEAVE_RELATIVE_URL = API_RESOURCE_PATH + "/leave.json";
    // endpoind per la gestione degli otp
    private static final String API_OTP_PATH = "/tp/otp";
    private static final String API_OTP_VERIFY_RELATIVE_URL = API_OTP_PATH + "/verify.json";
    // endpoint per la gestione dell'utente
    private static final String API_USER_PATH = "/tp/user";
    private static final String API_USER_DISCONNECT_RELATIVE_URL = API_USER_PATH + "/disconnect.json";

    /**
     * These stay null until init succeeds; mScopes then holds a private copy of the configured
     * list.
     */
    private String mClientId;
    private String mClientSecret;
    private String mRedirectUrl;
    private List<String> mScopes;

    /**
     * Null means no proxy; it is set only when host, a positive port and scheme are all given.
     */
    private HttpHost mProxyServer;

    @Override
    public boolean init(String clientId, String clientSecret, String redirectUrl, List<String> scopes, String proxyHost,
            int proxyPort, String proxyScheme) {

        // Short-circuit order matters here: scopes is read only after the three strings pass, and
        // it must be non-null because isEmpty is called on it directly.
        if (TextUtils.isNullOrEmpty(clientId) || TextUtils.isNullOrEmpty(clientSecret) || TextUtils.isNullOrEmpty(redirectUrl) || scopes.isEmpty()) {
            return false;
        }

        mClientId = clientId;
        mClientSecret = clientSecret;
        mRedirectUrl = redirectUrl;

        // Copying keeps later changes to the caller's list away from the configured scopes that
        // scope checks read.
        mScopes = new ArrayList<String>();
        mScopes.addAll(scopes);

        // Any missing proxy part disables the proxy entirely; for example, a host with port 0
        // still yields null rather than a partial HttpHost.
        if (TextUtils.isNullOrEmpty(proxyHost) || proxyPort <= 0 || TextUtils.isNullOrEmpty(proxyScheme)) {
            mProxyServer = null;
        } else {
            mProxyServer = new HttpHost(proxyHost, proxyPort, proxyScheme);
        }

        return true;
    }

    @Override
    public boolean init(String clientId, String clientSecret, String redirectUrl, List<String> scopes) {
        // Passes null host, port 0 and null scheme, which always results in no proxy.
        return init(clientId, clientSecret, redirectUrl, scopes, null, 0, null);
    }

    @Override
    public String getClientId() {
        return mClientId;
    }

    @Override
    public String getClientSecret() {
        return mClientSecret;
    }

    @Override
    public String getRedirectUrl() {
        return mRedirectUrl;
    }

    @Override
    public List<String> getScopes() {
        // Returns the internal list itself, not a copy, so callers that modify it change the
        // configured scopes.
        return mScopes;
    }

    @Override
    public HttpHost getProxyServer() {
        return mProxyServer;
    }

    @Override
    public String getApiBaseUrl() {
        // Every URL getter goes through this method, so it is the single point that selects the
        // backend.
        return API_BASE_URL;
    }

    @Override
    public String getAuthorizeUrl() {
        return getApiBaseUrl() + AUTHORIZE_RELATIVE_URL;
    }

    @Override
    public String getAccessTokenApiUrl() {
        return getApiBaseUrl() + API_ACCESS_TOKEN_RELATIVE_URL;
    }

    @Override
    public String getMeApiUrl() {
        return getApiBaseUrl() + API_ME_RELATIVE_URL;
    }

    @Override
    public String getMessageSendApiUrl() {
        return getApiBaseUrl() + API_MESSAGE_SEND_RELATIVE_URL;
    }

    @Override
    public String getContactAddApiUrl() {
        return getApiBaseUrl() + API_CONTACT_ADD_RELATIVE_URL;
    }

    @Override
    public String getContactRemoveApiUrl() {
        return getApiBaseUrl() + API_CONTACT_REMOVE_RELATIVE_URL;
    }

    @Override
    public String getContactListApiUrl() {
        return getApiBaseUrl() + API_CONTACT_LIST_RELATIVE_URL;
    }

    @Override
    public String getResourceInfoApiUrl() {
        return getApiBaseUrl() + API_RESOURCE_INFO_RELATIVE_URL;
    }

    @Override
    public String getResourceListApiUrl() {
        return getApiBaseUrl() + API_RESOURCE_LIST_RELATIVE_URL;
    }

    @Override
    public String getResourceLeaveApiUrl() {
        return getApiBaseUrl() + API_RESOURCE_LEAVE_RELATIVE_URL;
    }

    @Override
    public String getOtpVerifyApiUrl() {
        return getApiBaseUrl() + API_OTP_VERIFY_RELATIVE_URL;
    }

    @Override
    public String getUserDisconnectApiUrl() {
        return getApiBaseUrl() + API_USER_DISCONNECT_RELATIVE_URL;
    }
}
