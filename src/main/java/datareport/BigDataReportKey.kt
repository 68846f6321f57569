/*
 * Report event keys, each carrying the string that is sent.
 */
package datareport

enum class BigDataReportKey(val value: String) {
    QL_NETWORK_EN("ql_network_en"),
    SAFE_CENTER_EN("safe_center_en")
}
