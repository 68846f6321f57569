package app.report.event

import com.android.sdk.report.EventReporter as Reporter

/**
 * The app's events, handed on to the SDK reporter.
 */
object EventReporter {

    /** The attribution payload (JSON) from AppsFlyer. */
    fun reportReferrer(json: String) {
        Reporter.reportEvent("af", "referrer", listOf(json))
    }

    fun reportBootInit() {
        Reporter.reportEvent("boot", "init", emptyList())
    }

    /** Whether the background keep-alive is on. */
    fun reportBackgroundStatus(enabled: Boolean) {
        Reporter.reportEvent("boot", "bg", listOf(if (enabled) "1" else "0"))
    }

    /** ms from the last resume mark to the main activity's resume. */
    fun reportPopupOpen(interval: Long) {
        Reporter.reportEvent("popup", "open", listOf(interval.toString()))
    }

    /** ms from launch to the main activity's first resume. */
    fun reportPopupSession(interval: Long) {
        Reporter.reportEvent("popup", "session", listOf(interval.toString()))
    }

    fun reportPopupStart(name: String) {
        Reporter.reportEvent("popup", "start", listOf(name))
    }

    /** [name] stopped, [duration] ms after it started. */
    fun reportPopupStop(name: String, duration: Long) {
        Reporter.reportEvent("popup", "stop", listOf(name, duration.toString()))
    }
}
