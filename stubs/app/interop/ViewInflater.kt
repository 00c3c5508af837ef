/*
 * TEMPORARY, not outside code: the one member of src/main/java/app/interop/ViewInflater.kt that the
 * currency rates fetch uses (kind 4, the rates request's error listener, which logs the failure),
 * until the base screens bring that file into the build; delete this file then.
 */
package app.interop

import android.util.Log
import com.android.volley.VolleyError
import network.RequestCallbacks

class ViewInflater(@JvmField val kind: Int) : RequestCallbacks.ErrorListener {

    override fun onError(error: VolleyError) {
        Log.d("ConvertorFragment", "error " + error.message)
    }
}
