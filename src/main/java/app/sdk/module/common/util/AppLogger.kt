package app.sdk.module.common.util

import timber.log.Timber

/**
 * The SDK modules' log, under the tag "AppLogger".
 */
object AppLogger {

    fun log(msg: String) {
        Timber.tag("AppLogger").d(msg)
    }
}
