// Stands in for the runtime-permission library (com.tbruyelle.rxpermissions2.RxPermissions): when
// some of the permissions asked are not granted, a headless fragment added to the given one asks
// the system for them and the answer comes when the user gives it; otherwise it answers at once.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import timber.log.Timber

class RxPermissions(private val fragment: Fragment) {

    private var logging = false

    fun setLogging(logging: Boolean) {
        this.logging = logging
    }

    /**
     * One combined Permission for all [permissions]: granted when each one is granted; a rationale
     * is to be shown when one that is not granted asks for it, as the fragment says after the answer.
     */
    fun requestEachCombined(vararg permissions: String): Observable<Permission> {
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(fragment.requireContext(), it) != PackageManager.PERMISSION_GRANTED
        }
        val denied = if (missing.isEmpty()) Observable.just(missing) else asker().ask(missing.toTypedArray())
        return denied.map { notGranted ->
            val permission = Permission(
                permissions.joinToString(", "),
                notGranted.isEmpty(),
                notGranted.any { fragment.shouldShowRequestPermissionRationale(it) }
            )
            if (logging) Timber.tag("RxPermissions").d("%s granted=%s", permission.name, permission.granted)
            permission
        }
    }

    private fun asker(): RxPermissionsFragment {
        val manager = fragment.childFragmentManager
        return manager.findFragmentByTag(TAG) as RxPermissionsFragment?
            ?: RxPermissionsFragment().also { manager.beginTransaction().add(it, TAG).commitNow() }
    }

    /** The headless fragment that asks the system and hands on the permissions the user denied. */
    class RxPermissionsFragment : Fragment() {
        private val answers = PublishSubject.create<List<String>>()

        fun ask(permissions: Array<String>): Observable<List<String>> {
            requestPermissions(permissions, REQUEST_CODE)
            return answers.take(1)
        }

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            // An empty result is a request the system cancelled (another one was open): no answer.
            if (requestCode == REQUEST_CODE && permissions.isNotEmpty()) {
                answers.onNext(permissions.filterIndexed { i, _ -> grantResults.getOrNull(i) != PackageManager.PERMISSION_GRANTED })
            }
        }
    }

    private companion object {
        const val TAG = "RxPermissions"
        const val REQUEST_CODE = 42
    }
}
