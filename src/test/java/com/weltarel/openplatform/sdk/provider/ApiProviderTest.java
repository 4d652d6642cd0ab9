/*
 * Tests the real ApiProvider against PlatformRule's local HTTPS server. Each test makes calls
 * through the provider, then checks the last recorded request line, its form or query fields in
 * order, and the Authorization header. The two tokens show which identity a call used. The app
 * token sends Bearer app1 plus a trailing user_id, while the user token sends Bearer usr1 and no
 * user_id. Further tests cover the multipart upload, the mapping of an error status to
 * ApiException, and shutdown.
 */
package com.weltarel.openplatform.sdk.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.weltarel.openplatform.sdk.model.AppAccessToken;
import com.weltarel.openplatform.sdk.model.Contact;
import com.weltarel.openplatform.sdk.model.UserAccessToken;
import com.weltarel.openplatform.sdk.provider.exception.ApiException;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ApiProviderTest {

    /**
     * Host and path prefix that every recorded request line must start with. PlatformRule records
     * the Host header, so this checks the URL the provider built, not the local address it
     * reached.
     */
    private static final String BASE = "https://api.stage.messenger.example/tp";

    @Rule
    public final PlatformRule mPlatform = new PlatformRule();
    @Rule
    public final TemporaryFolder mFolder = new TemporaryFolder();

    /**
     * expires_in 3600 keeps both tokens valid through any test; only the user token carries
     * refresh_token and user_id.
     */
    private final AppAccessToken mAppToken =
            AppAccessToken.fromJson("{\"access_token\":\"app1\",\"token_type\":\"Bearer\",\"expires_in\":3600}");
    private final UserAccessToken mUserToken = UserAccessToken.fromJson("{\"access_token\":\"usr1\","
            + "\"token_type\":\"Bearer\",\"expires_in\":3600,\"refresh_token\":\"ref1\",\"user_id\":\"u1\"}");

    /**
     * Compares the newest request line, then the parameters, then the Authorization header.
     * params() reads the form body when there is one and the query otherwise, so one helper serves
     * GETs and POSTs.
     */
    private void assertLast(String request, String params, String authorization) {
        assertEquals(request, mPlatform.requests.get(mPlatform.requests.size() - 1));
        assertEquals(params, mPlatform.params());
        assertEquals(authorization, mPlatform.header("Authorization"));
    }

    @Test
    public void meSendsUserIdAsQueryOnlyWithAnAppToken() throws Exception {
        mPlatform.answer = "{\"id\":\"u1\"}";
        assertEquals("{\"id\":\"u1\"}", mPlatform.api.invokeMeApi(mAppToken, "u1"));
        // Me is a GET, so the app token's user_id lands in the query string.
        assertLast("GET " + BASE + "/me.json", "[user_id=u1]", "Bearer app1");
        mPlatform.api.invokeMeApi(mUserToken);
        assertLast("GET " + BASE + "/me.json", "[]", "Bearer usr1");
    }

    @Test
    public void addsListsAndRemovesContacts() throws Exception {
        IApiProvider api = mPlatform.api;
        api.invokeContactAddApi(mAppToken, "u1", new Contact("c1", "Ann", "http://a/c1.png", Arrays.asList("chat", "call")));
        // Capabilities are joined with a space, and user_id comes after the contact fields.
        assertLast("POST " + BASE + "/contact/add.json",
                "[contact_id=c1, display_name=Ann, avatar_url=http://a/c1.png, capabilities=chat call, user_id=u1]", "Bearer app1");
        // The empty avatar URL and null capabilities produce no field at all.
        api.invokeContactAddApi(mUserToken, new Contact("c2", "Bo", "", null));
        assertLast("POST " + BASE + "/contact/add.json", "[contact_id=c2, display_name=Bo]", "Bearer usr1");
        api.invokeContactListApi(mUserToken);
        assertLast("GET " + BASE + "/contact/list.json", "[]", "Bearer usr1");
        api.invokeContactRemoveApi(mAppToken, "u1", new Contact("c1", null, null, null));
        assertLast("POST " + BASE + "/contact/remove.json", "[contact_id=c1, user_id=u1]", "Bearer app1");
    }

    @Test
    public void sendsEachKindOfFormMessage() throws Exception {
        IApiProvider api = mPlatform.api;
        String send = "POST " + BASE + "/xmessaging/send.json";
        api.invokeTextMessageSendApi(mAppToken, "u1", "c1", "r1", "hi", false);
        // Every message kind posts to the same send endpoint, told apart by msg_type; no_push is
        // sent even when false.
        assertLast(send, "[contact_id=c1, resource_id=r1, msg_type=text, text=hi, no_push=false, user_id=u1]", "Bearer app1");
        api.invokeStickerMessageSendApi(mUserToken, "c1", "r1", "s7", true);
        assertLast(send, "[contact_id=c1, resource_id=r1, msg_type=sticker, sticker_id=s7, no_push=true]", "Bearer usr1");
        api.invokeLocationMessageSendApi(mUserToken, "c1", "r1", 45.5, 9.25, "Milan", false);
        assertLast(send, "[contact_id=c1, resource_id=r1, msg_type=location, geo_lat=45.5, geo_lon=9.25, "
                + "geo_description=Milan, no_push=false]", "Bearer usr1");
        api.invokeContactMessageSendApi(mUserToken, "c1", "r1", "BEGIN:VCARD", false);
        assertLast(send, "[contact_id=c1, resource_id=r1, msg_type=contact, vcard=BEGIN:VCARD, no_push=false]", "Bearer usr1");
    }

    @Test
    public void uploadsAMediaFileAsMultipart() throws Exception {
        File photo = mFolder.newFile("photo.jpg");
        Files.write(photo.toPath(), "JPEGDATA".getBytes());
        mPlatform.api.invokeMediaMessageSendApi(mAppToken, "u1", "c1", "r1", "picture", photo, false);
        // assertLast is not used here, since params() would read the multipart body as a
        // URL-encoded form.
        assertEquals("POST " + BASE + "/xmessaging/send.json", mPlatform.requests.get(0));
        assertEquals("Bearer app1", mPlatform.header("Authorization"));
        assertTrue(mPlatform.header("Content-Type").startsWith("multipart/form-data; boundary="));
        // CRLF line breaks become | so the part's headers, the blank line and the content can be
        // matched as one string.
        String body = mPlatform.body.replace("\r\n", "|");
        assertTrue(body, body.contains("name=\"file\"; filename=\"photo.jpg\"|Content-Type: image/jpeg|"
                + "Content-Transfer-Encoding: binary||JPEGDATA|"));
        // Each field name and value is only checked to appear somewhere in the body, not in any
        // order.
        for (String field : new String[] {"contact_id\"", "c1", "resource_id\"", "r1", "msg_type\"", "picture", "user_id\"", "u1"}) {
            assertTrue(field, body.contains(field));
        }
    }

    @Test
    public void getsListsAndLeavesResources() throws Exception {
        IApiProvider api = mPlatform.api;
        api.invokeResourceInfoApi(mAppToken, "u1", "r1");
        assertLast("GET " + BASE + "/resource/info.json", "[resource_id=r1, user_id=u1]", "Bearer app1");
        api.invokeResourceListApi(mUserToken);
        assertLast("GET " + BASE + "/resource/list.json", "[]", "Bearer usr1");
        api.invokeResourceLeaveApi(mUserToken, "r1", "c1");
        assertLast("POST " + BASE + "/resource/leave.json", "[resource_id=r1, contact_id=c1]", "Bearer usr1");
    }

    @Test
    public void verifiesAnOtpWithTheAppTokenAlone() throws Exception {
        mPlatform.api.invokeOtpVerifyApi(mAppToken, "123456");
        assertLast("POST " + BASE + "/otp/verify.json", "[otp=123456]", "Bearer app1");
    }

    @Test
    public void disconnectsAUser() throws Exception {
        mPlatform.api.invokeUserDisconnectApi(mAppToken, "u1");
        assertLast("POST " + BASE + "/user/disconnect.json", "[user_id=u1]", "Bearer app1");
    }

    @Test
    public void turnsAStatusFrom300IntoApiException() throws Exception {
        // 300 is the first status above the 2xx range. It must already raise ApiException carrying
        // the status, its standard reason phrase, and the raw body as the description.
        mPlatform.status = 300;
        mPlatform.answer = "{\"error\":\"choose\"}";
        try {
            mPlatform.api.invokeContactListApi(mAppToken, "u1");
            fail();
        } catch (ApiException e) {
            assertEquals(300, e.getStatusCode());
            assertEquals("Multiple Choices", e.getReasonPhrase());
            assertEquals("{\"error\":\"choose\"}", e.getDescription());
        }
    }

    @Test(expected = IllegalStateException.class)
    public void refusesCallsAfterShutdown() throws Exception {
        // After shutdown a call must fail with IllegalStateException rather than reach the server.
        mPlatform.api.shutdown();
        mPlatform.api.invokeMeApi(mUserToken);
    }
}
