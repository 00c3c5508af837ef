/*
 * Computes a lowercase hexadecimal SHA-1 digest of a string. Each character is encoded as one
 * ISO-8859-1 byte, and each digest byte becomes two hex characters.
 */
package app.util;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hash and small text-encoding helpers.
 */
public final class HashUtils {

    public static String sha1Hex(String data) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        // ISO-8859-1 maps every character to exactly one byte, so data.length() equals the encoded
        // byte count. Characters outside that set become '?'.
        md.update(data.getBytes(StandardCharsets.ISO_8859_1), 0, data.length());
        byte[] sha1hash = md.digest();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < sha1hash.length; ++i) {
            byte b = sha1hash[i];
            for (int j = 0; j < 2; ++j) {
                // The high nibble is emitted first, then the low one. Example: byte 0xA3 gives 10
                // then 3, producing "a3"; the 20-byte digest gives 40 characters.
                int c = (j == 0) ? ((b >>> 4) & 0x0f) : (b & 0x0f);
                if (c >= 0 && c <= 9) c += 48; //convert {0,1,...9} to {'0','1',...,'9'}
                else c += 87;    //convert {10,11,...,15} to {'a','b',...,'f'}
                sb.append((char) c);
            }
        }
        return sb.toString();
    }
}
