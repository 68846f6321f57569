package app.sdk.module.common.report

import com.android.sdk.report.EventReporter

object EventStats {

    /** One event: [action] under [category], with [value] as its one param when given. */
    fun logEvent(category: String, action: String, value: String? = null) {
        EventReporter.reportEvent(category, action, listOfNotNull(value))
    }
}
