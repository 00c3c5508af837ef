package sync;

import android.content.Context;

import com.android.volley.RequestQueue;

/**
 * The help center's download: its context and its request queue, made on first use.
 */
public final class HelpCenterRequester {
    public final Context context;
    public RequestQueue queue;

    public HelpCenterRequester(Context context) {
        this.context = context;
    }
}
