import com.sun.net.httpserver.HttpServer;

import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the app's report server, run on its own: java ReportServer.java PORT VERSION_CODE
 * GET /version answers VERSION_CODE; POST /feedback and /config append what they receive to
 * report-server.log and print it.
 */
public class ReportServer {
    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        String version = args[1];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/version", exchange -> answer(exchange, 200, version));
        for (String path : new String[]{"/feedback", "/config"}) {
            server.createContext(path, exchange -> {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                String line = path + " key=" + exchange.getRequestHeaders().getFirst("X-Key") + " " + body;
                System.out.println(line);
                try (Writer log = new FileWriter("report-server.log", true)) {
                    log.write(line + "\n");
                }
                answer(exchange, 200, "ok");
            });
        }
        server.start();
        System.out.println("report server on http://127.0.0.1:" + port + ", latest version " + version);
    }

    private static void answer(com.sun.net.httpserver.HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
