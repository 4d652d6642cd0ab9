/*
 * Declares each REST call the SDK makes to the platform; every call returns the raw answer body as
 * a String for the caller to parse. Most operations come in pairs. The AppAccessToken form acts
 * for the user that userId names, and ApiProviderTest expects it to send user_id as the last
 * request parameter. The UserAccessToken form sends no user_id, because the token already stands
 * for its user. The three OAuth2 token calls take no access token at all. Callers get an
 * implementation from ProviderLocator, and after shutdown ApiProviderTest expects any further call
 * to throw IllegalStateException.
 */
package com.weltarel.openplatform.sdk.provider;

import com.weltarel.openplatform.sdk.model.AccessToken;
import com.weltarel.openplatform.sdk.model.AppAccessToken;
import com.weltarel.openplatform.sdk.model.Contact;
import com.weltarel.openplatform.sdk.model.UserAccessToken;
import com.weltarel.openplatform.sdk.provider.exception.ApiException;
import com.weltarel.openplatform.sdk.provider.exception.MissingProvidersException;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;

/**
 * Provider of the calls to the platform's REST API. Each call returns the JSON body of the answer;
 * an answer with an error status is thrown as {@link ApiException}. The variants taking an
 * {@link AppAccessToken} act for the user that userId names, those taking a
 * {@link UserAccessToken} for the token's own user.
 */
public interface IApiProvider {

    /**
     * Generic authorized GET on a url the caller chooses, with extra headers and query params. It
     * is the only call that takes a url from the caller and the only one declaring
     * URISyntaxException.
     */
    String invokeAuthorizedGetApi(String url, Header[] headers, List<NameValuePair> params, AccessToken authToken, String userId) throws URISyntaxException, IOException, ApiException, MissingProvidersException;

    /**
     * The token calls take no access token, since each is the call that obtains one. They differ
     * only in grant: client credentials here, an authorization code in the next, a refresh token
     * after that. AuthorizationProviderTest expects their answers to be JSON with access_token,
     * token_type and expires_in, plus refresh_token and user_id for user tokens.
     */
    String invokeOAuth2TokenApiWithClientCredentials() throws UnsupportedEncodingException, IOException, ApiException, MissingProvidersException;

    /**
     * The code is the one the platform hands back after the user opens the connect URL.
     * AuthorizationProviderTest expects the configured redirect_uri to be sent along with it.
     */
    String invokeOAuth2TokenApiWithAuthorizationCode(String authorizationCode) throws UnsupportedEncodingException, IOException, ApiException, MissingProvidersException;

    /**
     * refreshToken is the refresh_token field of an earlier user token, not its access token; the
     * answer holds a new access token.
     */
    String invokeOAuth2TokenApiWithRefreshToken(String refreshToken) throws UnsupportedEncodingException, IOException, ApiException, MissingProvidersException;

    /**
     * Takes only an application token and no userId. ApiProviderTest expects the POST form to hold
     * just the otp field.
     */
    String invokeOtpVerifyApi(AppAccessToken authToken, String otp) throws IOException, ApiException, MissingProvidersException;

    /**
     * Ends the named user's connection. ApiProviderTest expects a POST whose only field is
     * user_id.
     */
    String invokeUserDisconnectApi(AppAccessToken authToken, String userId) throws IOException, ApiException, MissingProvidersException;

    String invokeUserDisconnectApi(UserAccessToken authToken) throws IOException, ApiException, MissingProvidersException;

    /**
     * This is a GET, so with the app token the userId goes into the query string; the user-token
     * form sends an empty query.
     */
    String invokeMeApi(AppAccessToken authToken, String userId) throws IOException, ApiException, MissingProvidersException;

    String invokeMeApi(UserAccessToken authToken) throws IOException, ApiException, MissingProvidersException;

    /**
     * The contact's fields become form fields, with capabilities joined by spaces. An empty or
     * null display name, avatar or capabilities list sends nothing, so ("c2", "Bo", "", null)
     * sends only contact_id and display_name.
     */
    String invokeContactAddApi(AppAccessToken authToken, String userId, Contact contact) throws IOException, ApiException, MissingProvidersException;

    String invokeContactAddApi(UserAccessToken authToken, Contact contact) throws IOException, ApiException, MissingProvidersException;

