/*
 * Accepts only JPEG, WebP, HEIC and HEIF MIME types, by exact and case-sensitive match, and
 * rejects null.
 */
package media.image;

public final class SupportedMimeChecker implements MimeTypeChecker {
    @Override
    public final boolean isSupported(String str) {
        return str != null && (str.equals("image/jpeg") || str.equals("image/webp") || str.equals("image/heic") || str.equals("image/heif"));
    }
}
