/*
 * Sends the platform's OAuth2 token requests and its authorized REST calls over one Apache
 * HttpClient, returning each response body as an unparsed string. Public methods build form or
 * query parameters, then go through invokeAuthorizedGetApi or the private invokeAuthorized*
 * helpers. Those helpers append an Authorization header and an optional user_id parameter before
 * one of three transports (GET, form-encoded POST, multipart POST) sends the request. Each
 * transport reads the configuration provider from ProviderLocator on every call to get the proxy,
 * reads the whole body, and throws ApiException for status 300 or above. The shared client is
 * created in the constructor and released only by shutdown, so shutdown belongs after the last
 * call.
 */
package com.weltarel.openplatform.sdk.provider.impl;

import com.weltarel.openplatform.sdk.model.AccessToken;
import com.weltarel.openplatform.sdk.model.AppAccessToken;
import com.weltarel.openplatform.sdk.model.Contact;
import com.weltarel.openplatform.sdk.model.UserAccessToken;
import com.weltarel.openplatform.sdk.provider.IApiProvider;
import com.weltarel.openplatform.sdk.provider.IConfigurationProvider;
import com.weltarel.openplatform.sdk.provider.ProviderLocator;
import com.weltarel.openplatform.sdk.provider.exception.ApiException;
import com.weltarel.openplatform.sdk.provider.exception.MissingProvidersException;
import com.weltarel.openplatform.sdk.utils.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import javax.activation.MimetypesFileTypeMap;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;

/**
 * Implementation of {@link com.weltarel.openplatform.sdk.provider.IApiProvider}
 */
public class ApiProvider implements IApiProvider {

    /**
     * Status codes at or above this value count as failures. For example 200 and 204 return the
     * body, while 404 or 500 become an ApiException; a 3xx response that reaches the status check
     * is reported as an error too.
     */
    private static final int MINIMUM_ERROR_HTTP_CODE = 300;
    /**
     * One client is shared by every request of this instance. It is built once in the constructor
     * and closed only in shutdown.
     */
    private final CloseableHttpClient mHttpClient;

    /**
     * Returns the same client that all requests use, so closing or reconfiguring it through this
     * getter affects every later call of this provider.
     */
    public CloseableHttpClient getHttpClient() {
        return mHttpClient;
    }


    /**
     * Builds the client with HttpClients defaults. Proxy settings are not fixed here; each request
     * reads them from configuration.
     */
    public ApiProvider() {
        // instantiate new http client
        mHttpClient = HttpClients.createDefault();
    }