    /**
     * Only the contact's id is needed to remove it; null name, avatar and capabilities add no
     * fields.
     */
    String invokeContactRemoveApi(AppAccessToken authToken, String userId, Contact contact) throws IOException, ApiException, MissingProvidersException;

    String invokeContactRemoveApi(UserAccessToken authToken, Contact contact) throws IOException, ApiException, MissingProvidersException;

    String invokeContactListApi(AppAccessToken authToken, String userId) throws IOException, ApiException, MissingProvidersException;

    String invokeContactListApi(UserAccessToken authToken) throws IOException, ApiException, MissingProvidersException;

    /**
     * All message sends post to one endpoint and are told apart by the msg_type field (text,
     * sticker, location, contact) and its payload fields. ApiProviderTest expects no_push in each
     * send, as true or false.
     */
    String invokeTextMessageSendApi(AppAccessToken authToken, String userId, String senderContactId, String recipientResourceId, String messageText, boolean noPush) throws IOException, ApiException, MissingProvidersException;

    String invokeTextMessageSendApi(UserAccessToken authToken, String senderContactId, String recipientResourceId, String messageText, boolean noPush) throws IOException, ApiException, MissingProvidersException;

    String invokeStickerMessageSendApi(AppAccessToken authToken, String userId, String senderContactId, String recipientResourceId, String stickerId, boolean noPush) throws IOException, ApiException, MissingProvidersException;

    String invokeStickerMessageSendApi(UserAccessToken authToken, String senderContactId, String recipientResourceId, String stickerId, boolean noPush) throws IOException, ApiException, MissingProvidersException;

    /**
     * Coordinates are sent as decimal text: 45.5 and 9.25 become geo_lat=45.5 and geo_lon=9.25.
     */
    String invokeLocationMessageSendApi(AppAccessToken authToken, String userId, String senderContactId, String recipientResourceId, double geoLat, double geoLon, String geoDescription, boolean noPush) throws IOException, ApiException, MissingProvidersException;

    String invokeLocationMessageSendApi(UserAccessToken authToken, String senderContactId, String recipientResourceId, double geoLat, double geoLon, String geoDescription, boolean noPush) throws IOException, ApiException, MissingProvidersException;

    /**
     * contactDescription is sent as the vcard field.
     */
    String invokeContactMessageSendApi(AppAccessToken authToken, String userId, String senderContactId, String recipientResourceId, String contactDescription, boolean noPush) throws IOException, ApiException, MissingProvidersException;

    String invokeContactMessageSendApi(UserAccessToken authToken, String senderContactId, String recipientResourceId, String contactDescription, boolean noPush) throws IOException, ApiException, MissingProvidersException;

    String invokeResourceInfoApi(AppAccessToken authToken, String userId, String resourceId) throws IOException, ApiException, MissingProvidersException;

    String invokeResourceInfoApi(UserAccessToken authToken, String resourceId) throws IOException, ApiException, MissingProvidersException;

    String invokeResourceListApi(AppAccessToken authToken, String userId) throws IOException, ApiException, MissingProvidersException;

    String invokeResourceListApi(UserAccessToken authToken) throws IOException, ApiException, MissingProvidersException;

    /**
     * Leave is a POST carrying resource_id and then contact_id; info and list are GETs.
     */
    String invokeResourceLeaveApi(AppAccessToken authToken, String userId, String resourceId, String contactId) throws IOException, ApiException, MissingProvidersException;

    String invokeResourceLeaveApi(UserAccessToken authToken, String resourceId, String contactId) throws IOException, ApiException, MissingProvidersException;

    /**
     * Unlike the other sends, this one is multipart/form-data. The file goes as a binary part
     * named file, with its file name (photo.jpg arrives as image/jpeg in ApiProviderTest), and
     * mediaType becomes msg_type.
     */
    String invokeMediaMessageSendApi(AppAccessToken authToken, String userId, String senderContactId, String recipientResourceId, String mediaType, File mediaFile, boolean noPush) throws IOException, ApiException, MissingProvidersException;

    String invokeMediaMessageSendApi(UserAccessToken authToken, String senderContactId, String recipientResourceId, String mediaType, File mediaFile, boolean noPush) throws IOException, ApiException, MissingProvidersException;

    /**
     * Ends the provider; PlatformRule calls it after each test, and ApiProviderTest expects any
     * later call to throw IllegalStateException.
     */
    void shutdown() throws IOException;
}
