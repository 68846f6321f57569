/*
 * Besides printing, the test checks several things. Home must show a ZyRunFragment and a battery
 * status label, AppsFlyer and battery optimisation must have started, and the app must have
 * reported foreground. Menu item 1 must show the Wi-Fi fragment, and after going back a battery
 * broadcast with level 60 must update the home text. Each step idles the main looper before it
 * reads the views.
 */
package com.ys.peaswalk

import android.app.Activity
import android.content.Intent
import android.os.BatteryManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.attribution.AppsFlyerManager
import app.battery.BatteryOptimizer
import com.zm.module.clean.component.WifiFragment
import com.zm.sport_zy.fragment.ZyRunFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import timber.log.Timber

/**
 * The README's start command: launches the manifest's launcher activity through the real
 * Application and prints the visible texts of each screen, the home screen then the Wi-Fi screen.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    /**
     * Skips any view that isn't shown, along with its whole subtree. Newlines become spaces so
     * each TextView gives one entry, and blank texts are dropped.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString().replace('\n', ' ')).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun launcherShowsHomeAndOpensWifi() {
        val app = RuntimeEnvironment.getApplication()
        val log = ArrayList<String>()
        Timber.plant(object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) { log += message }
        })
        // The class comes from the launch intent, so the test follows the manifest; the cast fails
        // if the launcher activity is not MainActivity.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(launch.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(type, launch).setup().get() as MainActivity
        shadowOf(Looper.getMainLooper()).idle()
        val home = texts(activity.window.decorView)
        println("Home screen: $home")
        assertTrue(activity.supportFragmentManager.fragments.single() is ZyRunFragment)
        // Either battery status label passes.
        assertTrue(home.contains("充电中") || home.contains("放电中"))
        assertTrue(AppsFlyerManager.isInitialized() && BatteryOptimizer.isInitialized())
        assertTrue(log.contains("onAppForeground"))

        assertTrue(shadowOf(activity).clickMenuItem(1))
        shadowOf(Looper.getMainLooper()).idle()
        val wifi = activity.supportFragmentManager.findFragmentByTag("/module_clean/wifi")
        println("Wi-Fi screen: ${texts(activity.window.decorView)}")
        assertTrue(wifi is WifiFragment && wifi.isVisible)

        activity.onBackPressed()
        app.sendBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 60))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(texts(activity.window.decorView).contains("充电详情60%"))
        // Uprooted so that later tests don't log into this list.
        Timber.uprootAll()
    }
}
