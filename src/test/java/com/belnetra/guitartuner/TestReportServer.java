/*
 * Runs a real HTTP server inside the test process so that the app's version check and reports go
 * to a local address that tests control. A test sets latestVersion before the app asks for it.
 * Every other request is logged as its path and decoded body. Then receives polls that log until a
 * match turns up. Handlers run on the server's own thread, so both shared fields are built for
 * reads and writes from two threads, and stop should be called when a test ends so the port is
 * freed.
 */
package com.belnetra.guitartuner;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A report server for the tests, on the address that R.string.report_server names: answers
 * /version with {@link #latestVersion} and keeps what /feedback and /config receive.
 */
public class TestReportServer {
    /**
     * Volatile because the handler thread reads it while the test thread may change it at any
     * time.
     */
    public volatile int latestVersion = 1;
    /**
     * Entries look like "/feedback msg=hello world" for a body of msg=hello+world; the list's own
     * lock must be held while it is iterated.
     */
    public final List<String> received = Collections.synchronizedList(new ArrayList<>());
    private final HttpServer server;

    public TestReportServer(String address) throws IOException {
        URI uri = URI.create(address);
        // The host and port come from the address; one without a port gives -1 here, which
        // InetSocketAddress rejects. A backlog of 0 leaves the queue size to the system.
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        // Contexts match by longest prefix, so /version takes precedence over the catch-all "/"
        // below.
        server.createContext("/version", exchange -> {
            byte[] answer = String.valueOf(latestVersion).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // URLDecoder also turns + into a space; a request with no body is still recorded, as
            // its path and a trailing space.
            received.add(exchange.getRequestURI().getPath() + " " + URLDecoder.decode(body, "UTF-8"));
            // A length of -1 sends the status with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        // With no executor set, every handler runs on the single thread that start creates.
        server.start();
    }

    /** Whether a request that contains text arrives within 10 s. */
    public boolean receives(String text) {
        return Host.runUntil(() -> {
            // Streaming a synchronized list does not lock it by itself, so the lock is held here
            // against adds from the handler thread.
            synchronized (received) {
                return received.stream().anyMatch(request -> request.contains(text));
            }
        });
    }

    public void stop() {
        // A delay of 0 closes the server at once, without waiting for exchanges still in progress.
        server.stop(0);
    }
}
