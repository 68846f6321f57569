/*
 * Robolectric tests of OaidProxy and OaidHelper, which read an id from Settings.Secure, cache it,
 * fall back to a generated UUID_ or SERIAL_ id, report a support state and notify callbacks. Two
 * listener classes and a device whose state is limited by its manufacturer are also covered;
 * device writes the setting these readers see.
 */
package oaid.identifier

import android.provider.Settings
import org.junit.Assert.*
import com.android.sdk.oun.component.HLBaseApplication
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBuild
import selviria.device.UdiConstants

private val app get() = RuntimeEnvironment.getApplication()
private fun device(key: String, id: String?) = Settings.Secure.putString(app.contentResolver, key, id)

@RunWith(RobolectricTestRunner::class)
class OaidTest {
    @Test
    fun oaidThroughProxy() {
        UdiConstants.appContext = app
        val told = ArrayList<String>()
        val cb = OaidCallback { told += it }
        OaidProxy.init(app, true, false, cb)
        val fallback = OaidHelper.getUuidFallback(app)
        assertTrue(fallback.matches(Regex("(UUID|SERIAL)_.+")))
        assertEquals(listOf(fallback, -1), listOf(OaidProxy.getOaid(app), OaidHelper.getSupportState()))

        device("oaid", "a1b2")
        // With an id present, proxy and helper both return it, the fallback stays the same and the
        // state becomes 1.
        OaidProxy.init(app, false)
        assertEquals(listOf("a1b2", "a1b2", fallback, 1), listOf(OaidProxy.getOaid(app), OaidHelper.getOaidFallback(app), OaidHelper.getUuidFallback(app), OaidHelper.getSupportState()))
        device("oaid", "c3")
        // A plain init keeps the cached id even though the setting changed.
        OaidProxy.init(app, false)
        assertEquals("a1b2", OaidProxy.getOaid(app))
        val once = ArrayList<String>()
        // Each callback removes itself while being notified, so delivery must tolerate removal
        // mid-loop; the refreshing init gives both callbacks the new id.
        repeat(2) { OaidProxy.addCallback(object : OaidCallback { override fun onOaidResult(oaid: String) { once += oaid; OaidProxy.removeCallback(this) } }) }
        OaidProxy.init(app, false, true, null)
        assertEquals(listOf("c3", "c3"), once)
        // A cleared setting empties both the returned id and the stored preference.
        device("oaid", null)
        OaidProxy.init(app, false, true, null)
        OaidProxy.removeCallback(cb)
        assertEquals(listOf("", ""), listOf(OaidProxy.getOaid(app), app.getSharedPreferences(OaidHelper.PREFS_NAME, 0).getString("oaid", null)))
        assertEquals(listOf("a1b2", "c3"), told)

        // Ids that are missing, made only of zeros and separators, or carrying a fallback prefix
        // are not valid.
        for (id in listOf(null, "0000-00_0", "UUID_ab", "SERIAL_ab")) assertFalse(OaidHelper.isValidOaid(id))
        assertTrue(OaidHelper.isEmptyId("00-_0") && !OaidHelper.isEmptyId("0a") && OaidHelper.isValidOaid("0a"))
    }

    @Test
    fun listenersDeliverIds() {
        val got = ArrayList<Any>()
        val start = { IdsOaidListener { got += it }.start(app); LegacyOaidListener { got += it }.start(app) }
        // Before any ids exist, neither listener reports anything.
        start()
        assertEquals(0, got.size)
        device("oaid", "o1"); device("vaid", "v1"); device("aaid", "a1")
        start()
        assertEquals(listOf(mapOf("oaid" to "o1", "vaid" to "v1", "aaid" to "a1"), "o1"), got)
    }
}

/** A sandbox of its own and no app start, so that OaidHelper loads on a maker's ROM. */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["oaid.identifier"], application = HLBaseApplication::class)
class OaidLimitedTest {
    @Test
    fun limitedRomAnswersZero() {
        // On this manufacturer the support state is 0 even with an id stored.
        ShadowBuild.setManufacturer("Xiaomi")
        device("oaid", "a1")
        OaidProxy.init(app, false)
        assertEquals(0, OaidHelper.getSupportState())
    }
}
