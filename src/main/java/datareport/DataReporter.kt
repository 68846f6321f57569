package datareport

import com.android.sdk.report.EventReporter

object DataReporter {

    /** One event under a BigDataReportKey's value, with the action as its code. */
    @JvmStatic
    fun report(key: String, value: String) {
        EventReporter.reportEvent(key, value, emptyList())
    }
}
