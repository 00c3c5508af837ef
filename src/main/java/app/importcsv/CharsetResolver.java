/*
 * Maps an import encoding name to one of six standard Charset constants, falling back to UTF-8.
 */
package app.importcsv;

import android.util.Log;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class CharsetResolver {
    public static final Charset usAscii = StandardCharsets.US_ASCII;
    public static final Charset latin1 = StandardCharsets.ISO_8859_1;
    public static final Charset utf8 = StandardCharsets.UTF_8;
    public static final Charset utf16Be = StandardCharsets.UTF_16BE;
    public static final Charset utf16Le = StandardCharsets.UTF_16LE;
    public static final Charset utf16 = StandardCharsets.UTF_16;

    /**
     * Matching uses equals, so it is exact and case-sensitive: "utf-8", any unlisted name and null
     * all fall through to the UTF-8 default. Only the ISO-8859-1 branch writes a verbose log
     * entry.
     */
    public static final Charset resolveCharset(String selectedEncoding) {
        Charset resolved = utf8;

        if (selectedEncoding != null) {
            if (selectedEncoding.equals("US-ASCII")) {
                resolved = usAscii;
            } else if (selectedEncoding.equals("ISO-8859-1")) {
                Log.v("Charset", "option: " + selectedEncoding);
                resolved = latin1;
            } else if (selectedEncoding.equals("UTF-8")) {
                resolved = utf8;
            } else if (selectedEncoding.equals("UTF-16BE")) {
                resolved = utf16Be;
            } else if (selectedEncoding.equals("UTF-16LE")) {
                resolved = utf16Le;
            } else if (selectedEncoding.equals("UTF-16")) {
                resolved = utf16;
            }
        }

        return resolved;
    }
}
