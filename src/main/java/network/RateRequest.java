package network;

/**
 * A GET of url whose body is handed to listener as a string, or whose failure goes to errorListener.
 */
public class RateRequest {
    public final String url;
    public final RequestCallbacks.Listener<String> listener;
    public final RequestCallbacks.ErrorListener errorListener;

    public RateRequest(String url, RequestCallbacks.Listener<String> listener,
                       RequestCallbacks.ErrorListener errorListener) {
        this.url = url;
        this.listener = listener;
        this.errorListener = errorListener;
    }
}
