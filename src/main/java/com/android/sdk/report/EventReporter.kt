package com.android.sdk.report

import timber.log.Timber

/**
 * Sends an event to the analytics server. That server can't be had here: the transport is the
 * log, one line per event under the tag "EventReporter": category, code and params.
 */
object EventReporter {

    @JvmStatic
    fun reportEvent(category: String, code: String, params: List<String>) {
        Timber.tag("EventReporter").i("%s %s %s", category, code, params)
    }
}
