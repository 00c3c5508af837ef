/*
 * Returns a new, unconfigured GetTopicsRequest.Builder for the caller to set up and build.
 */
package app.compat;

public final class TopicsRequestFactory {
    public static android.adservices.topics.GetTopicsRequest.Builder newBuilder() {
        return new android.adservices.topics.GetTopicsRequest.Builder();
    }
}
