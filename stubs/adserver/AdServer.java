// Stand-in for the ad network's server (sdk.adsdk.example), which can't be had here: not the real service.
// Start: java stubs/adserver/AdServer.java <port> (0 takes a free port) from the repo root; it prints the port.
// The library reaches it through the JVM's proxy setting: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>.
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class AdServer {

    static final Path HOME = Path.of("stubs/adserver");

    public static void main(String[] args) throws IOException {
        System.out.println("AdServer listening on port " + start(Integer.parseInt(args[0])).getAddress().getPort());
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", AdServer::handle);
        server.start();
        return server;
    }

    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        if (path.equals("/app/initialize")) {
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
                    + ",\"AdUrl\":[{\"Type\":\"FULLSIZE\",\"Url\":\"http://sdk.adsdk.example/sdk/showadbox\"}]}").getBytes(StandardCharsets.UTF_8));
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
