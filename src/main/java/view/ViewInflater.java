package view;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * The currency rates request's error listener (kind 4): logs the failure. The rest of the class
 * that the decompiler merged under this name (app/interop/ViewInflater.kt) is outside SDKs'
 * callbacks and stays out; the screens' inflate helpers are app.ui.ViewInflater.
 */
public final class ViewInflater implements Response.ErrorListener {
    public final int kind;

    public ViewInflater(int kind) {
        this.kind = kind;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.d("ConvertorFragment", "error " + error.getMessage());
    }
}
