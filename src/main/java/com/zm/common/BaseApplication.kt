package com.zm.common

import android.app.Application
import app.hook.AmsHooker
import app.hook.workaround.AnrWorkaround
import app.lifecycle.AppLifecycleTracker
import androidx.work.Configuration
import com.alibaba.android.arouter.launcher.ARouter
import com.android.sdk.oun.component.HLBaseApplication
import com.android.sdk.oun.events.EventCenter
import com.blankj.utilcode.util.Utils
import oaid.identifier.OaidProxy
import selviria.device.UdiConstants
import timber.log.Timber

/**
 * The app's Application. It is WorkManager's configuration provider, so WorkManager starts on its
 * first use.
 */
open class BaseApplication : HLBaseApplication(), Configuration.Provider {

    companion object {
        /** The running Application, set in onCreate. */
        @JvmStatic
        lateinit var app: Application
    }

    override fun onCreate() {
        super.onCreate()
        app = this
        if (Timber.forest().none { it is Timber.DebugTree }) Timber.plant(Timber.DebugTree())
        ARouter.init(this)
        Utils.init(this)
        // The device ids read this context; the OAID request needs it set first.
        UdiConstants.appContext = this
        OaidProxy.init(this, true)
        // Each acts only on the API levels it names.
        AmsHooker.hookAms()
        AnrWorkaround.install()
        registerActivityLifecycleCallbacks(AppLifecycleTracker)
        EventCenter.platforms.forEach { it.init2() }
    }

    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().build()
}
