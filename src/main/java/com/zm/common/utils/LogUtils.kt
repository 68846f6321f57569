/*
 * Thin wrappers over Timber's debug log, either untagged or under a given tag.
 */
package com.zm.common.utils

import timber.log.Timber

object LogUtils {

    fun d(msg: String) {
        Timber.d(msg)
    }

    fun debug(tag: String, msg: String) {
        Timber.tag(tag).d(msg)
    }

    fun tag(tag: String): Timber.Tree = Timber.tag(tag)
}
