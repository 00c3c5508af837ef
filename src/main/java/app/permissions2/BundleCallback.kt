/*
 * Receives a Bundle result through its single callback method.
 */
package app.permissions2

import android.os.Bundle

interface BundleCallback {
    fun onResult(result: Bundle)
}
