package com.weltarel.openplatform.sdk.provider;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.weltarel.openplatform.sdk.provider.impl.ApiProvider;
import com.weltarel.openplatform.sdk.provider.impl.AuthorizationProvider;
import com.weltarel.openplatform.sdk.provider.impl.ConfigurationProvider;
import com.weltarel.openplatform.sdk.provider.impl.MD5SignatureProvider;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.junit.rules.ExternalResource;

/**
 * Test helper: a small HTTP server that records each request and answers with the status and body
 * that the test sets, and the real providers injected into ProviderLocator, which reach the server
 * through the SDK's own proxy setting.
 */
public class PlatformRule extends ExternalResource {

    public int status = 200;
    public String answer = "{\"ok\":true}";
    public final List<String> requests = new ArrayList<>();
    public URI uri;
    public Map<String, List<String>> headers;
    public String body;
    public ApiProvider api;
    public AuthorizationProvider auth;
    private HttpServer mServer;

    @Override
    protected void before() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
        ConfigurationProvider conf = new ConfigurationProvider();
        conf.init("client", "secret", "http://app.example/cb", Arrays.asList("read", "write"),
                "localhost", mServer.getAddress().getPort(), "http");
        ProviderLocator locator = ProviderLocator.getInstance();
        locator.setConfigurationProvider(conf);
        locator.setApiProvider(api = new ApiProvider());
        locator.setAuthorizationProvider(auth = new AuthorizationProvider());
        locator.setSignatureProvider(new MD5SignatureProvider());
    }

    @Override
    protected void after() {
        mServer.stop(0);
        try {
            api.shutdown();
        } catch (IOException e) {
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        uri = exchange.getRequestURI();
        requests.add(exchange.getRequestMethod() + " " + uri.getScheme() + "://" + uri.getHost() + uri.getPath());
        headers = exchange.getRequestHeaders();
        body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** The last request's form fields, or its query parameters when it had no body. */
    public String params() {
        List<NameValuePair> pairs = body.isEmpty() ? URLEncodedUtils.parse(uri, StandardCharsets.UTF_8)
                : URLEncodedUtils.parse(body, StandardCharsets.UTF_8);
        return pairs.toString();
    }

    public String header(String name) {
        return headers.get(name).get(0);
    }
}
