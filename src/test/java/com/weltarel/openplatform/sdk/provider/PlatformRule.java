/*
 * Before each test this rule starts a local HTTPS server and a CONNECT proxy on loopback,
 * configures the real providers with that proxy, and injects them into the shared ProviderLocator.
 * Requests for the platform's host name travel through the proxy tunnel, so the server's
 * certificate must name that host. The handler keeps the latest request's URI, headers and body
 * and appends one line per request to requests. Tests set status and answer before making calls,
 * and read params() and header() afterwards. after stops the server, closes the proxy and shuts
 * the API provider down.
 */
package com.weltarel.openplatform.sdk.provider;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.weltarel.openplatform.sdk.provider.impl.ApiProvider;
import com.weltarel.openplatform.sdk.provider.impl.AuthorizationProvider;
import com.weltarel.openplatform.sdk.provider.impl.ConfigurationProvider;
import com.weltarel.openplatform.sdk.provider.impl.MD5SignatureProvider;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.junit.rules.ExternalResource;

/**
 * Test helper: a small HTTPS server that records each request and answers with the status and body
 * that the test sets, and the real providers injected into ProviderLocator, which reach the server
 * through the SDK's own proxy setting: a proxy that tunnels each CONNECT to the server, whose
 * certificate for the platform's host, made by the JDK's keytool, this JVM trusts.
 */
public class PlatformRule extends ExternalResource {

    /**
     * Status and body of every answer until a test changes them; the default 200 with {"ok":true}
     * suits tests that only inspect requests.
     */
    public int status = 200;
    public String answer = "{\"ok\":true}";
    public final List<String> requests = new ArrayList<>();
    public URI uri;
    public Map<String, List<String>> headers;
    public String body;
    public ApiProvider api;
    public AuthorizationProvider auth;
    private static final String PASSWORD = "changeit";
    private static SSLContext sSslContext;
    private HttpsServer mServer;
    private ServerSocket mProxy;

    @Override
    protected void before() throws Exception {
        // Port 0 lets the system choose a free port, which the proxy reads back when it connects.
        mServer = HttpsServer.create(new InetSocketAddress("localhost", 0), 0);
        mServer.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        mServer.createContext("/", this::handle);
        mServer.start();
        // Bound to loopback only, with a backlog of 50; port 0 again picks a free port, which
        // becomes the configured proxy port.
        mProxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread proxy = new Thread(this::tunnel);
        proxy.setDaemon(true);
        proxy.start();
        ConfigurationProvider conf = new ConfigurationProvider();
        // With proxy scheme http, the provider sends a plain CONNECT to the proxy and does TLS
        // with the server inside the tunnel.
        conf.init("client", "secret", "http://app.example/cb", Arrays.asList("read", "write"),
                "localhost", mProxy.getLocalPort(), "http");
        // Setting all four providers replaces whatever the previous test injected into the shared
        // locator.
        ProviderLocator locator = ProviderLocator.getInstance();
        locator.setConfigurationProvider(conf);
        locator.setApiProvider(api = new ApiProvider());
        locator.setAuthorizationProvider(auth = new AuthorizationProvider());
        locator.setSignatureProvider(new MD5SignatureProvider());
    }

    @Override
    protected void after() {
        // Stops with no delay. The IOException catch covers both closing the proxy, which also
        // makes the tunnel loop's accept fail and the loop end, and shutdown.
        mServer.stop(0);
        try {
            mProxy.close();
            api.shutdown();
        } catch (IOException e) {
        }
    }

    /**
     * Synchronized so two requests cannot interleave their writes to the recorded fields.
     */
    private synchronized void handle(HttpExchange exchange) throws IOException {
        uri = exchange.getRequestURI();
        // The tunnel passes the Host header through unchanged, so the line shows the platform URL
        // the provider built.
        requests.add(exchange.getRequestMethod() + " https://" + exchange.getRequestHeaders().getFirst("Host") + uri.getPath());
        headers = exchange.getRequestHeaders();
        // ISO-8859-1 maps each byte to one char, so binary multipart content survives as text for
        // the contains checks.
        body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        // The content length is the UTF-8 byte count, not the string length.
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /**
     * Built once per JVM and shared by every rule instance, because the trust store system
     * properties point at this one file.
     */
    private static synchronized SSLContext sslContext() throws Exception {
        if (sSslContext == null) {
            File store = Files.createTempDirectory("platform").resolve("platform.p12").toFile();
            store.deleteOnExit();
            String host = "api.stage.messenger.example";
            // keytool writes one EC key pair with a self-signed certificate for the host, named
            // both as CN and as DNS SAN so host name checks pass. waitFor makes sure the file
            // exists before it is loaded.
            new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair",
                    "-keystore", store.getPath(), "-storepass", PASSWORD, "-storetype", "PKCS12", "-keyalg", "EC",
                    "-dname", "CN=" + host, "-ext", "SAN=dns:" + host).inheritIO().start().waitFor();
            // The same PKCS12 file serves as the server's key store and the client's trust store,
            // so the client trusts the self-signed certificate.
            System.setProperty("javax.net.ssl.trustStore", store.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(KeyStore.getInstance(store, PASSWORD.toCharArray()), PASSWORD.toCharArray());
            sSslContext = SSLContext.getInstance("TLS");
            // Null trust managers and random make the JDK use its defaults; the server needs only
            // its key.
            sSslContext.init(keys.getKeyManagers(), null, null);
        }
        return sSslContext;
    }

    /** Answers each CONNECT on the proxy port with 200 and pipes the tunnel to the HTTPS server. */
    private void tunnel() {
        while (!mProxy.isClosed()) {
            try {
                Socket client = mProxy.accept();
                // Each accepted client gets its own connection to the HTTPS server, whatever host
                // the CONNECT names.
                Socket server = new Socket("localhost", mServer.getAddress().getPort());
                InputStream in = client.getInputStream();
                // Reads the CONNECT request one byte at a time, keeping the last four bytes in
                // tail, until they are CR LF CR LF at the end of the headers. Nothing past that
                // point is read, so the TLS handshake that follows stays in the stream for the
                // pipe.
                for (int tail = 0; tail != 0x0d0a0d0a; ) {
                    int b = in.read();
                    // A client that closes mid-request ends only this connection through the
                    // catch; the loop then accepts the next one.
                    if (b < 0) {
                        throw new EOFException();
                    }
                    tail = (tail << 8) | b;
                }
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                // Two daemon threads copy the two directions, and the loop goes back to accept
                // without waiting for them.
                pipe(in, server.getOutputStream());
                pipe(server.getInputStream(), client.getOutputStream());
            } catch (IOException e) {
            }
        }
    }

    /**
     * Closing the destination when the source ends passes the end of stream on to the other side.
     */
    private static void pipe(InputStream from, OutputStream to) {
        Thread thread = new Thread(() -> {
            try (OutputStream out = to) {
                from.transferTo(out);
            } catch (IOException e) {
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    /** The last request's form fields, or its query parameters when it had no body. */
    public String params() {
        // A GET carries no body, so its parameters come from the URI query. The pairs print as
        // [name=value, ...] in request order, which is the form the tests compare against.
        List<NameValuePair> pairs = body.isEmpty() ? URLEncodedUtils.parse(uri, StandardCharsets.UTF_8)
                : URLEncodedUtils.parse(body, StandardCharsets.UTF_8);
        return pairs.toString();
    }

    public String header(String name) {
        // Returns only the first value of the header from the latest request.
        return headers.get(name).get(0);
    }
}
