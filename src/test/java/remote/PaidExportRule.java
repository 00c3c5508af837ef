/*
 * A JUnit rule that runs around each test. Before the test it serves the report functions from a
 * RemoteFunctionsServer in a fresh temporary folder, points HttpClient posts at it, marks the app
 * as purchased and clears FileProviderRoots; afterwards it undoes each of these steps.
 */
package remote;

import androidx.core.content.FileProviderRoots;

import app.net.HttpClient;

import com.zipoapps.premiumhelper.Purchases;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

/** The exports' setting: the report function's server in a temporary folder, paid, fresh roots. */
public class PaidExportRule extends ExternalResource {
    private final TemporaryFolder tmp = new TemporaryFolder();
    public RemoteFunctionsServer server;

    @Override
    protected void before() throws Throwable {
        tmp.create();
        server = RemoteFunctionsServer.start(tmp.newFolder("functions").toPath());
        HttpClient.remoteBase = server.url();
        Purchases.setPurchased(true);
        FileProviderRoots.forget();
    }

    @Override
    protected void after() {
        // The server stops before its folder is deleted, and remoteBase goes back to null so later
        // posts reach their own hosts again.
        server.stop();
        HttpClient.remoteBase = null;
        Purchases.setPurchased(false);
        tmp.delete();
        try {
            FileProviderRoots.forget();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
