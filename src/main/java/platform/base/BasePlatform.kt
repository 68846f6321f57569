/*
 * Gives each platform a guarded lifecycle: preInit and then init2 run onPreInit and onInit once
 * each, and refreshConfig runs onConfigUpdate, all only while isAllowed is true. Every entry point
 * catches any Throwable and logs it with the platform id, so a failing platform does not throw to
 * its caller. Subclasses provide onInit, getPlatformId and isAllowed, and may override the empty
 * hooks.
 */
package platform.base

import android.app.Application
import android.content.Context

import app.sdk.core.module.common.Logger

import com.android.sdk.oun.component.HLBaseApplication

import java.io.IOException

abstract class BasePlatform {

    @JvmField
    var initialized: Boolean = false
    @JvmField
    var preInitialized: Boolean = false

    open fun refreshConfig() {
        try {
            if (isAllowed()) {
                onConfigUpdate()
            } else {
                Logger.log("应用层限制此平台的updateConfig：${getPlatformId()}")
            }
        } catch (e: Throwable) {
            Logger.log("=======\n\nupdateConfig Exception：${getPlatformId()}\n\n=======")
            Logger.logException(e)
        }

    }

    fun getApplication(): Application {
        return HLBaseApplication.getApplication()
    }

    /** The application, as the platforms' context. */
    val context: Context
        get() = getApplication()

    fun preInit() {
        try {
            // The flag is set only after onPreInit returns, so if it throws, the flag stays false
            // and a later call tries again.
            if (isAllowed() && !isPreInitialized()) {
                onPreInit()
                preInitialized = true
            }
        } catch (e: Throwable) {
            Logger.log("=======\n\npreInit Exception：${getPlatformId()}\n\n=======")
            Logger.logException(e)
        }

    }

    open fun onPreInit() {

    }


    fun isPreInitialized(): Boolean {
        return preInitialized
    }

    fun init2() {
        try {
            Logger.log("------------isAllowInit - ${isAllowed()},------------ inited - $initialized")
            // When already initialized and still allowed, neither branch runs and only the log
            // line above appears.
            if (isAllowed() && !initialized) {
                Logger.log(javaClass.name + "platform init:${getPlatformId()}")
                onInit()
                setInitialized(true)
            } else if (!isAllowed()) {
                Logger.log("not allow to init：${getPlatformId()}")
            }
        } catch (e: Throwable) {
            Logger.log("=======\n\ninit Exception：${getPlatformId()}\n\n=======")
            Logger.logException(e)
        }
    }

    open fun onConfigUpdate() {

    }

    fun isInitialized(): Boolean {
        return initialized
    }


    /**
     * Any exception from onInit, including IOException, is caught in init2, and the platform stays
     * uninitialized.
     */
    @Throws(IOException::class)
    abstract fun onInit()

    abstract fun getPlatformId(): Int

    abstract fun isAllowed(): Boolean

    /**
     * Only true runs onInitialized; writing the field directly skips that hook.
     */
    fun setInitialized(initialized: Boolean) {
        this.initialized = initialized
        if (initialized) {
            onInitialized()
        }
    }

    open fun onInitialized() {

    }

}
