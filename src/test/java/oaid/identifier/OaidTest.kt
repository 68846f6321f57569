package oaid.identifier

import android.provider.Settings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBuild
import selviria.device.UdiConstants

@RunWith(RobolectricTestRunner::class)
class OaidTest {
    private val app = RuntimeEnvironment.getApplication()
    private fun device(key: String, id: String?) = Settings.Secure.putString(app.contentResolver, key, id)

    @Test
    fun oaidThroughProxy() {
        UdiConstants.appContext = app
        val told = ArrayList<String>()
        val cb = OaidCallback { told += it }
        OaidProxy.init(app, true, false, cb)
        val fallback = OaidHelper.getUuidFallback(app)
        assertTrue(fallback, fallback.matches(Regex("(UUID|SERIAL)_.+")))
        assertEquals(fallback, OaidProxy.getOaid(app))
        assertEquals(-1, OaidHelper.getSupportState())

        device("oaid", "a1b2")
        OaidProxy.init(app, false)
        assertEquals("a1b2", OaidProxy.getOaid(app))
        assertEquals("a1b2", OaidHelper.getOaidFallback(app))
        assertEquals(fallback, OaidHelper.getUuidFallback(app))
        assertEquals(1, OaidHelper.getSupportState())

        device("oaid", "c3")
        OaidProxy.init(app, false)
        assertEquals("a1b2", OaidProxy.getOaid(app))
        OaidProxy.init(app, false, true, null)
        assertEquals(listOf("a1b2", "c3"), told)

        device("oaid", null)
        OaidProxy.init(app, false, true, null)
        OaidProxy.removeCallback(cb)
        assertEquals("", OaidProxy.getOaid(app))
        assertEquals("", app.getSharedPreferences(OaidHelper.PREFS_NAME, 0).getString("oaid", null))
        assertEquals(listOf("a1b2", "c3"), told)
    }

    @Test
    fun validAndEmptyIds() {
        for (id in listOf(null, "", "0000-00_0", "UUID_ab", "SERIAL_ab")) assertFalse(id, OaidHelper.isValidOaid(id))
        assertTrue(OaidHelper.isEmptyId("00-_0") && OaidHelper.isEmptyId(null) && !OaidHelper.isEmptyId("0a"))
        assertTrue(OaidHelper.isValidOaid("0a"))
    }

    @Test
    fun listenersDeliverIds() {
        val got = ArrayList<Any>()
        IdsOaidListener { got += it }.start(app)
        LegacyOaidListener { got += it }.start(app)
        assertEquals(0, got.size)
        device("oaid", "o1"); device("vaid", "v1"); device("aaid", "a1")
        IdsOaidListener { got += it }.start(app)
        LegacyOaidListener { got += it }.start(app)
        assertEquals(listOf(mapOf("oaid" to "o1", "vaid" to "v1", "aaid" to "a1"), "o1"), got)
    }
}

/** Its own sandbox, so OaidHelper loads on a maker's ROM. */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["oaid.identifier"])
class OaidLimitedTest {
    @Test
    fun limitedRomAnswersZero() {
        val app = RuntimeEnvironment.getApplication()
        ShadowBuild.setManufacturer("Xiaomi")
        Settings.Secure.putString(app.contentResolver, "oaid", "a1")
        OaidProxy.init(app, false)
        assertEquals(0, OaidHelper.getSupportState())
    }
}
