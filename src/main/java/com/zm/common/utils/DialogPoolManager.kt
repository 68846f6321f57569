package com.zm.common.utils

/**
 * One pool of pop-up dialogs per name; a screen creates its pool and starts it when it is ready
 * to show them.
 */
class DialogPoolManager private constructor(val name: String) {

    private var started = false

    fun start() {
        started = true
        LogUtils.debug("DialogPoolManager", "pool $name started")
    }

    companion object {
        private val pools = HashMap<String, DialogPoolManager>()

        @JvmStatic
        fun create(name: String): DialogPoolManager = pools.getOrPut(name) { DialogPoolManager(name) }
    }
}
