// Stands in for the runtime-permission library (com.tbruyelle.rxpermissions2.RxPermissions): it
// answers from the app's real permission state, without asking the user.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import io.reactivex.Observable
import timber.log.Timber

class RxPermissions(private val fragment: Fragment) {

    private var logging = false

    fun setLogging(logging: Boolean) {
        this.logging = logging
    }

    /**
     * One combined Permission for all [permissions]: granted when each one is granted; a rationale
     * is to be shown when one that is not granted asks for it.
     */
    fun zhxcdkhStlzu(vararg permissions: String): Observable<Permission> = Observable.fromCallable {
        val denied = permissions.filter {
            ContextCompat.checkSelfPermission(fragment.requireContext(), it) != PackageManager.PERMISSION_GRANTED
        }
        val permission = Permission(
            permissions.joinToString(", "),
            denied.isEmpty(),
            denied.any { fragment.shouldShowRequestPermissionRationale(it) }
        )
        if (logging) Timber.tag("RxPermissions").d("%s granted=%s", permission.name, permission.granted)
        permission
    }
}
