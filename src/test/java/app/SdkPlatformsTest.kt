/*
 * Robolectric tests, with HLBaseApplication as the application, for the platform init lifecycle,
 * AppsFlyer start and conversion data, the battery whitelist flow, the lifecycle tracker and
 * metrics. Most checks read log text. setUp plants a Timber tree that stores each line as "tag
 * message", and events keeps only the EventReporter lines. setUp and tearDown reset the static
 * state that some tests change, so no test depends on the one before it.
 */
package app

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.PowerManager
import android.os.SystemClock
import android.provider.Settings
import app.attribution.AppsFlyerManager
import app.battery.BatteryOptimizer
import app.lifecycle.AppLifecycleTracker
import app.metrics.MetricsReporter
import app.sdk.module.common.util.dialog.BatteryDialogHelper
import com.android.sdk.oun.component.HLBaseApplication
import com.android.sdk.oun.utils.LauncherSP
import com.appsflyer.AppsFlyerLib
import com.appsflyer.AppsFlyerProperties
import com.geek.detection.DetectionEntry
import configs.Constants
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.*
import org.robolectric.shadows.ShadowSystemClock
import platform.base.BasePlatform
import selviria.device.UdiConstants
import timber.log.Timber
import java.time.Duration

/**
 * A BasePlatform whose gate and failure the test switches on and off. Each hook records its name
 * and then throws through check() while fail is set. onInitialized records "done" and calls
 * refreshConfig, so a successful init is followed by a config call.
 */
class TestPlatform : BasePlatform() {
    var allowed = false
    var fail = true
    val calls = ArrayList<String>()
    override fun getPlatformId() = 1
    override fun isAllowed() = allowed
    private fun call(name: String) { calls += name; check(!fail) }
    override fun onInit() = call("init")
    override fun onPreInit() = call("pre")
    override fun onInitialized() { calls += "done"; refreshConfig() }
    override fun onConfigUpdate() = call("config")
}

class MainActivity : Activity()
class OtherActivity : Activity()

/**
 * Makes every isIgnoringBatteryOptimizations query throw SecurityException, which reaches the
 * failure branch of getBatteryOptimizationState.
 */
@Implements(PowerManager::class)
class FailingPowerManager {
    @Implementation
    fun isIgnoringBatteryOptimizations(name: String?): Boolean = throw SecurityException(name)
}

