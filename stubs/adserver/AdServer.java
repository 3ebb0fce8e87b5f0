// Stand-in for the ad network's server (sdk.adsdk.example), which can't be had here: not the real service.
// Start: java stubs/adserver/AdServer.java <port> (0 takes a free port) from the repo root; it prints both ports.
// The library reaches it through the JVM's proxy settings: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port> for HTTP,
// -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=<https proxy port> for HTTPS, trusting tls() (its key in target/adserver.p12).
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class AdServer {

    static final Path HOME = Path.of("stubs/adserver");

    static SSLContext tls;

    public static void main(String[] args) throws Exception {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("AdServer listening on port " + server.getAddress().getPort() + ", https proxy port " + startTls(server, 0));
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", AdServer::handle);
        server.start();
        return server;
    }

    /**
     * The HTTPS side, on its own port (returned) for the JVM's https.proxyHost/https.proxyPort: each CONNECT tunnel
     * is answered with TLS for sdk.adsdk.example and its requests are passed on to the server.
     */
    public static int startTls(HttpServer server, int port) throws Exception {
        SSLSocketFactory sockets = tls().getSocketFactory();
        ServerSocket proxy = new ServerSocket(port, 0, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket client = proxy.accept();
                    new Thread(() -> tunnel(client, sockets, server.getAddress())).start();
                } catch (IOException e) {
                    return;
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
        return proxy.getLocalPort();
    }

    static void tunnel(Socket client, SSLSocketFactory sockets, InetSocketAddress server) {
        try (client; Socket backend = new Socket(server.getAddress(), server.getPort())) {
            // the CONNECT request up to its empty line: the client sends nothing more before the answer
            InputStream head = client.getInputStream();
            for (int ends = 0, c = 0; ends < 4; ends = (c == '\r' || c == '\n') ? ends + 1 : 0) {
                if ((c = head.read()) < 0)
                    return;
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            SSLSocket secure = (SSLSocket) sockets.createSocket(client, null, client.getPort(), true);
            secure.setUseClientMode(false);
            Thread up = new Thread(() -> copy(secure, backend));
            up.start();
            copy(backend, secure);
            up.join();
        } catch (IOException | InterruptedException e) {
            // the server is stopped or a side closed: the tunnel ends
        }
    }

    static void copy(Socket from, Socket to) {
        try (from; to) {
            from.getInputStream().transferTo(to.getOutputStream());
        } catch (IOException e) {
            // a side closed
        }
    }

    /** The stand-in's own key and the trust in it, made once by the JDK's keytool into target/adserver.p12. */
    public static synchronized SSLContext tls() throws Exception {
        if (tls == null) {
            Path store = Path.of("target/adserver.p12");
            if (!Files.exists(store)) {
                Files.createDirectories(store.getParent());
                new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair",
                        "-keystore", store.toString(), "-storepass", "adserver", "-alias", "adserver", "-keyalg", "RSA",
                        "-dname", "CN=sdk.adsdk.example", "-ext", "san=dns:sdk.adsdk.example", "-validity", "3650")
                        .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
            }
            KeyStore keys = KeyStore.getInstance(store.toFile(), "adserver".toCharArray());
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, "adserver".toCharArray());
            TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagers.init(keys);
            tls = SSLContext.getInstance("TLS");
            tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        }
        return tls;
    }

    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        if (path.equals("/app/initialize") && "http".equals(exchange.getRequestURI().getScheme())) {
            // the app key is taken over HTTPS only; a plain-HTTP proxy request names the http scheme
            send(exchange, 403, "text/plain", "HTTPS only".getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/app/initialize")) {
            // registered apps: "package key seq" a line
            boolean certified = false;
            int seq = 0;
            for (String line : Files.readAllLines(HOME.resolve("apps.txt"))) {
                String[] app = line.trim().split("\\s+");
                if (app.length == 3 && app[0].equals(query.get("Package_Name"))) {
                    seq = Integer.parseInt(app[2]);
                    certified = app[1].equals(query.get("Certification_Code"));
                }
            }
            send(exchange, 200, "application/json", ("{\"ResultCode\":200,\"Certification_Status\":" + certified + ",\"Seq\":" + seq
                    + ",\"AdUrl\":[{\"Type\":\"FULLSIZE\",\"Url\":\"https://sdk.adsdk.example/sdk/showadbox\"}]}").getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/content/images/btn-close.png")) {
            send(exchange, 200, "image/png", Files.readAllBytes(HOME.resolve("btn-close.png")));
        } else if (path.equals("/sdk/showadbox")) {
            String campaign = URLEncoder.encode(String.valueOf(query.get("CampaignType")), StandardCharsets.UTF_8);
            send(exchange, 200, "text/html; charset=utf-8", ("<html><body><h1>Ad for campaign " + campaign + "</h1>"
                    + "<a href=\"http://advertiser.example/landing?campaign=" + campaign + "\">Visit the advertiser</a></body></html>")
                    .getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    static Map<String, String> parse(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
