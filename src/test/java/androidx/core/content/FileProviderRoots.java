package androidx.core.content;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Tests only: FileProvider keeps each authority's roots (the app's folders) for the whole run, and
 * each Robolectric test has other folders; forget them before a test that hands out file URIs.
 */
public final class FileProviderRoots {
    private FileProviderRoots() {
    }

    public static void forget() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }
}