@RunWith(RobolectricTestRunner::class)
@Config(application = HLBaseApplication::class)
class SdkPlatformsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val lines = ArrayList<String>()
    /**
     * Cuts the 14-character "EventReporter " prefix (13 letters plus the space), so each entry
     * starts with the event itself.
     */
    private val events get() = lines.filter { it.startsWith("EventReporter ") }.map { it.substring(14) }

    @Before
    fun setUp() {
        Timber.plant(object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) { lines += "$tag $message" }
        })
        // BatteryOptimizer keeps these in statics, so each test starts uninitialised with the last
        // state at -1.
        BatteryOptimizer.initialized = false
        BatteryOptimizer.lastEnabledState = -1
    }

    @After
    fun tearDown() {
        Timber.uprootAll()
        Constants.DYNC_REVIEW_STATE = false
        DetectionEntry.setEnabled(true)
    }

    @Test
    fun platformInitRetriesAfterFailureAndRunsOnce() {
        val p = TestPlatform()
        p.init2(); p.preInit(); p.refreshConfig()
        p.allowed = true
        p.init2(); p.preInit(); p.refreshConfig()
        // With fail set, the thrown error is caught and logged under SdkCore, and the platform
        // stays uninitialised so a later call retries.
        assertFalse(p.isInitialized() || p.isPreInitialized())
        assertTrue(lines.any { it.startsWith("SdkCore") && "init Exception：1" in it })
        p.fail = false
        p.init2(); p.init2(); p.preInit(); p.preInit()
        assertTrue(p.isInitialized() && p.isPreInitialized())
        // The failing round records init, pre and config. The passing round records init, done,
        // the config that onInitialized triggers, and pre; repeated calls add nothing.
        assertEquals(listOf("init", "pre", "config", "init", "done", "config", "pre"), p.calls)
    }

    @Test
    fun appsFlyerStartsWithDeviceIdAndKeepsConversion() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "aid42")
        UdiConstants.appContext = app
        AppsFlyerLib.getInstance().stop(true, app) // start() stays off the network
        AppsFlyerManager.init2()
        assertTrue(AppsFlyerManager.initialized)
        assertEquals("aid42", AppsFlyerProperties.getInstance().getString(AppsFlyerProperties.APP_USER_ID))
        assertTrue(AppsFlyerManager.getAppsFlyerUid().isNotEmpty())

        val listener = AppsFlyerManager.AttributionListener()
        listener.onConversionDataSuccess(mapOf("af_status" to "Non-organic", "media_source" to "fb", "campaign" to "c1"))
        // This map differs only in the case of af_status. The prefs show that it overwrote the
        // status keys while the media source and campaign from the first call stay. The log shows
        // a single attribution change, so a difference in case alone is not reported again.
        listener.onConversionDataSuccess(mapOf("af_status" to "non-organic"))
        val json = JSONObject(events.first { it.startsWith("af referrer") }.substringAfter("[").dropLast(1))
        assertEquals("fb", json.getString("media_source"))
        assertEquals(mapOf("af_status" to "non-organic", "af_stt" to "non-organic", "af_msc" to "fb", "af_c" to "c1"),
            app.getSharedPreferences("af_sp", 0).all)
        assertEquals(listOf("SdkCore notifyAFAttributionChanged:  -> Non-organic"), lines.filter { "notifyAF" in it })
    }

    @Test
    fun batteryOptimizerFollowsConfigAndAsksForWhitelist() {
        // refreshConfig before init2 logs nothing. After init2 it logs the enable state and a boot
        // bg event, and Non-organic conversion data turns enable true with a second bg event.
        BatteryOptimizer.refreshConfig()
        BatteryOptimizer.init2()
        BatteryOptimizer.refreshConfig()
        AppsFlyerManager.reportConversionData(mapOf("af_status" to "Non-organic"))
        assertEquals(listOf("BHPro init com.ys.peaswalk", "EventReporter boot init []", "BHPro enable false",
            "EventReporter boot bg [0]", "BHPro enable true", "EventReporter boot bg [1]"),
            lines.filter { it.startsWith("BHPro") || it.startsWith("EventReporter") })

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val ask = { t: String?, m: String? -> BatteryOptimizer.requestBatteryPermission(activity, 7, t, m) }
        val wait = { min: Long -> ShadowSystemClock.advanceBy(Duration.ofMinutes(min)) }
        val info = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
        info.firstInstallTime = 0
        // An install time of 0 makes this an old install. 119 minutes is one short of its two-hour
        // wait and the next two minutes pass it, which leaves only the review switch to block the
        // ask.
        wait(119)
        ask(null, null) // < 2 h
        Constants.DYNC_REVIEW_STATE = true
        wait(2)
        ask(null, null) // not allowed
        Constants.DYNC_REVIEW_STATE = false
        lines.clear()
        // The third ask shows the dialog with the default title and starts the system request with
        // code 7; events log cs with 0, then ca.
        ask(null, null)
        assertEquals("设备权限使用说明", BatteryDialogHelper.titleView()!!.text)
        val req = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS to 7, req.intent.action to req.requestCode)
        assertEquals(listOf("boau cs [0]", "boau ca []"), events)
        lines.clear()

        // A fresh install date switches to the shorter new-user wait, and the custom title and
        // message replace the defaults.
        info.firstInstallTime = System.currentTimeMillis()
        wait(6) // new user: 5 min
        ask("T", "M")
        assertEquals("T" to "M", BatteryDialogHelper.titleView()!!.text to BatteryDialogHelper.messageView()!!.text)
        // Once the app is whitelisted, handleBatteryResult closes the dialog and logs cs with 1
        // and agr; a later ask only logs the check, and the state reads "1".
        shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, true)
        BatteryOptimizer.handleBatteryResult(activity)
        assertFalse(BatteryDialogHelper.currentDialog()!!.isShowing)
        wait(6)
        ask(null, null) // whitelisted
        assertEquals(listOf("boau cs [0]", "boau ca []", "boau cs [1]", "boau agr []", "boau cs [1]"), events)
        assertEquals("1", BatteryOptimizer.getBatteryOptimizationState())
        lines.clear()
        LauncherSP.batteryPreSetTime = SystemClock.elapsedRealtime() + 60_000 // asked before a reboot
        ask(null, null)
        assertEquals(listOf("boau cs [1]"), events)
    }

    @Test
    @Config(shadows = [FailingPowerManager::class])
    fun batteryStateIsMinusOneOnFailure() {
        assertEquals("-1", BatteryOptimizer.getBatteryOptimizationState())
    }

    @Test
    fun lifecycleTrackerReportsForegroundAndMainActivity() {
        // MainActivity is declared as the launcher activity, which the tracker is expected to
        // report as the main one.
        val main = ComponentName(app, MainActivity::class.java)
        shadowOf(app.packageManager).addActivityIfNotPresent(main)
        shadowOf(app.packageManager).addIntentFilterForActivity(main,
            IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        app.registerActivityLifecycleCallbacks(AppLifecycleTracker)
        // Back-dated by 500 and 300 ms, so the session and open intervals are at least those
        // amounts.
        AppLifecycleTracker.launchTime = System.currentTimeMillis() - 500
        val first = Robolectric.buildActivity(MainActivity::class.java).setup()
        AppLifecycleTracker.resumeTime = System.currentTimeMillis() - 300
        // Extra pause/resume cycles and a second activity give no further foreground event while
        // MainActivity is still started.
        first.pause().resume().pause().resume()
        val other = Robolectric.buildActivity(OtherActivity::class.java).setup()
        other.pause().stop()
        val fg = { lines.filter { "onApp" in it }.map { it.substringAfter("onApp") } }
        assertEquals(listOf("Foreground"), fg())
        first.pause().stop()
        assertEquals(listOf("Foreground", "Background"), fg())
        // substring(6) drops the six-character "popup " prefix.
        assertEquals(listOf("start", "session", "open", "start", "stop", "stop"), events.map { it.substring(6).substringBefore(" [") })
        val interval = { code: String -> events.first { it.startsWith(code) }.substringAfter("[").dropLast(1).toLong() }
        assertTrue(interval("popup session") >= 500 && interval("popup open") >= 300)
        assertTrue(events.last().startsWith("popup stop [${MainActivity::class.java.name}, "))
    }

    @Test
    fun metricsReportOnlyWhileDetectionIsOn() {
        // With detection off, both calls are dropped. reportWithDetection picks its own rate, so
        // the test reads the rate back from the event and checks only its range.
        MetricsReporter.report(0.5f, "c1", 3, "a")
        DetectionEntry.setEnabled(false)
        MetricsReporter.report(0.5f, "c2", 3)
        MetricsReporter.reportWithDetection("c3", 1)
        DetectionEntry.setEnabled(true)
        MetricsReporter.reportWithDetection("c4", 2, "x")
        val rate = events[1].substringAfter("nb c4 [").substringBefore(",")
        assertEquals(listOf("nb c1 [0.5, 3, a]", "nb c4 [$rate, 2, x]"), events)
        assertTrue(rate.toFloat() in 0.001f..1f)
    }
}
