package com.pelrivel.helpcenter;

import com.android.volley.VolleyError;

import app.logging.AppLogger;
import network.RequestCallbacks;

/** A failed fetch of the help center's articles is only logged; the stored articles stay. */
public final class HelpRequestErrorListener implements RequestCallbacks.ErrorListener {
    @Override
    public void onError(VolleyError volleyError) {
        AppLogger.instance.log("error %s", volleyError.getMessage());
    }
}
