/*
 * Robolectric tests for the device runtime helpers: identifier refresh, the delayed schedulers,
 * the preference stores, package lookups and reflection hooks on framework singletons. Timing
 * checks never wait in real time, because advance() moves the shadow clock and drains the loopers
 * so due posts run. The hook tests read private framework fields before and after a hook to see
 * what changed. The API 28 test puts SDK_INT back to 35 and the real service back in a finally
 * block, so later tests start from the default state.
 */
package app

import android.app.*
import android.content.pm.*
import android.os.*
import android.provider.Settings
import android.util.Singleton
import app.hook.AmsHooker
import app.hook.workaround.*
import app.packages.PackageUtils as P
import oaid.identifier.OaidProxy
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSystemClock
import selviria.device.UdiConstants
import selviria.device.runtime.*
import selviria.device.store.AppStateStore as A
import selviria.device.store.DeviceInfoCache as D
import selviria.device.store.UdiStore as U
import java.lang.reflect.Proxy
import java.time.Duration
import kotlin.reflect.jvm.internal.zhxcdLlGpa.zhxcdJgKCH.*
import org.robolectric.util.ReflectionHelpers
import java.util.*

@RunWith(RobolectricTestRunner::class)
class DeviceSystemTest {
    private val app = RuntimeEnvironment.getApplication()
    // Finds a field declared on exactly class c, not an inherited one, and opens it for reflection
    // even when it is private.
    private fun field(c: Class<*>, name: String) = c.getDeclaredField(name).apply { isAccessible = true }

