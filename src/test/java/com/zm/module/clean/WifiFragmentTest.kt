package com.zm.module.clean

import android.Manifest.permission.READ_EXTERNAL_STORAGE as READ
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE as WRITE
import android.app.NotificationManager
import android.content.Intent
import android.content.Intent.*
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.os.BatteryManager.*
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.blankj.utilcode.util.Utils
import com.gl.lib_ad.AdManager
import com.zm.module.clean.component.WifiFragment
import configs.Constants
import configs.getSp
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import org.robolectric.shadows.util.DataSource
import receiver.ChargeReceiver
import timber.log.Timber
import java.util.concurrent.Executor

@RunWith(RobolectricTestRunner::class)
class WifiFragmentTest {
    private val app = RuntimeEnvironment.getApplication()
    private val logs = ArrayList<String>()

    @Before
    fun setUp() {
        Timber.plant(object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) { logs += "$tag $message" }
        })
        Utils.init(app)
        freshWork()
    }

    @After
    fun tearDown() {
        Timber.uprootAll()
        Constants.DYNC_REVIEW_STATE = false
        AdManager.vip = false
        AdManager.slotsEnabled = true
    }

    private fun freshWork() {
        val now = Executor { it.run() }
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, Configuration.Builder().setExecutor(now).build(), WorkManagerTaskExecutor(now), true))
    }

    private fun start() = WifiFragment().also {
        Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
            .supportFragmentManager.beginTransaction().add(android.R.id.content, it).commitNow()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun WifiFragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()
    private fun WifiFragment.click(id: Int) { requireView().findViewById<View>(id).performClick(); idle() }
    private fun send(intent: Intent) { app.sendBroadcast(intent); idle() }
    private fun battery(level: Int, status: Int) = send(Intent(ACTION_BATTERY_CHANGED).putExtra(EXTRA_LEVEL, level)
        .putExtra(EXTRA_STATUS, status).putExtra(EXTRA_VOLTAGE, 4123).putExtra(EXTRA_TEMPERATURE, 301))
    private fun noRoute(path: String) = logs.contains("KueRouter no route for /module_clean/$path")

    @Test
    fun batteryPanelShowsLevelReadingsAndMatchedPair() {
        ChargeReceiver.voltage = 0
        ChargeReceiver.temperature = 0.0
        var f = start()
        assertEquals("电压\n3.8v 温度\n32.0℃", f.text(R.id.tv_battery_voltage) + " " + f.text(R.id.tv_battery_temperature))
        val (gl, dl) = listOf("gl", "dl").map { WifiFragment::class.java.getDeclaredField(it).apply { isAccessible = true }.get(f) as List<*> }
        val i = gl.indexOf(f.text(R.id.tv_battery_gl).removeSurrounding("功率\n", "w"))
        assertEquals("电流\n${dl[i]}mA", f.text(R.id.tv_battery_dl))

        battery(55, BATTERY_STATUS_CHARGING)
        assertEquals("55%", f.text(R.id.tv_battery))
        for (action in listOf(ACTION_POWER_DISCONNECTED, ACTION_POWER_CONNECTED)) {
            f.requireView().findViewById<TextView>(R.id.tv_battery).text = ""
            send(Intent(action))
            assertEquals("55%", f.text(R.id.tv_battery))
        }
        f = start()
        assertEquals("电压\n4v 温度\n30.1℃", f.text(R.id.tv_battery_voltage) + " " + f.text(R.id.tv_battery_temperature))
    }

    @Test
    fun buttonsRouteAndNetImproveNeedsBothStoragePermissions() {
        val f = start()
        f.click(R.id.net_test)
        f.click(R.id.tv_ring)
        assertTrue(noRoute("nettest") && noRoute("ring_main"))
        shadowOf(app).grantPermissions(READ, WRITE)
        f.click(R.id.tv_net_inprove)
        assertTrue(logs.contains("EventReporter ql_network_en wl_c []") && noRoute("net_speed"))

        logs.clear()
        shadowOf(app).denyPermissions(READ)
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(READ, true)
        f.click(R.id.tv_net_inprove)
        assertEquals(0, ShadowToast.shownToastCount())
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(READ, false)
        f.click(R.id.tv_net_inprove)
        assertFalse(noRoute("net_speed"))
        assertEquals(app.getString(R.string.tips_not_permission), ShadowToast.getTextOfLatestToast())
    }

    private fun texts(v: View?): List<CharSequence> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else listOfNotNull((v as? TextView)?.text)

    @Test
    fun safeTestNeedsWifiAndFollowsItsSecurity() {
        val f = start()
        f.click(R.id.safe_test)
        assertEquals(listOf("EventReporter safe_center_en wf_c []"), logs.filter { it.startsWith("Event") })
        assertEquals(listOf("请先连接wifi后使用"), texts(ShadowToast.getLatestToast().view).map { it.toString() })

        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        val wifi = shadowOf(app.getSystemService(WifiManager::class.java))
        wifi.setConnectionInfo(ShadowWifiInfo.newInstance().also { shadowOf(it).setBSSID("b1") })
        for ((caps, path) in listOf("[WPA2-PSK-CCMP]" to "wifi_safety", "[RSN-SAE-CCMP]" to "wifi_safety", "[WEP]" to "clean_succ", "[ESS]" to "clean_succ")) {
            wifi.setScanResults(listOf(ScanResult().apply { BSSID = "b1"; capabilities = caps }))
            logs.clear()
            f.click(R.id.safe_test)
            assertTrue(caps, logs.contains("EventReporter safe_center_en wf_l []") && noRoute(path))
        }
    }

    private fun adShown(f: WifiFragment) =
        (f.requireView() as ViewGroup).let { r -> (0 until r.childCount).any { r.getChildAt(it).contentDescription == "in_list_chaping" } }

    private fun reminders() = WorkManager.getInstance(app).getWorkInfosForUniqueWork("sys_notify").get().size

    @Test
    fun adShowsAndReminderIsScheduledUnlessReviewVipOrSlotOff() {
        assertTrue(adShown(start()))
        assertEquals(1, reminders())
        idle()
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        assertEquals(app.getString(R.string.sys_notify_text), shadowOf(posted.single()).contentText)

        AdManager.vip = true
        assertFalse(adShown(start()))
        AdManager.vip = false
        AdManager.slotsEnabled = false
        assertFalse(adShown(start()))
        AdManager.slotsEnabled = true
        Constants.DYNC_REVIEW_STATE = true
        freshWork()
        assertFalse(adShown(start()))
        assertEquals(0, reminders())
    }

    @Test
    fun voiceTipsPlayChosenAssetOnlyWhenOn() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        DataSource.setFileDescriptorTransform { _, offset -> "at$offset" }
        val f = start()
        f.stopVoice()
        send(Intent(ACTION_POWER_CONNECTED))
        assertNull(f.mediaPlayer)
        fun save(cr: Boolean, dl: Boolean) = getSp(app).edit().putString("BATTERY_SONG_DATE", """{"isOpenCrCdTip":$cr,"isOpenDlCmTip":$dl,
            "isOpenBcCdTip":false,"crCdTipMusicPosition":3,"dlCmTipMusicPosition":5,"bcCdTipMusicPosition":0}""").commit()
        fun played() = f.mediaPlayer?.takeIf { it.isPlaying }?.let { shadowOf(it).dataSource }
        fun voice(n: Int) = app.assets.openFd("voice$n.mp3").let { DataSource.toDataSource(it.fileDescriptor, it.startOffset, it.length) }
        fun full() { battery(99, BATTERY_STATUS_CHARGING); battery(100, BATTERY_STATUS_FULL) }

        save(cr = true, dl = false)
        send(Intent(ACTION_POWER_CONNECTED))
        assertEquals(voice(3), played())
        full()
        assertNull(played())
        save(cr = false, dl = true)
        send(Intent(ACTION_POWER_CONNECTED))
        assertNull(played())
        full()
        assertEquals(voice(5), played())
        f.stopVoice()
        f.stopVoice()
        assertNull(f.mediaPlayer)
        DataSource.reset()
    }
}
