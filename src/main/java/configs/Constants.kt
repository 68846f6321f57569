package configs

object Constants {
    /** True while the app is in review state: no ads and no reminders. */
    @JvmField
    var DYNC_REVIEW_STATE = false
}
