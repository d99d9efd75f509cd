package com.talvarel.tuoficinaonline.support.ui

import android.content.pm.PackageManager

import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment

import com.talvarel.tuoficinaonline.support.ui.dialog.showPermissionsRequired

/**
 * Simple wrapper to manage runtime permissions.
 *
 * Automatically request permissions on check.
 *
 * @param fragment Fragment that will request the permissions.
 * @param permissions Permissions to request.
 */
class RuntimePermissions(
    private val fragment: Fragment,
    private val permissions: List<String>
) {
    /**
     * Check for missing permissions and execute the action then if all were granted.
     * Otherwise fires the request.
     *
     * @param action Action to execute when all permissions were granted.
     */
    fun checkPermissions(action: () -> Unit) {
        // Only the emptiness of this list matters. Each missing permission adds an entry, and the
        // mapped value is never read.
        val results = permissions.filter { permission ->
            ActivityCompat.checkSelfPermission(fragment.requireContext(), permission) != PackageManager.PERMISSION_GRANTED
        }.map {
            PackageManager.PERMISSION_DENIED
        }

        when {
            // The request includes every listed permission, not only the missing ones.
            results.isEmpty() -> action()
            else -> fragment.requestPermissions(permissions.toTypedArray(), PERMISSIONS_REQUEST)
        }
    }

    /**
     * Handles the permission request result. Shows a dialog with the permission required if
     * the permissions were denied.
     *
     * @param requestCode The request code.
     * @param grantResults Granted and denied permissions.
     */
    fun onRequestPermissions(
        requestCode: Int,
        grantResults: IntArray
    ) {
        when {
            // isDenied is false for an empty result array, so no dialog is shown when the result
            // is empty.
            requestCode == PERMISSIONS_REQUEST && grantResults.isDenied() -> {
                showPermissionsRequired(fragment.requireContext())
            }
        }
    }
}

/**
 * Kept below 65536 because fragment request codes are limited to the lower 16 bits.
 */
private const val PERMISSIONS_REQUEST = 20000
private fun IntArray.isDenied() = isNotEmpty() && contains(PackageManager.PERMISSION_DENIED)
