/*
 * An example of the SDK at work against the platform stand-in of stubs/, which it reaches through
 * the SDK's proxy setting. Start the stand-in first, as the README says, with the client id,
 * secret and redirect URL below; then run:
 *
 *     java -Djavax.net.ssl.trustStore=target/platform-stand-in.p12 -Djavax.net.ssl.trustStorePassword=changeit \
 *         -cp <SDK classes and dependencies> example/Example.java <file to send> [<callback packet file> <signature>]
 */

import com.weltarel.openplatform.sdk.model.AppAccessToken;
import com.weltarel.openplatform.sdk.model.ConnectedUser;
import com.weltarel.openplatform.sdk.model.Contact;
import com.weltarel.openplatform.sdk.model.UserAccessToken;
import com.weltarel.openplatform.sdk.model.message.MessageFactory;
import com.weltarel.openplatform.sdk.provider.IApiProvider;
import com.weltarel.openplatform.sdk.provider.IAuthorizationProvider;
import com.weltarel.openplatform.sdk.provider.ProviderLocator;
import com.weltarel.openplatform.sdk.provider.exception.ApiException;
import com.weltarel.openplatform.sdk.provider.impl.ApiProvider;
import com.weltarel.openplatform.sdk.provider.impl.AuthorizationProvider;
import com.weltarel.openplatform.sdk.provider.impl.ConfigurationProvider;
import com.weltarel.openplatform.sdk.provider.impl.MD5SignatureProvider;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * Sets up the SDK through ProviderLocator with a client id, secret, redirect URL, two scopes and
 * an HTTP proxy, and then drives the platform in order. It gets an app token, signs a user in by
 * following the connect URL, and with the user's token reads the profile, adds a contact and lists
 * resources. It then sends a text and the given file to the last listed resource. An ApiException
 * is printed rather than thrown, and the API provider is always shut down. With three arguments,
 * it then checks a callback packet's signature and parses the packet only if the check passes.
 */
public class Example {

    private static final String PROXY_HOST = "localhost";
    private static final int PROXY_PORT = 8089;

    public static void main(String[] args) throws Exception {
        // One argument (the file) or three (the file, the packet file and its signature) are
        // accepted; any other count exits with status 2.
        if (args.length != 1 && args.length != 3) {
            System.err.println("usage: Example.java <file to send> [<callback packet file> <signature>]");
            System.exit(2);
        }
        ConfigurationProvider conf = new ConfigurationProvider();
        // PROXY_HOST and PROXY_PORT are passed here and also to signIn, so both the SDK's calls
        // and the sign-in request go to the same host and port.
        conf.init("demo-client", "demo-secret", "http://app.example/callback", Arrays.asList("read", "write"),
                PROXY_HOST, PROXY_PORT, "http");
        ProviderLocator locator = ProviderLocator.getInstance();
        // All four providers are registered before auth and api are fetched below; the signature
        // provider is fetched again at the end for the callback check.
        locator.setConfigurationProvider(conf);
        locator.setApiProvider(new ApiProvider());
        locator.setAuthorizationProvider(new AuthorizationProvider());
        locator.setSignatureProvider(new MD5SignatureProvider());
        IAuthorizationProvider auth = locator.getAuthorizationProvider();
        IApiProvider api = locator.getApiProvider();

        try {
            AppAccessToken appToken = auth.getAppAccessToken();
            System.out.println("app token: " + appToken.getType() + " " + appToken.getToken());

            String connectUrl = auth.getConnectUrlWithScopes("example", new ArrayList<>(Arrays.asList("read")));
            System.out.println("connect URL: " + connectUrl);
            // No credentials are sent; signIn only reads the code from the redirect, and connect
            // turns that code into the user and the user's token.
            String code = signIn(connectUrl);
            ConnectedUser user = auth.connect(code);
            UserAccessToken userToken = user.getUserAccessToken();
            System.out.println("connected user: " + user.getUserId());

            System.out.println("me: " + api.invokeMeApi(userToken));
            System.out.println("contact added: " + api.invokeContactAddApi(userToken,
                    new Contact("helpdesk", "Help Desk", "http://app.example/helpdesk.png", Arrays.asList("chat", "file"))));
            String resources = api.invokeResourceListApi(appToken, user.getUserId());
            System.out.println("resources: " + resources);
            JSONArray list = JSONObject.fromObject(resources).getJSONArray("resources");
            // Picks the last entry, so with three resources index 2 is used; an empty array makes
            // the index -1 and the lookup fails.
            String resourceId = list.getJSONObject(list.size() - 1).getString("resource_id");
            System.out.println("text sent: "
                    + api.invokeTextMessageSendApi(userToken, "helpdesk", resourceId, "Hello from the example", false));
            System.out.println("file sent: "
                    + api.invokeMediaMessageSendApi(userToken, "helpdesk", resourceId, "file", new File(args[0]), false));
            System.out.println("resource info: " + api.invokeResourceInfoApi(userToken, resourceId));
        } catch (ApiException e) {
            System.out.println("API error " + e.getStatusCode() + " " + e.getReasonPhrase() + ": " + e.getDescription());
        } finally {
            api.shutdown();
        }

        if (args.length == 3) {
            // The same string is both verified and parsed, so the message printed is the one whose
            // signature was checked.
            String packet = new String(Files.readAllBytes(Paths.get(args[1])), "UTF-8");
            boolean valid = locator.getSignatureProvider().verifyPacketSignature(packet, args[2]);
            System.out.println("callback signature valid: " + valid);
            if (valid) {
                System.out.println("callback message: " + MessageFactory.getInstance().buildMessage(packet).toJson());
            }
        }
    }

    /** Opens the connect URL as a browser would and takes the code from the redirect. */
    private static String signIn(String connectUrl) throws Exception {
        Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(PROXY_HOST, PROXY_PORT));
        HttpURLConnection connection = (HttpURLConnection) new URL(connectUrl).openConnection(proxy);
        // Redirects are not followed so that the first response's Location header, which carries
        // the code, can be read.
        connection.setInstanceFollowRedirects(false);
        // Reading the header sends the request; a response without Location leaves location null,
        // and the parsing below then throws NullPointerException.
        String location = connection.getHeaderField("Location");
        System.out.println("sign-in answered " + connection.getResponseCode() + ", redirect: " + location);
        for (String param : location.substring(location.indexOf('?') + 1).split("&")) {
            if (param.startsWith("code=")) {
                // The value is returned as it appears, without URL decoding.
                return param.substring("code=".length());
            }
        }
        throw new IllegalStateException("no code in the redirect");
    }
}