    // Moves the shadow clock, then idles every looper, not only the main one, so each post that is
    // now due runs.
    private fun advance(ms: Long) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(ms))
        ShadowLooper.getAllLoopers().forEach { shadowOf(it).idle() }
    }

    @Test
    fun deviceIdentityCachesIds() {
        UdiConstants.appContext = app
        Settings.Secure.putString(app.contentResolver, "oaid", "o1")
        OaidProxy.init(app, false)
        // With pendingUpdate set, two refreshes in a row must give true then false; once the flag
        // is cleared by hand, a refresh gives true again.
        DeviceIdentity.pendingUpdate = true
        assertEquals(listOf(true, false), List(2) { DeviceIdentity.refreshIdentifiers(app) })
        DeviceIdentity.pendingUpdate = false
        assertTrue(DeviceIdentity.refreshIdentifiers(app))
        val tz = DeviceIdentity.getTimeZoneInfo(app)
        val zone = TimeZone.getDefault()
        assertEquals(listOf(zone.id, zone.getDisplayName(false, TimeZone.SHORT), Locale.getDefault().country), listOf(tz.timeZoneId, tz.timeZoneName, tz.countryCode))
    }

    @Test
    fun schedulers() {
        val runs = ArrayList<String>()
        // Delays 0 and -5 both run at once, which gives two "e" entries before any time passes.
        DelayedExecutor.executeWithDelays({ runs += "e" }, 0L, -5L, 100L)
        // This "old" post never runs: the next postWithDelays call is expected to drop it, so only
        // "r" runs, once now and once at 100 ms.
        ResultDispatcher.postWithDelays({ runs += "old" }, 100L)
        ResultDispatcher.postWithDelays({ runs += "r" }, 0L, 100L)
        assertEquals(listOf("e", "e", "r"), runs)
        advance(100)
        assertEquals(listOf("e", "e", "e", "r", "r"), runs.sorted())

        var tries = 0
        // The task returns true only on its third call: two runs fit in the first 2 s and the
        // third comes within the next 200 s.
        DelayedTaskRunner.schedule { ++tries == 3 }
        advance(2000)
        assertEquals(2, tries)
        advance(200_000)
        assertEquals(3, tries)

        UdiConstants.appContext = app
        var udi = 0
        // After 2999 ms the two calls have made one request; the calls from the 3000 ms mark on,
        // around marking success and wiping the prefs, add exactly one more.
        val retry = { UdiRequestScheduler.retryUdiRequest { udi++ } }
        retry()
        advance(1000)
        retry()
        advance(1999)
        assertEquals(1, udi)
        advance(1)
        retry()
        U.markUdiSucceeded(app)
        retry()
        app.getSharedPreferences(U.PREFS_NAME, 0).edit().clear().commit()
        retry()
        advance(600_000)
        assertEquals(2, udi)
    }

    @Test
    fun storesReadBack() {
        // A null context gives defaults rather than an exception: the UDI type reads as the text
        // "2" and the uuid as empty.
        assertEquals(listOf(1, 0, 0, false, false, -1f, "", "2", false, ""), listOf(A.getState(null), A.getLastAnchorCode(null), A.getCurrentAnchorCode(null), A.isActive(null), A.isFirstStart(null),
            D.getDetectValue(null), D.getCreateData(null), U.getUdiType(null), U.isUdiSucceeded(null), U.getUuid(null)))
        val read = { listOf(A.getState(app), A.getLastAnchorCode(app), A.getCurrentAnchorCode(app), A.isActive(app), A.isFirstStart(app),
            D.getDetectValue(app), D.getCreateData(app), U.getUdiType(app), U.isUdiSucceeded(app)) }
        // An empty store differs from the null case: the last anchor code is 100, and isActive and
        // isFirstStart are true.
        assertEquals(listOf(1, 100, 0, true, true, -1f, "", "2", false), read())
        // saveStartAppState(1) turns both isActive and isFirstStart false; the detect value goes
        // in as text and comes out as a float, and the UDI type goes the other way round.
        A.saveState(app, 2); A.saveLastAnchorCode(app, 7); A.saveCurrentAnchorCode(app, 5); A.saveStartAppState(app, 1)
        D.saveDetectValue(app, "2.5"); D.saveCreateData(app, "d1"); U.saveUdiType(app, 3); U.markUdiSucceeded(app)
        assertEquals(listOf(2, 7, 5, false, false, 2.5f, "d1", "3", true), read())
        // Text that isn't a number reads back as -1f, the same as no value.
        D.saveDetectValue(app, "x")
        assertEquals(-1f, D.getDetectValue(app))

        U.ensureUuid(app)
        val uuid = U.getUuid(app)
        U.ensureUuid(app)
        assertTrue(uuid.isNotEmpty() && uuid == U.getUuid(app))
    }

    @Test
    fun processUtils() {
        assertTrue(ProcessUtils.isMainProcess(app))
        assertNull(ProcessUtils.readProcessName(Int.MAX_VALUE))
    }

    @Test
    fun packageUtils() {
        for ((name, flags) in listOf("p.sys" to ApplicationInfo.FLAG_SYSTEM, "p.upd" to ApplicationInfo.FLAG_UPDATED_SYSTEM_APP, "p.user" to 0)) {
            shadowOf(app.packageManager).installPackage(PackageInfo().apply {
                packageName = name
                lastUpdateTime = 42L
                applicationInfo = ApplicationInfo().apply { packageName = name; this.flags = flags; nonLocalizedLabel = "L-$name" }
            })
        }
        // An unknown package gives a null label and 0 as its update time, and it isn't counted as
        // a system package.
        assertEquals(listOf("L-p.user", 42L, null, 0L), listOf(P.getAppLabel(app, "p.user"), P.getLastUpdateTime(app, "p.user"), P.getAppLabel(app, "p.none"), P.getLastUpdateTime(app, "p.none")))
        assertEquals(listOf(true, true, false, false), listOf("p.sys", "p.upd", "p.user", "p.none").map { P.isSystemPackage(app, it) })

        assertFalse(P.AppInfo.toJsonList(emptyList()).has("list"))
        val info = P.AppInfo().apply { packageName = "p"; appName = "n"; appVersion = "1"; appSize = 5; firstInstallTime = 6; lastUpdateTime = 7 }
        assertEquals("""{"list":[{"pkg":"p","an":"n","av":"1","as":5,"ft":6,"lt":7}]}""", P.AppInfo.toJsonList(listOf(info)).toString())
    }

    @Test
    fun hooksLeaveApi35Alone() {
        // The checked state is the activity thread handler's callback and the cached
        // IActivityManager; on API 35 neither hook may replace either one.
        val mH = field(ActivityThread::class.java, "mH").get(ActivityThread.currentActivityThread())
        val ams = field(ActivityManager::class.java, "IActivityManagerSingleton").get(null)
        val state = { listOf(field(Handler::class.java, "mCallback").get(mH), field(Singleton::class.java, "mInstance").get(ams)) }
        val before = state()
        AmsHooker.hookAms()
        AnrWorkaround.install()
        assertEquals(before, state())

        val finisher = Runnable {}
        QueuedWork.addFinisher(finisher)
        // handleMessage returns false for each listed code, so the handler still handles the
        // message itself, and the finisher must stay registered.
        for (what in listOf(103, 104, 115, 116, 137, 149, 1)) assertFalse(MessageLogCallback().handleMessage(Message.obtain(null, what)))
        assertTrue((field(QueuedWork::class.java, "sFinishers").get(null) as Collection<*>).contains(finisher))
        QueuedWork.removeFinisher(finisher)
    }

    @Test
    fun amsHookOnApi28PassesTheServiceErrorOn() {
        val ams = field(ActivityManager::class.java, "IActivityManagerSingleton").get(null)
        val instance = field(Singleton::class.java, "mInstance")
        val real = instance.get(ams)
        // Every method of this proxy throws SecurityException, so hookAms wraps a service that
        // always fails.
        val service = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IActivityManager::class.java)) { _, _, _ -> throw SecurityException("denied") }
        instance.set(ams, service)
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 28)
        try {
            AmsHooker.hookAms()
            // The hook puts its own object in the singleton, yet the service's SecurityException
            // must still reach the caller as that type.
            assertNotSame(service, instance.get(ams))
            assertThrows(SecurityException::class.java) { (instance.get(ams) as IActivityManager).processLimit }
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 35)
            instance.set(ams, real)
        }
    }

    @Test
    fun describedNameShowsItsDescription() {
        // The description is added in parentheses, and the parentheses are left out when it is
        // empty.
        val named = { d: String -> object : DescribedName("x", Describable { d }) {}.toString() }
        assertEquals(listOf("x (y)", "x"), listOf(named("y"), named("")))
    }
}
