/*
 * Sends form-encoded POSTs and one plain GET to paths under a single configured server, each
 * connection carrying an X-Key header. send and sendConfig both go through post, which encodes a
 * map into the body; fetchLatestVersion reads one integer back; all three get their URL, timeouts
 * and header from open.
 */
package unnamed;

import android.content.Context;

import com.belnetra.guitartuner.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * Talks to the report server named by R.string.report_server. Every call blocks, so run it off the
 * main thread; failures are printed and the call returns.
 */
public class Reporter {

    /**
     * Posts a rating and its feedback text to /feedback.
     */
    public static void send(Context context, int rating, String text) {
        Map<String, String> form = new LinkedHashMap<>();
        form.put("rating", String.valueOf(rating));
        form.put("text", text);
        post(context, "/feedback", "", form);
    }

    /**
     * Posts the app's properties to /config, with key as the X-Key header.
     */
    public static void sendConfig(Context context, String key, Map props) {
        // props is a raw Map; post turns each key and value into text with String.valueOf, so a
        // null value is sent as the text null.
        post(context, "/config", key, props);
    }

    /**
     * Returns the latest version code the server names, or -1 when it cannot be read.
     */
    static int fetchLatestVersion(Context context, String key) {
        try {
            HttpURLConnection connection = open(context, "/version", key);
            try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
                // Only the first whitespace-separated token counts: a body of 42 followed by
                // anything gives 42, while a body starting with a non-number gives -1.
                return scanner.hasNextInt() ? scanner.nextInt() : -1;
            } finally {
                // disconnect runs whether reading succeeded or threw.
                connection.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    private static void post(Context context, String path, String key, Map<?, ?> form) {
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<?, ?> entry : form.entrySet()) {
                // The separator goes only between pairs: rating 5 and text ok go become
                // rating=5&text=ok+go, since URLEncoder writes a space as a plus.
                if (body.length() > 0) body.append('&');
                body.append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
            HttpURLConnection connection = open(context, path, key);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Reading the status makes the call wait for the server's answer, so the POST has
            // completed before disconnect; the code itself is ignored.
            connection.getResponseCode();
            connection.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static HttpURLConnection open(Context context, String path, String key) throws IOException {
        // The path is appended as is; a server string that does not form a URL throws
        // MalformedURLException, an IOException that every caller catches.
        URL url = new URL(context.getString(R.string.report_server) + path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // With both limits at 5 s, an unresponsive server ends a call with an IOException instead
        // of blocking its thread indefinitely.
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        connection.setRequestProperty("X-Key", key);
        return connection;
    }
}
