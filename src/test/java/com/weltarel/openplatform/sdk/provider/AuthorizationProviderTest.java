package com.weltarel.openplatform.sdk.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.weltarel.openplatform.sdk.model.AppAccessToken;
import com.weltarel.openplatform.sdk.model.ConnectedUser;
import com.weltarel.openplatform.sdk.model.UserAccessToken;
import com.weltarel.openplatform.sdk.provider.exception.BadScopeException;
import com.weltarel.openplatform.sdk.provider.impl.AuthorizationProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;

public class AuthorizationProviderTest {

    private static final String TOKEN_URL = "POST https://api.stage.messenger.example/tp/token";
    private static final String USER_TOKEN = "{\"access_token\":\"usr1\",\"token_type\":\"Bearer\","
            + "\"expires_in\":3600,\"refresh_token\":\"ref1\",\"user_id\":\"u1\"}";

    @Rule
    public final PlatformRule mPlatform = new PlatformRule();

    @Test
    public void buildsTheConnectUrls() throws Exception {
        String authorize = "https://api.stage.messenger.example/tp/authorize?client_id=client&response_type=code&state=s1";
        List<String> requested = Arrays.asList("read", "admin", "write");
        // Of read, admin and write, only the configured read and write are kept, joined with + in
        // the query; both URLs end with lang=en-US.
        assertEquals(authorize + "&scope=read+write&lang=en-US", mPlatform.auth.getConnectUrlWithScopes("s1", requested));
        // The filtering must leave the caller's list unchanged.
        assertEquals(Arrays.asList("read", "admin", "write"), requested);
        assertEquals(authorize + "&otp=123456&lang=en-US", mPlatform.auth.getConnectUrlWithOtp("s1", "123456"));
    }

    @Test(expected = BadScopeException.class)
    public void refusesScopesThatAreNotConfigured() throws Exception {
        // With none of the requested scopes configured, BadScopeException is expected instead of a
        // URL with no scope. The list is a mutable ArrayList, so a throw here cannot come from the
        // list refusing changes.
        mPlatform.auth.getConnectUrlWithScopes("s1", new ArrayList<>(Arrays.asList("admin")));
    }

    @Test
    public void connectsAUserWithTheAuthorizationCode() throws Exception {
        mPlatform.answer = USER_TOKEN;
        ConnectedUser user = mPlatform.auth.connect("code1");
        assertEquals("u1", user.getUserId());
        assertEquals("usr1", user.getUserAccessToken().getToken());
        assertEquals("ref1", user.getUserAccessToken().getRefreshToken());
        assertEquals(TOKEN_URL, mPlatform.requests.get(0));
        // The authorization-code grant sends the configured redirect URL and the client id and
        // secret in the form.
        assertEquals("[grant_type=authorization_code, code=code1, redirect_uri=http://app.example/cb, "
                + "client_id=client, client_secret=secret]", mPlatform.params());
    }

    @Test
    public void refreshesAUserToken() throws Exception {
        mPlatform.answer = USER_TOKEN.replace("usr1", "usr2");
        // The refresh sends the old token's refresh_token, ref1, and returns a new token built
        // from the answer.
        UserAccessToken token = mPlatform.auth.refreshUserAccessToken(UserAccessToken.fromJson(USER_TOKEN));
        assertEquals("Bearer usr2", token.getType() + " " + token.getToken());
        assertEquals("[grant_type=refresh_token, refresh_token=ref1, client_id=client, client_secret=secret]",
                mPlatform.params());
    }

    @Test
    public void reusesTheAppTokenUntilItExpires() throws Exception {
        mPlatform.answer = "{\"access_token\":\"app1\",\"token_type\":\"Bearer\",\"expires_in\":3600}";
        AppAccessToken token = mPlatform.auth.getAppAccessToken();
        // Since expires_in 3600 has not run out, the second call must return the same object
        // without a new request.
        assertSame(token, mPlatform.auth.getAppAccessToken());
        assertEquals(Arrays.asList(TOKEN_URL), mPlatform.requests);
        assertEquals("[grant_type=client_credentials, client_id=client, client_secret=secret]", mPlatform.params());

        // expires_in 0 makes each token expire at once. A fresh provider is used because auth
        // still holds the cached app1 token.
        mPlatform.answer = mPlatform.answer.replace("3600", "0");
        IAuthorizationProvider expiring = new AuthorizationProvider();
        token = expiring.getAppAccessToken();
        assertNotSame(token, expiring.getAppAccessToken());
        // One request from the first part, plus one for each of the two calls here, since neither
        // reuses the expired token.
        assertEquals(3, mPlatform.requests.size());
    }
}
