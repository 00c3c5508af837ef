package com.pelrivel.helpcenter;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.logging.AppLogger;

/** A failed fetch of the help center's articles is only logged; the stored articles stay. */
public final class HelpRequestErrorListener implements Response.ErrorListener {
    @Override
    public void onErrorResponse(VolleyError volleyError) {
        AppLogger.instance.log("error %s", volleyError.getMessage());
    }
}
