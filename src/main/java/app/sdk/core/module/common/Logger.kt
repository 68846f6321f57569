package app.sdk.core.module.common

import timber.log.Timber

/**
 * The SDK core's log, under the tag "SdkCore".
 */
object Logger {

    fun log(msg: String) {
        Timber.tag("SdkCore").d(msg)
    }

    fun logException(e: Throwable) {
        Timber.tag("SdkCore").e(e)
    }
}
