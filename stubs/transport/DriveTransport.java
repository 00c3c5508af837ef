// Stand-in for the HTTP transport to Google Drive's servers (the Drive v3 REST API): the served
// Drive client (com.google.apis:google-api-services-drive) sends its requests here, and they are
// answered from a local folder on this machine. Files: create (metadata only, or a resumable
// upload), list (q: name, mimeType, 'id' in parents), get (metadata, or alt=media for the
// content), delete. Each file is <id>.json (its metadata) and <id> (its content) in `folder`.
package transport;

import com.google.api.client.http.LowLevelHttpRequest;
import com.google.api.client.http.LowLevelHttpResponse;
import com.google.api.client.testing.http.MockHttpTransport;
import com.google.api.client.testing.http.MockLowLevelHttpRequest;
import com.google.api.client.testing.http.MockLowLevelHttpResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves Drive requests from `folder` in process, with nothing sent over the network; a PATCH
 * update, or any method or path not handled, falls to the 404 at the end, whereas the real service
 * can update a file.
 */
public class DriveTransport extends MockHttpTransport {

    /** Where the store keeps its files. */
    public static File folder = new File(System.getProperty("java.io.tmpdir"), "isavemoney-drive");

    @Override
    public LowLevelHttpRequest buildRequest(final String method, final String url) {
        return new MockLowLevelHttpRequest(url) {
            @Override
            public LowLevelHttpResponse execute() throws IOException {
                try {
                    return answer(method, URI.create(url), body(this));
                } catch (JSONException e) {
                    throw new IOException(e);
                }
            }
        };
    }

    private static byte[] body(MockLowLevelHttpRequest request) throws IOException {
        if (request.getStreamingContent() == null) {
            return new byte[0];
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        request.getStreamingContent().writeTo(out);
        InputStream in = new ByteArrayInputStream(out.toByteArray());
        if ("gzip".equals(request.getContentEncoding())) {
            in = new GZIPInputStream(in);
        }
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) {
            plain.write(buf, 0, n);
        }
        return plain.toByteArray();
    }

    private LowLevelHttpResponse answer(String method, URI uri, byte[] body) throws IOException, JSONException {
        folder.mkdirs();
        String path = uri.getPath();
        String query = uri.getRawQuery() == null ? "" : uri.getRawQuery();
        String id = path.matches(".*/files/[^/]+$") ? path.substring(path.lastIndexOf('/') + 1) : null;
        String uploadId = param(query, "upload_id");

        // Each request carrying upload_id overwrites the whole content and gets 200, so a chunked
        // upload keeps only its last chunk; the real service appends chunks by Content-Range and
        // answers 308 until the upload is complete.
        if (uploadId != null) {
            // the content of a resumable upload
            Files.write(new File(folder, uploadId).toPath(), body);
            return json(200, read(uploadId));
        }
        if (id == null && method.equals("POST")) {
            JSONObject meta = body.length > 0 ? new JSONObject(new String(body, "UTF-8")) : new JSONObject();
            String newId = UUID.randomUUID().toString().replace("-", "");
            meta.put("id", newId);
            if (!meta.has("mimeType") && !path.startsWith("/upload/")) {
                meta.put("mimeType", "application/octet-stream");
            }
            Files.write(new File(folder, newId + ".json").toPath(), meta.toString().getBytes("UTF-8"));
            if (path.startsWith("/upload/")) {
                MockLowLevelHttpResponse response = json(200, new JSONObject());
                response.addHeader("Location", uri.getScheme() + "://" + uri.getAuthority() + path
                        + "?uploadType=resumable&upload_id=" + newId);
                return response;
            }
            return json(200, meta);
        }
        if (id == null && method.equals("GET")) {
            JSONArray files = new JSONArray();
            String[] names = folder.list();
            java.util.Arrays.sort(names);
            // Query terms other than name, mimeType and 'in parents' are ignored, and all matches
            // come back in one page with no nextPageToken; the real service applies its full query
            // language and pages its results.
            String q = param(query, "q");
            for (String name : names) {
                if (name.endsWith(".json")) {
                    JSONObject meta = read(name.substring(0, name.length() - 5));
                    if (matches(meta, q)) {
                        files.put(meta);
                    }
                }
            }
            return json(200, new JSONObject().put("files", files));
        }
        if (id != null && new File(folder, id + ".json").isFile()) {
            if (method.equals("DELETE")) {
                new File(folder, id).delete();
                new File(folder, id + ".json").delete();
                return new MockLowLevelHttpResponse().setStatusCode(204);
            }
            if (method.equals("GET") && "media".equals(param(query, "alt"))) {
                File content = new File(folder, id);
                byte[] bytes = content.isFile() ? Files.readAllBytes(content.toPath()) : new byte[0];
                return new MockLowLevelHttpResponse().setContentType("application/octet-stream").setContent(bytes);
            }
            if (method.equals("GET")) {
                return json(200, read(id));
            }
        }
        return json(404, new JSONObject().put("error", new JSONObject().put("code", 404).put("message", "File not found: " + id)));
    }

    private static JSONObject read(String id) throws IOException, JSONException {
        return new JSONObject(new String(Files.readAllBytes(new File(folder, id + ".json").toPath()), "UTF-8"));
    }

    /** The parts of a Drive query the app writes: name = '..', mimeType = '..', '..' in parents. */
    private static boolean matches(JSONObject meta, String q) throws JSONException {
        if (q == null) {
            return true;
        }
        Matcher m = Pattern.compile("(name|mimeType)\\s*=\\s*'([^']*)'|'([^']*)'\\s+in\\s+parents").matcher(q);
        while (m.find()) {
            if (m.group(1) != null && !m.group(2).equals(meta.optString(m.group(1)))) {
                return false;
            }
            if (m.group(3) != null) {
                JSONArray parents = meta.optJSONArray("parents");
                if (parents == null || !parents.toString().contains("\"" + m.group(3) + "\"")) {
                    return false;
                }
            }
        }
        return true;
    }

    private static String param(String query, String name) throws IOException {
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
            }
        }
        return null;
    }

    private static MockLowLevelHttpResponse json(int status, JSONObject body) {
        return new MockLowLevelHttpResponse().setStatusCode(status)
                .setContentType("application/json; charset=UTF-8").setContent(body.toString());
    }
}
