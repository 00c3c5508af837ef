/*
 * Stand-in for the HTTP client that posts JSON to the money manager's remote functions (the CSV,
 * PDF and spreadsheet report functions, the companion app's service). It posts for real, over
 * HttpURLConnection, and answers the reply's body, or null when no reply came. Those services can't
 * be reached from here: set remoteBase (e.g. to a remote.RemoteFunctionsServer's url()) and every
 * post goes to that base with the request's own path instead of the request's host.
 */
package app.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class HttpClient {
    /** scheme://host:port that the posts go to instead of their own host; null for none. */
    public static volatile String remoteBase;

    public static String post(String url, String body) {
        try {
            URL target = new URL(url);
            if (remoteBase != null) {
                target = new URL(remoteBase + target.getPath());
            }
            HttpURLConnection connection = (HttpURLConnection) target.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(60000);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int read;
                while (in != null && (read = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, read);
                }
                return bytes.toString("UTF-8");
            }
        } catch (IOException e) {
            return null;
        }
    }

    public static String postJson(String url, String body) {
        return post(url, body);
    }
}
