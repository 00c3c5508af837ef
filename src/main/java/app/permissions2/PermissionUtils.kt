/*
 * Picks the permission names to request for the running Android version and checks them.
 */
package app.permissions2

import android.Manifest
import android.content.Context
import android.os.Build

object PermissionUtils {

    @JvmStatic
    fun getBluetoothPermissions(): Array<String> {
        // From API 31 only BLUETOOTH_CONNECT is needed; older versions ask for location plus the
        // two legacy Bluetooth permissions.
        return if (Build.VERSION.SDK_INT >= 31) arrayOf(Manifest.permission.BLUETOOTH_CONNECT)
        else arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH)
    }

    @JvmStatic
    fun getStoragePermissions(): Array<String> {
        // From API 33 the array is empty, so hasPermissions returns true.
        return if (Build.VERSION.SDK_INT <= 28) arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        else if (Build.VERSION.SDK_INT >= 33) arrayOf()
        else arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE) // Read
    }

    @JvmStatic
    fun hasPermissions(context: Context, permissions: Array<String>): Boolean {
        // Stops at the first permission not granted; an empty array returns true.
        for (p in permissions) if (!app.permissions.PermissionUtils.isPermissionGranted(context, p)) return false
        return true
    }

}