    /**
     * Sends a GET to url with params appended as query parameters and returns the body text.
     * Throws ApiException carrying the status, reason phrase and body for a status of 300 or
     * higher, and IOException when execute yields no response.
     */
    private String invokeGetApi(
            String url,
            Header[] headers,
            List<NameValuePair> params) throws URISyntaxException, IOException, ApiException, MissingProvidersException {
        CloseableHttpResponse response = null;
        BufferedReader bf = null;
        String result = null;

        // get the providers
        IConfigurationProvider confProvider = ProviderLocator.getInstance().getConfigurationProvider();

        // The configuration provider is fetched before this block, so a failure in that lookup
        // propagates before any reader or response exists. Everything opened from here on is
        // released in the finally block.
        try {
            HttpHost proxyServer = confProvider.getProxyServer();
            HttpGet request = new HttpGet();
            // A request config is set only for a non-null proxy. Otherwise the client's defaults
            // apply and the request goes out directly.
            if (proxyServer != null) {
                RequestConfig config = RequestConfig.custom().setProxy(proxyServer).build();
                if (config != null) {
                    request.setConfig(config);
                }
            }

            // URIBuilder parses url and throws URISyntaxException if it is malformed. addParameter
            // appends, so a query already present in url is kept. For example, user_id=u1 added to
            // a url ending in /me gives /me?user_id=u1, with values percent-encoded by build.
            URIBuilder builder = new URIBuilder(url);
            if (params != null) {
                for (NameValuePair parameter : params) {
                    builder.addParameter(parameter.getName(), parameter.getValue());
                }
            }
            request.setURI(builder.build());

            // setHeaders replaces every header on the request with the given array. It runs before
            // the Content-Type check, so a Content-Type the caller supplies takes precedence over
            // the default below.
            if (headers != null && headers.length > 0) {
                request.setHeaders(headers);
            }
            // getHeaders matches the header name case-insensitively, so a caller's "content-type"
            // also suppresses the default.
            Header[] contentHeaders = request.getHeaders("Content-Type");
            if (contentHeaders == null || contentHeaders.length == 0) {
                request.setHeader("Content-Type", "application/x-www-form-urlencoded");
            }
            // The body is gathered here and joined into the result after the read loop.
            StringBuffer sb = new StringBuffer("");
            // A null response is turned into an IOException so the body read below never touches a
            // missing response.
            response = mHttpClient.execute(request);
            if (response == null) {
                throw new IOException();
            }
            // A response without an entity is read as an empty stream, so the result is "". No
            // charset is given, so the reader decodes with the platform default charset.
            bf = new BufferedReader(new InputStreamReader(response.getEntity() != null ? response.getEntity().getContent() : InputStream.nullInputStream()));
            // readLine strips line terminators and the loop appends without them. A body of three
            // lines "{", "\"a\":1", "}" therefore comes back as {"a":1}, and multi-line text loses
            // its breaks.
            String line = bf.readLine();
            while (line != null) {
                sb.append(line);
                line = bf.readLine();
            }
            // The body is read before the status is checked so that on failure it can become the
            // exception's description.
            result = sb.toString();
            int statusCode = response.getStatusLine().getStatusCode();
            String reasonPhrase = response.getStatusLine().getReasonPhrase();
            // For example, a 401 with a JSON error body throws ApiException(401, reason phrase)
            // whose description is that JSON text, while a 200 returns the same text as the
            // result.
            if (statusCode >= MINIMUM_ERROR_HTTP_CODE) {
                ApiException ex = new ApiException(statusCode, reasonPhrase);
                ex.setDescription(result);
                throw ex;
            }
            return result;
        } finally {
            // Closes the reader first, then the response. IOExceptions from closing are swallowed
            // so they neither replace a thrown ApiException nor discard a result already being
            // returned.
            try {
                if (bf != null) {
                    bf.close();
                }
                if (response != null) {
                    response.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Returns a new array one element longer than headers, with an Authorization header of the
     * form "<type> <token>" in the last slot. For example, two headers give a three-element array
     * with the token at index 2, and null gives a one-element array. The input array is not
     * changed, and accessToken must be non-null because its type and token are read
     * unconditionally.
     */
    private Header[] addAuthorizationHeaders(Header[] headers, AccessToken accessToken) {
        Header authHeader =
                new BasicHeader("Authorization", accessToken.getType() + " " + accessToken.getToken());
        int numHeaders = headers != null ? headers.length : 0;
        Header[] newHeaders = new Header[numHeaders + 1];
        if (numHeaders > 0) {
            System.arraycopy(headers, 0, newHeaders, 0, numHeaders);
        }
        newHeaders[numHeaders] = authHeader;
        return newHeaders;
    }

    /**
     * GET entry point. It adds user_id when userId is non-null, adds the Authorization header,
     * then delegates to invokeGetApi. A params list supplied by the caller is changed in place by
     * the user_id append.
     */
    @Override
    public String invokeAuthorizedGetApi(
            String url,
            Header[] headers,
            List<NameValuePair> params,
            AccessToken authToken,
            String userId) throws URISyntaxException, IOException, ApiException, MissingProvidersException {


        params = addUserIdToParams(params, userId);

        headers = addAuthorizationHeaders(headers, authToken);

        return invokeGetApi(url, headers, params);
    }

    /**
     * Form POST counterpart of invokeGetApi, with the same proxy, header, body-reading and status
     * rules. The params travel in the body, URL-encoded as UTF-8, and the default Content-Type
     * declares charset UTF-8 to match that encoding.
     */
    private String invokePostApi(
            String url,
            Header[] headers,
            List<NameValuePair> params) throws UnsupportedEncodingException, IOException, ApiException, MissingProvidersException {
        CloseableHttpResponse response = null;
        BufferedReader bf = null;
        String result = null;

        // get the providers
        IConfigurationProvider confProvider = ProviderLocator.getInstance().getConfigurationProvider();

        try {
            // The proxy is re-read from configuration for each POST, so a change to the configured
            // proxy applies to the next call without rebuilding the client.
            HttpHost proxyServer = confProvider.getProxyServer();
            HttpPost request = new HttpPost(url);
            if (proxyServer != null) {
                RequestConfig config = RequestConfig.custom().setProxy(proxyServer).build();
                if (config != null) {
                    request.setConfig(config);
                }
            }
            if (headers != null && headers.length > 0) {
                request.setHeaders(headers);
            }
            Header[] contentHeaders = request.getHeaders("Content-Type");
            if (contentHeaders == null || contentHeaders.length == 0) {
                request.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            }
            // With null or empty params no entity is set, so the POST goes out without a body
            // while still carrying the form Content-Type.
            if (params != null && params.size() > 0) {
                UrlEncodedFormEntity urlEncodedFormEntity =
                        new UrlEncodedFormEntity(params, "UTF-8");
                request.setEntity(urlEncodedFormEntity);
            }
            StringBuffer sb = new StringBuffer("");
            response = mHttpClient.execute(request);
            if (response == null) {
                throw new IOException();
            }
            bf = new BufferedReader(new InputStreamReader(response.getEntity() != null ? response.getEntity().getContent() : InputStream.nullInputStream()));
            String line = bf.readLine();
            while (line != null) {
                sb.append(line);
                line = bf.readLine();
            }
            result = sb.toString();
            int statusCode = response.getStatusLine().getStatusCode();
            String reasonPhrase = response.getStatusLine().getReasonPhrase();
            if (statusCode >= MINIMUM_ERROR_HTTP_CODE) {
                ApiException ex = new ApiException(statusCode, reasonPhrase);
                ex.setDescription(result);
                throw ex;
            }
            return result;
        } finally {
            try {
                if (bf != null) {
                    bf.close();
                }
                if (response != null) {
                    response.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Multipart POST that uploads file as a binary part named "file" and sends each param as a
     * text part. Response handling matches invokePostApi. file must be non-null because its name
     * and type are read.
     */
    private String invokeMultiPartPostApi(
            String url,
            Header[] headers,
            List<NameValuePair> params,
            File file) throws UnsupportedEncodingException, IOException, ApiException, MissingProvidersException {
        CloseableHttpResponse response = null;
        BufferedReader bf = null;
        String result = null;

        // get the providers
        IConfigurationProvider confProvider = ProviderLocator.getInstance().getConfigurationProvider();

        try {
            HttpHost proxyServer = confProvider.getProxyServer();
            HttpPost request = new HttpPost(url);
            if (proxyServer != null) {
                RequestConfig config = RequestConfig.custom().setProxy(proxyServer).build();
                if (config != null) {
                    request.setConfig(config);
                }
            }
            if (headers != null && headers.length > 0) {
                request.setHeaders(headers);
            }
            // Any Content-Type from the caller is removed so that the multipart entity's own type,
            // which carries the part boundary, is the one sent with the body.
            Header[] contentHeaders = request.getHeaders("Content-Type");
            if (contentHeaders != null) {
                request.removeHeaders("Content-Type");
            }
            // MimetypesFileTypeMap guesses the MIME type from the file name's extension and falls
            // back to application/octet-stream for unknown ones. ContentType.parse turns that
            // string into the binary part's content type.
            MimetypesFileTypeMap mimeTypesMap = new MimetypesFileTypeMap();

            String mimeType = mimeTypesMap.getContentType(file);
            MultipartEntityBuilder multiPartBuilder = MultipartEntityBuilder.create();

            // The part carries file.getName(), which is the bare name without directories.
            multiPartBuilder.addBinaryBody("file", file, ContentType.parse(mimeType), file.getName());

            if (params != null && params.size() > 0) {
                for (NameValuePair param : params) {
                    multiPartBuilder.addTextBody(param.getName(), param.getValue());
                }
            }
            // The built entity holds the file part first, followed by the text parts in list
            // order.
            HttpEntity reqEntity = multiPartBuilder.build();
            request.setEntity(reqEntity);
            StringBuffer sb = new StringBuffer("");
            response = mHttpClient.execute(request);
            if (response == null) {
                throw new IOException();
            }
            bf = new BufferedReader(new InputStreamReader(response.getEntity() != null ? response.getEntity().getContent() : InputStream.nullInputStream()));
            String line = bf.readLine();
            while (line != null) {
                sb.append(line);
                line = bf.readLine();
            }
            result = sb.toString();
            int statusCode = response.getStatusLine().getStatusCode();
            String reasonPhrase = response.getStatusLine().getReasonPhrase();
            if (statusCode >= MINIMUM_ERROR_HTTP_CODE) {
                ApiException ex = new ApiException(statusCode, reasonPhrase);
                ex.setDescription(result);
                throw ex;
            }
            return result;
        } finally {
            try {
                if (bf != null) {
                    bf.close();
                }
                if (response != null) {
                    response.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Appends user_id=userId to params and returns the list. A null userId returns params
     * untouched, even if it is null; a null params list with a userId becomes a new one-element
     * list. A list from the caller is modified in place, so it must accept add.
     */
    private List<NameValuePair> addUserIdToParams(List<NameValuePair> params, String userId) {
        if (userId == null) {
            return params;
        }
        if (params == null) {
            params = new ArrayList<>();
        }
        params.add(new BasicNameValuePair("user_id", userId));
        return params;
    }

    /**
     * Form POST version of the authorization step: header first, then user_id. The two steps touch
     * separate inputs, so their order does not change the request.
     */
    private String invokeAuthorizedPostApi(String url,
                                           Header[] headers,
                                           List<NameValuePair> params,
                                           AccessToken authToken,
                                           String userId) throws UnsupportedEncodingException, IOException, ApiException, MissingProvidersException {

        headers = addAuthorizationHeaders(headers, authToken);

        params = addUserIdToParams(params, userId);
        return invokePostApi(url, headers, params);
    }

    /**
     * Multipart version of the authorization step. Here user_id becomes one more text part beside
     * the caller's params.
     */
    private String invokeAuthorizedMultiPartPostApi(String url,
                                                    Header[] headers,
                                                    List<NameValuePair> params,
                                                    File file,
                                                    AccessToken authToken,
                                                    String userId) throws UnsupportedEncodingException, IOException, ApiException, MissingProvidersException {
        headers = addAuthorizationHeaders(headers, authToken);
        params = addUserIdToParams(params, userId);
        return invokeMultiPartPostApi(url, headers, params, file);
    }

    /**
     * Client-credentials grant. It posts grant_type, client_id and client_secret from
     * configuration to the token URL with no Authorization header, and returns the token response
     * body unparsed.
     */
    @Override
    public String invokeOAuth2TokenApiWithClientCredentials() throws UnsupportedEncodingException, IOException, ApiException, MissingProvidersException {
        IConfigurationProvider confProvider = ProviderLocator.getInstance().getConfigurationProvider();
        String clientId = confProvider.getClientId();
        String clientSecret = confProvider.getClientSecret();
        ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();

        postParameters.add(new BasicNameValuePair("grant_type", "client_credentials"));
        postParameters.add(new BasicNameValuePair("client_id", clientId));
        postParameters.add(new BasicNameValuePair("client_secret", clientSecret));


        // Passing null headers lets invokePostApi apply its default form Content-Type with UTF-8.
        String resultJson = invokePostApi(confProvider.getAccessTokenApiUrl(), null, postParameters);

        return resultJson;
    }

    /**
     * Authorization-code grant. A null or empty code returns null without any request. Otherwise
     * the code is sent with the configured redirect_uri and the client credentials, all in the
     * form body.
     */
    @Override
    public String invokeOAuth2TokenApiWithAuthorizationCode(String authorizationCode) throws UnsupportedEncodingException, IOException, ApiException, MissingProvidersException {

        if (TextUtils.isNullOrEmpty(authorizationCode)) {
            return null;
        }

        IConfigurationProvider confProvider = ProviderLocator.getInstance().getConfigurationProvider();
        String clientId = confProvider.getClientId();
        String clientSecret = confProvider.getClientSecret();
        String redirectUri = confProvider.getRedirectUrl();
        ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();

        postParameters.add(new BasicNameValuePair("grant_type", "authorization_code"));
        postParameters.add(new BasicNameValuePair("code", authorizationCode));
        postParameters.add(new BasicNameValuePair("redirect_uri", redirectUri));
        postParameters.add(new BasicNameValuePair("client_id", clientId));
        postParameters.add(new BasicNameValuePair("client_secret", clientSecret));

        String resultJson = invokePostApi(confProvider.getAccessTokenApiUrl(), null, postParameters);
        return resultJson;
    }

    /**
     * Refresh-token grant. A null or empty refresh token returns null with no network call;
     * otherwise it posts the token with the client credentials.
     */
    @Override
    public String invokeOAuth2TokenApiWithRefreshToken(String refreshToken) throws UnsupportedEncodingException, IOException, ApiException, MissingProvidersException {

        if (TextUtils.isNullOrEmpty(refreshToken)) {
            return null;
        }

        IConfigurationProvider confProvider = ProviderLocator.getInstance().getConfigurationProvider();
        String clientId = confProvider.getClientId();
        String clientSecret = confProvider.getClientSecret();
        ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();

        postParameters.add(new BasicNameValuePair("grant_type", "refresh_token"));
        postParameters.add(new BasicNameValuePair("refresh_token", refreshToken));
        postParameters.add(new BasicNameValuePair("client_id", clientId));
        postParameters.add(new BasicNameValuePair("client_secret", clientSecret));

        String resultJson = invokePostApi(confProvider.getAccessTokenApiUrl(), null, postParameters);

        return resultJson;
    }

    /**
     * Posts the otp under an app token. userId is passed as null, so no user_id parameter is
     * added.
     */
    @Override
    public String invokeOtpVerifyApi(AppAccessToken authToken, String otp) throws IOException, ApiException, MissingProvidersException {
        ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
        postParameters.add(new BasicNameValuePair("otp", otp));

        IConfigurationProvider confProvider = ProviderLocator.getInstance().getConfigurationProvider();
        String resultJson = invokeAuthorizedPostApi(confProvider.getOtpVerifyApiUrl(), null, postParameters, authToken, null);

        return resultJson;
    }

    /**
     * With an app token the call acts for userId, which is sent as user_id and is the only form
     * field. The UserAccessToken overload below sends no user_id, leaving the token alone to
     * identify the user.
     */
    @Override
    public String invokeUserDisconnectApi(AppAccessToken authToken, String userId) throws IOException, ApiException, MissingProvidersException {
        IConfigurationProvider confProvider = ProviderLocator.getInstance().getConfigurationProvider();
        String resultJson = invokeAuthorizedPostApi(confProvider.getUserDisconnectApiUrl(), null, null, authToken, userId);
        return resultJson;
    }

    @Override
    public String invokeUserDisconnectApi(UserAccessToken authToken) throws IOException, ApiException, MissingProvidersException {
        IConfigurationProvider confProvider = ProviderLocator.getInstance().getConfigurationProvider();
        String resultJson = invokeAuthorizedPostApi(confProvider.getUserDisconnectApiUrl(), null, null, authToken, null);
        return resultJson;
    }
    /**
     * GET of the configured me URL. A URISyntaxException from a malformed URL is printed and
     * turned into a null return, while IOException, ApiException and MissingProvidersException
     * still propagate. Every GET wrapper below handles it the same way, so callers must treat null
     * as that failure.
     */
    @Override
    public String invokeMeApi(AppAccessToken authToken, String userId) throws IOException, ApiException, MissingProvidersException {
        String resultJson = null;
        try {
            IConfigurationProvider confProvider = ProviderLocator.getInstance().getConfigurationProvider();
            resultJson = invokeAuthorizedGetApi(confProvider.getMeApiUrl(), null, null, authToken, userId);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return null;
        }
        return resultJson;
    }

    /**
     * User-token variant: no user_id is added, so the response concerns the token's own user.
     */
    @Override
    public String invokeMeApi(UserAccessToken authToken) throws IOException, ApiException, MissingProvidersException {
        String resultJson = null;
        try {
            IConfigurationProvider confProvider = ProviderLocator.getInstance().getConfigurationProvider();
            resultJson = invokeAuthorizedGetApi(confProvider.getMeApiUrl(), null, null, authToken, null);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return null;
        }
        return resultJson;
    }

    /**
     * Builds the contact-add form fields. contact_id and display_name are always present, even
     * when their values are null; avatar_url and capabilities are added only when non-empty. The
     * capability list is joined by TextUtils with a space separator, so ["voice","video"] is sent
     * as "voice video".
     */
    private List<NameValuePair> getParamsForContactAddApi(Contact contact) {
        List<NameValuePair> postParameters = new ArrayList<>();
        postParameters.add(new BasicNameValuePair("contact_id", contact.getId()));
        postParameters.add(new BasicNameValuePair("display_name", contact.getDisplayName()));
        String avatarUrl = contact.getAvatarUrl();
        if (!TextUtils.isNullOrEmpty(avatarUrl)) {
            postParameters.add(new BasicNameValuePair("avatar_url", avatarUrl));
        }
        String capabilities = TextUtils.joinStringListIntoString(contact.getCapabilityList(), " ");
        if (!TextUtils.isNullOrEmpty(capabilities)) {
            postParameters.add(new BasicNameValuePair("capabilities", capabilities));
        }
        return postParameters;
    }

    /**
     * The contact-add URL is looked up from configuration on every call, in the same way the other
     * wrappers resolve their endpoints.
     */
    @Override
    public String invokeContactAddApi(AppAccessToken authToken, String userId, Contact contact) throws IOException, ApiException, MissingProvidersException {
        return invokeAuthorizedPostApi(ProviderLocator.getInstance().getConfigurationProvider().getContactAddApiUrl(), null, getParamsForContactAddApi(contact), authToken, userId);
    }

    @Override
    public String invokeContactAddApi(UserAccessToken authToken, Contact contact) throws IOException, ApiException, MissingProvidersException {
        return invokeAuthorizedPostApi(ProviderLocator.getInstance().getConfigurationProvider().getContactAddApiUrl(), null, getParamsForContactAddApi(contact), authToken, null);
    }

    /**
     * Removal sends only contact_id; other Contact fields are ignored.
     */
    @Override
    public String invokeContactRemoveApi(AppAccessToken authToken, String userId, Contact contact) throws IOException, ApiException, MissingProvidersException {
        List<NameValuePair> postParameters = new ArrayList<>();

        postParameters.add(new BasicNameValuePair("contact_id", contact.getId()));
        return invokeAuthorizedPostApi(ProviderLocator.getInstance().getConfigurationProvider().getContactRemoveApiUrl(), null, postParameters, authToken, userId);
    }

    @Override
    public String invokeContactRemoveApi(UserAccessToken authToken, Contact contact) throws IOException, ApiException, MissingProvidersException {
        List<NameValuePair> postParameters = new ArrayList<>();

        postParameters.add(new BasicNameValuePair("contact_id", contact.getId()));
        return invokeAuthorizedPostApi(ProviderLocator.getInstance().getConfigurationProvider().getContactRemoveApiUrl(), null, postParameters, authToken, null);
    }

    /**
     * Lists contacts on behalf of userId as a GET with user_id as its only query parameter.
     */
    @Override
    public String invokeContactListApi(AppAccessToken authToken, String userId) throws IOException, ApiException, MissingProvidersException {
        String resultJson = null;

        try {
            IConfigurationProvider confProvider = ProviderLocator.getInstance().getConfigurationProvider();
            resultJson = invokeAuthorizedGetApi(confProvider.getContactListApiUrl(), null, null, authToken, userId);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return null;
        }

        return resultJson;
    }

    @Override
    public String invokeContactListApi(UserAccessToken authToken) throws IOException, ApiException, MissingProvidersException {
        String resultJson = null;

        try {
            IConfigurationProvider confProvider = ProviderLocator.getInstance().getConfigurationProvider();
            resultJson = invokeAuthorizedGetApi(confProvider.getContactListApiUrl(), null, null, authToken, null);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return null;
        }

        return resultJson;
    }

    /**
     * Text-message fields. msg_type is fixed to "text", and no_push is rendered by String.valueOf
     * as "true" or "false".
     */
    private List<NameValuePair> getParamsForTextMessageSendApi(
            String senderContactId,
            String recipientResourceId,
            String messageText,
            boolean noPush) {
        List<NameValuePair> postParameters = new ArrayList<>();
        postParameters.add(new BasicNameValuePair("contact_id", senderContactId));
        postParameters.add(new BasicNameValuePair("resource_id", recipientResourceId));
        postParameters.add(new BasicNameValuePair("msg_type", "text"));
        postParameters.add(new BasicNameValuePair("text", messageText));
        postParameters.add(new BasicNameValuePair("no_push", String.valueOf(noPush)));
        return postParameters;
    }

    /**
     * All message kinds share the message-send URL, so the msg_type field set by each builder is
     * what tells them apart.
     */
    @Override
    public String invokeTextMessageSendApi(
            AppAccessToken authToken,
            String userId,
            String senderContactId,
            String recipientResourceId,
            String messageText,
            boolean noPush) throws IOException, ApiException, MissingProvidersException {
        return invokeAuthorizedPostApi(ProviderLocator.getInstance().getConfigurationProvider().getMessageSendApiUrl(), null, getParamsForTextMessageSendApi(senderContactId, recipientResourceId, messageText, noPush), authToken, userId);
    }

    @Override
    public String invokeTextMessageSendApi(UserAccessToken authToken, String senderContactId, String recipientResourceId, String messageText, boolean noPush) throws IOException, ApiException, MissingProvidersException {
        return invokeAuthorizedPostApi(ProviderLocator.getInstance().getConfigurationProvider().getMessageSendApiUrl(), null, getParamsForTextMessageSendApi(senderContactId, recipientResourceId, messageText, noPush), authToken, null);
    }

    /**
     * Same layout as the text builder, with msg_type "sticker" and sticker_id in place of text.
     */
    private List<NameValuePair> getParamsForStickerMessageSendApi(
            String senderContactId,
            String recipientResourceId,
            String stickerId,
            boolean noPush) {
        List<NameValuePair> postParameters = new ArrayList<>();
        postParameters.add(new BasicNameValuePair("contact_id", senderContactId));
        postParameters.add(new BasicNameValuePair("resource_id", recipientResourceId));
        postParameters.add(new BasicNameValuePair("msg_type", "sticker"));
        postParameters.add(new BasicNameValuePair("sticker_id", stickerId));
        postParameters.add(new BasicNameValuePair("no_push", String.valueOf(noPush)));
        return postParameters;
    }

    @Override
    public String invokeStickerMessageSendApi(
            AppAccessToken authToken,
            String userId,
            String senderContactId,
            String recipientResourceId,
            String stickerId,
            boolean noPush) throws IOException, ApiException, MissingProvidersException {
        return invokeAuthorizedPostApi(ProviderLocator.getInstance().getConfigurationProvider().getMessageSendApiUrl(), null, getParamsForStickerMessageSendApi(senderContactId, recipientResourceId, stickerId, noPush), authToken, userId);
    }

    @Override
    public String invokeStickerMessageSendApi(UserAccessToken authToken, String senderContactId, String recipientResourceId, String stickerId, boolean noPush) throws IOException, ApiException, MissingProvidersException {
        return invokeAuthorizedPostApi(ProviderLocator.getInstance().getConfigurationProvider().getMessageSendApiUrl(), null, getParamsForStickerMessageSendApi(senderContactId, recipientResourceId, stickerId, noPush), authToken, null);
    }

    /**
     * Location fields. Double.toString renders the coordinates, so 52.52 is sent as "52.52" but
     * 0.0001 becomes "1.0E-4" in scientific notation, and that string is what the server receives.
     */
    private List<NameValuePair> getParamsForLocationMessageSendApi(
            String senderContactId,
            String recipientResourceId,
            double geoLat,
            double geoLon,
            String geoDescription,
            boolean noPush) {
        List<NameValuePair> postParameters = new ArrayList<>();
        postParameters.add(new BasicNameValuePair("contact_id", senderContactId));
        postParameters.add(new BasicNameValuePair("resource_id", recipientResourceId));
        postParameters.add(new BasicNameValuePair("msg_type", "location"));
        postParameters.add(new BasicNameValuePair("geo_lat", Double.toString(geoLat)));
        postParameters.add(new BasicNameValuePair("geo_lon", Double.toString(geoLon)));
        postParameters.add(new BasicNameValuePair("geo_description", geoDescription));
        postParameters.add(new BasicNameValuePair("no_push", String.valueOf(noPush)));
        return postParameters;
    }

    @Override
    public String invokeLocationMessageSendApi(
            AppAccessToken authToken,
            String userId,
            String senderContactId,
            String recipientResourceId,
            double geoLat,
            double geoLon,
            String geoDescription,
            boolean noPush) throws IOException, ApiException, MissingProvidersException {
        return invokeAuthorizedPostApi(ProviderLocator.getInstance().getConfigurationProvider().getMessageSendApiUrl(), null, getParamsForLocationMessageSendApi(senderContactId, recipientResourceId, geoLat, geoLon, geoDescription, noPush), authToken, userId);
    }

    @Override
    public String invokeLocationMessageSendApi(UserAccessToken authToken, String senderContactId, String recipientResourceId, double geoLat, double geoLon, String geoDescription, boolean noPush) throws IOException, ApiException, MissingProvidersException {
        return invokeAuthorizedPostApi(ProviderLocator.getInstance().getConfigurationProvider().getMessageSendApiUrl(), null, getParamsForLocationMessageSendApi(senderContactId, recipientResourceId, geoLat, geoLon, geoDescription, noPush), authToken, null);
    }

    /**
     * Contact-message fields. The caller's contactDescription is sent under the vcard field name.
     */
    private List<NameValuePair> getParamsForContactMessageSendApi(
            String senderContactId,
            String recipientResourceId,
            String contactDescription, boolean noPush) {
        List<NameValuePair> postParameters = new ArrayList<>();
        postParameters.add(new BasicNameValuePair("contact_id", senderContactId));
        postParameters.add(new BasicNameValuePair("resource_id", recipientResourceId));
        postParameters.add(new BasicNameValuePair("msg_type", "contact"));
        postParameters.add(new BasicNameValuePair("vcard", contactDescription));
        postParameters.add(new BasicNameValuePair("no_push", String.valueOf(noPush)));
        return postParameters;
    }

    @Override
    public String invokeContactMessageSendApi(
            AppAccessToken authToken,
            String userId,
            String senderContactId,
            String recipientResourceId,
            String contactDescription,
            boolean noPush) throws IOException, ApiException, MissingProvidersException {
        return invokeAuthorizedPostApi(ProviderLocator.getInstance().getConfigurationProvider().getMessageSendApiUrl(), null, getParamsForContactMessageSendApi(senderContactId, recipientResourceId, contactDescription, noPush), authToken, userId);
    }

    @Override
    public String invokeContactMessageSendApi(UserAccessToken authToken, String senderContactId, String recipientResourceId, String contactDescription, boolean noPush) throws IOException, ApiException, MissingProvidersException {
        return invokeAuthorizedPostApi(ProviderLocator.getInstance().getConfigurationProvider().getMessageSendApiUrl(), null, getParamsForContactMessageSendApi(senderContactId, recipientResourceId, contactDescription, noPush), authToken, null);
    }

    /**
     * resource_id goes in the query, and user_id is appended after it when userId is given. For
     * example, resource r1 for user u1 produces ?resource_id=r1&user_id=u1 in that order.
     */
    @Override
    public String invokeResourceInfoApi(AppAccessToken authToken, String userId, String resourceId) throws IOException, ApiException, MissingProvidersException {
        String resultJson = null;
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();

        parameters.add(new BasicNameValuePair("resource_id", resourceId));
        try {
            IConfigurationProvider confProvider = ProviderLocator.getInstance().getConfigurationProvider();
            resultJson = invokeAuthorizedGetApi(confProvider.getResourceInfoApiUrl(), null, parameters, authToken, userId);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return null;
        }
        return resultJson;
    }

    /**
     * User-token variant: only resource_id is sent in the query.
     */
    @Override
    public String invokeResourceInfoApi(UserAccessToken authToken, String resourceId) throws IOException, ApiException, MissingProvidersException {
        String resultJson = null;
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();

        parameters.add(new BasicNameValuePair("resource_id", resourceId));
        try {
            IConfigurationProvider confProvider = ProviderLocator.getInstance().getConfigurationProvider();
            resultJson = invokeAuthorizedGetApi(confProvider.getResourceInfoApiUrl(), null, parameters, authToken, null);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return null;
        }
        return resultJson;
    }

    /**
     * Lists resources for userId through a GET whose only query parameter is user_id.
     */
    @Override
    public String invokeResourceListApi(AppAccessToken authToken, String userId) throws IOException, ApiException, MissingProvidersException {
        String resultJson = null;
        try {
            IConfigurationProvider confProvider = ProviderLocator.getInstance().getConfigurationProvider();
            resultJson = invokeAuthorizedGetApi(confProvider.getResourceListApiUrl(), null, null, authToken, userId);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return null;
        }
        return resultJson;
    }

    @Override
    public String invokeResourceListApi(UserAccessToken authToken) throws IOException, ApiException, MissingProvidersException {
        String resultJson = null;
        try {
            IConfigurationProvider confProvider = ProviderLocator.getInstance().getConfigurationProvider();
            resultJson = invokeAuthorizedGetApi(confProvider.getResourceListApiUrl(), null, null, authToken, null);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return null;
        }
        return resultJson;
    }

    /**
     * Leaving a resource posts resource_id and contact_id. The app-token form also adds user_id
     * from userId.
     */
    @Override
    public String invokeResourceLeaveApi(AppAccessToken authToken, String userId, String resourceId, String contactId) throws IOException, ApiException, MissingProvidersException {
        ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();

        postParameters.add(new BasicNameValuePair("resource_id", resourceId));
        postParameters.add(new BasicNameValuePair("contact_id", contactId));

        IConfigurationProvider confProvider = ProviderLocator.getInstance().getConfigurationProvider();
        String resultJson = invokeAuthorizedPostApi(confProvider.getResourceLeaveApiUrl(), null, postParameters, authToken, userId);

        return resultJson;
    }

    @Override
    public String invokeResourceLeaveApi(UserAccessToken authToken, String resourceId, String contactId) throws IOException, ApiException, MissingProvidersException {
        ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();

        postParameters.add(new BasicNameValuePair("resource_id", resourceId));
        postParameters.add(new BasicNameValuePair("contact_id", contactId));

        IConfigurationProvider confProvider = ProviderLocator.getInstance().getConfigurationProvider();
        String resultJson = invokeAuthorizedPostApi(confProvider.getResourceLeaveApiUrl(), null, postParameters, authToken, null);

        return resultJson;
    }

    /**
     * Media-message fields. msg_type is the caller's mediaType verbatim, and the media content
     * travels separately as the multipart "file" part rather than as a field here.
     */
    private List<NameValuePair> getParamsForMediaMessageSendApi(
            String senderContactId,
            String recipientResourceId,
            String mediaType,
            boolean noPush) {
        List<NameValuePair> postParameters = new ArrayList<>();
        postParameters.add(new BasicNameValuePair("contact_id", senderContactId));
        postParameters.add(new BasicNameValuePair("resource_id", recipientResourceId));
        postParameters.add(new BasicNameValuePair("msg_type", mediaType));
        postParameters.add(new BasicNameValuePair("no_push", String.valueOf(noPush)));
        return postParameters;
    }

    /**
     * Uses the multipart path, so these fields arrive as text parts next to mediaFile, whose MIME
     * type is guessed from its name.
     */
    @Override
    public String invokeMediaMessageSendApi(
            AppAccessToken authToken,
            String userId,
            String senderContactId,
            String recipientResourceId,
            String mediaType,
            File mediaFile,
            boolean noPush) throws IOException, ApiException, MissingProvidersException {
        return invokeAuthorizedMultiPartPostApi(ProviderLocator.getInstance().getConfigurationProvider().getMessageSendApiUrl(), null, getParamsForMediaMessageSendApi(senderContactId, recipientResourceId, mediaType, noPush), mediaFile, authToken, userId);
    }

    @Override
    public String invokeMediaMessageSendApi(UserAccessToken authToken, String senderContactId, String recipientResourceId, String mediaType, File mediaFile, boolean noPush) throws IOException, ApiException, MissingProvidersException {
        return invokeAuthorizedMultiPartPostApi(ProviderLocator.getInstance().getConfigurationProvider().getMessageSendApiUrl(), null, getParamsForMediaMessageSendApi(senderContactId, recipientResourceId, mediaType, noPush), mediaFile, authToken, null);
    }

    /**
     * Closes the shared client. Nothing in this class recreates it, so requests issued after
     * shutdown go to a closed client.
     */
    @Override
    public void shutdown() throws IOException {
        if (mHttpClient != null) {
            mHttpClient.close();
        }
    }
}
