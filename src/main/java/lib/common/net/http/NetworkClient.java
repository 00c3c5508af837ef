/*
 * Sends one blocking HTTP POST per call and hands back the reply text. The single method opens the
 * connection, writes the UTF-8 body, checks the status and then reads the stream. Every exit,
 * whether success, a non-2xx status or an exception, passes through the finally block that
 * disconnects. No state is kept between calls.
 */
package lib.common.net.http;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts a JSON body to a URL and returns the reply's body, or null when no reply came (no network,
 * a timeout, an error status).
 */
public class NetworkClient {

    public String post(String url, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            // Both limits are 15 seconds in milliseconds; a slower connect or read throws and ends
            // in the catch, returning null.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                // A null body throws here and is caught below, so the call returns null without
                // sending anything.
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // Integer division keeps only the hundreds digit, so 200 and 204 pass, while 301 (301
            // / 100 = 3) or 404 returns null without reading the reply.
            if (connection.getResponseCode() / 100 != 2) {
                return null;
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                // read gives -1 at end of stream, so the loop stops on any count that is not
                // positive.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    reply.write(buffer, 0, n);
                }
            }
            return reply.toString("UTF-8");
        } catch (Exception ex) {
            Log.v("NetworkClient", "No reply from " + url + ": " + ex.getMessage());
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
