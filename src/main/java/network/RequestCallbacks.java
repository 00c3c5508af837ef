package network;

import com.android.volley.VolleyError;

/**
 * The two callbacks of a RateRequest: the response body, or the failure.
 */
public final class RequestCallbacks {

    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onError(VolleyError error);
    }
}
