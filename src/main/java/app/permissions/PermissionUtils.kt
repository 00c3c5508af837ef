/*
 * Shared permission checks and small callback interfaces used by the requesters. The grant check
 * handles storage permissions that newer Android versions no longer grant at runtime.
 */
package app.permissions

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.navigation.PermissionActivity
import logging.AppLogger

object PermissionUtils {

    interface ValueCallback<T> {
        fun onValue(value: T)
    }

    interface PairCallback<T, R> {
        fun onPair(first: T, second: R)
    }

    interface TripleCallback<T, R, K> {
        fun onTriple(first: T, second: R, third: K)
    }

    /**
     * True if at least one permission would show a rationale. An empty array gives false.
     */
    fun shouldShowRationale(activity: PermissionActivity, permissions: Array<String>): Boolean =
        permissions.any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }

    fun isPermissionGranted(context: Context, permission: String): Boolean {
        // Under scoped storage, WRITE_EXTERNAL_STORAGE counts as granted above Android Q, and on Q
        // when storage is not in legacy mode. In every other case the platform check decides.
        if (permission == Manifest.permission.WRITE_EXTERNAL_STORAGE) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                val sdk = Build.VERSION.SDK_INT
                AppLogger.root.warn("Do not request WRITE_EXTERNAL_STORAGE on Android $sdk")
                return true
            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()) {
                return true
            }
        }

        return ContextCompat.checkSelfPermission(context, permission) ==
                PackageManager.PERMISSION_GRANTED
    }
}
