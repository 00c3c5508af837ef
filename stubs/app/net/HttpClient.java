/*
 * Stand-in for the HTTP client that posts a CSV export request to the money manager's remote
 * export function (a web service that builds the file and answers with its download link). That
 * service can't be reached from here: every post answers null (no reply), which the export shows
 * as "unable to export".
 */
package app.net;

public final class HttpClient {
    public static String postJson(String url, String body) {
        return null;
    }
}
