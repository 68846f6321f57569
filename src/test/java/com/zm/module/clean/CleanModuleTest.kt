/*
 * Robolectric tests for the clean module's WifiFragment screen, its list adapters and the wifi
 * connect dialog. Each test hosts the views in a new activity, feeds in broadcasts, permission
 * answers or timer steps, and idles the main looper so the screen has reacted before anything is
 * asserted. Navigation and event reports are observed through the Timber messages collected in
 * logs. Static flags that one test changes are reset after every test, and work requests run on a
 * caller-thread executor, so scheduled reminders finish inside the call that queued them.
 */
package com.zm.module.clean

import android.Manifest.permission.READ_EXTERNAL_STORAGE as READ
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE as WRITE
import android.app.NotificationManager
import android.content.Intent
import android.content.Intent.*
import android.app.Activity.RESULT_OK
import android.content.pm.PackageManager.*
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.os.BatteryManager.*
import android.os.Looper
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.blankj.utilcode.util.Utils
import com.gl.lib_ad.AdManager
import com.zm.module.clean.R.drawable.*
import com.zm.module.clean.R.id.*
import com.zm.module.clean.adapter.*
import com.zm.module.clean.component.*
import com.zm.module.clean.data.*
import configs.Constants
import configs.getSp
import entity.AppInfoEntity
import org.junit.After
import org.junit.Assert.*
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
import java.time.Duration
import java.util.concurrent.Executor

@RunWith(RobolectricTestRunner::class)
class CleanModuleTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Every message logged through Timber during the test; routing and reporting are checked by
     * searching these strings.
     */
    private val logs = ArrayList<String>()
    private val clicks = ArrayList<String>()
    /**
     * Helpers idle this after clicks and broadcasts so that receivers and posted work have run
     * before an assertion.
     */
    private val looper = shadowOf(Looper.getMainLooper())

    init {
        // JUnit builds a new instance per test, so a tree is planted each time; tearDown uproots
        // them all so earlier trees do not keep adding messages.
        Timber.plant(object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) { logs += message }
        })
        Utils.init(app)
        freshWork()
    }

    @After
    fun tearDown() {
        Timber.uprootAll()
        // Restores the review, vip and ad-slot flags that adAndReminderUnlessReviewVipOrSlotOff
        // changes, so each test starts with review off, no vip and slots on.
        Constants.DYNC_REVIEW_STATE = false
        AdManager.vip = false
        AdManager.slotsEnabled = true
    }

    /**
     * One caller-thread executor serves as both the configuration executor and the task executor,
     * so queued work completes before the call returns; setDelegate makes WorkManager.getInstance
     * return this manager.
     */
    private fun freshWork() = Executor { it.run() }.let {
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, Configuration.Builder().setExecutor(it).build(), WorkManagerTaskExecutor(it), true))
    }

    private fun host() = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private fun start() = WifiFragment().also { host().supportFragmentManager.beginTransaction().add(android.R.id.content, it).commitNow() }
    private fun View.v(id: Int) = findViewById<View>(id)
    private fun View.t(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Returns performClick's result, which is true only when a click listener ran, then idles so
     * the click's effects are visible.
     */
    private fun View.tap(id: Int) = v(id).performClick().also { looper.idle() }
    private fun View.image(id: Int) = shadowOf(findViewById<ImageView>(id).drawable).createdFromResId
    private fun send(intent: Intent) { app.sendBroadcast(intent); looper.idle() }
    /**
     * Voltage is in millivolts and temperature in tenths of a degree; the panel shows 4123 and 301
     * as 4.123v and 30.1℃.
     */
    private fun battery(level: Int, status: Int) = send(Intent(ACTION_BATTERY_CHANGED).putExtra(EXTRA_LEVEL, level)
        .putExtra(EXTRA_STATUS, status).putExtra(EXTRA_VOLTAGE, 4123).putExtra(EXTRA_TEMPERATURE, 301))
    /**
     * A navigation to a module path is detected by the log line naming that path.
     */
    private fun routed(path: String) = logs.contains("no route for /module_clean/$path")
    private fun readings(v: View) = v.t(tv_battery_voltage) + v.t(tv_battery_temperature)

    @Test
    fun batteryPanelShowsLevelAndReadings() {
        // With the static readings zeroed, the panel falls back to the defaults the next assertion
        // expects, 3.8v and 32.0℃.
        ChargeReceiver.voltage = 0
        ChargeReceiver.temperature = 0.0
        val f = start()
        val v = f.requireView()
        assertEquals("电压\n3.8v温度\n32.0℃", readings(v))
        // The private gl and dl lists are read by reflection; the power number shown is looked up
        // in gl, and the current shown must be the dl entry at the same index.
        val (gl, dl) = listOf("gl", "dl").map { WifiFragment::class.java.getDeclaredField(it).apply { isAccessible = true }.get(f) as List<*> }
        assertEquals("电流\n${dl[gl.indexOf(v.t(tv_battery_gl).removeSurrounding("功率\n", "w"))]}mA", v.t(tv_battery_dl))
        battery(55, BATTERY_STATUS_CHARGING)
        // The first pass checks that a blank-action intent leaves the 55% from the battery change;
        // clearing the text after each pass then shows that disconnect and connect each redraw the
        // last level.
        for (action in listOf("", ACTION_POWER_DISCONNECTED, ACTION_POWER_CONNECTED)) {
            send(Intent(action))
            assertEquals("55%", v.t(tv_battery))
            v.findViewById<TextView>(tv_battery).text = ""
        }
        // A second fragment shows the earlier battery change's values, which ChargeReceiver's
        // static fields now hold.
        assertEquals("电压\n4.123v温度\n30.1℃", readings(start().requireView()))
    }

    @Test
    fun buttonsReportAndRoute() {
        val f = start()
        val v = f.requireView()
        v.tap(net_test)
        v.tap(tv_ring)
        // Answers the pending permission request with RESULT_OK, the names it asked for and the
        // given results, where 0 is PERMISSION_GRANTED and -1 is PERMISSION_DENIED.
        fun answer(vararg results: Int) = shadowOf(f.requireActivity()).run {
            val asked = nextStartedActivityForResult.intent
            receiveResult(asked, RESULT_OK, Intent().putExtra(EXTRA_REQUEST_PERMISSIONS_NAMES, asked.getStringArrayExtra(EXTRA_REQUEST_PERMISSIONS_NAMES))
                .putExtra(EXTRA_REQUEST_PERMISSIONS_RESULTS, results))
            looper.idle()
        }
        v.tap(tv_net_inprove)
        // Write is requested before read, and there is no navigation until an answer arrives.
        assertEquals(listOf(WRITE, READ), shadowOf(f.requireActivity()).lastRequestedPermission.requestedPermissions.toList())
        assertFalse(routed("net_speed"))
        answer(0, 0)
        assertTrue(routed("nettest") && routed("ring_main") && routed("net_speed") && logs.contains("ql_network_en wl_c []"))
        logs.clear()
        // Each case denies read: with a rationale shown no toast appears, without one the
        // no-permission tip appears, and two taps before a single answer still do not route.
        for ((rationale, taps) in listOf(true to 1, false to 1, false to 2)) {
            shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(READ, rationale)
            repeat(taps) { v.tap(tv_net_inprove) }
            answer(0, -1)
            assertEquals(if (rationale) null else app.getString(R.string.tips_not_permission), ShadowToast.getTextOfLatestToast())
        }
        assertFalse(routed("net_speed"))
        shadowOf(app).grantPermissions(READ, WRITE)
        v.tap(tv_net_inprove)
        assertTrue(routed("net_speed"))
        logs.clear()
        v.tap(safe_test)
        // Without wifi the safety check neither routes nor logs its list event, and the
        // connect-wifi prompt is shown through the toast's custom view.
        assertFalse(routed("net_speed") || logs.any { it.endsWith("wf_l []") })
        assertEquals("请先连接wifi后使用", ShadowToast.getLatestToast().view!!.t(android.R.id.message))

        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        val wifi = shadowOf(app.getSystemService(WifiManager::class.java))
        wifi.setConnectionInfo(ShadowWifiInfo.newInstance().also { shadowOf(it).setBSSID("b1") })
        // WPA2-PSK and SAE networks route to wifi_safety, while WEP and open networks route to
        // clean_succ; the capabilities string is the failure message, so a failing case names
        // itself.
        for ((caps, path) in listOf("[WPA2-PSK]" to "wifi_safety", "[RSN-SAE]" to "wifi_safety", "[WEP]" to "clean_succ", "[ESS]" to "clean_succ")) {
            wifi.setScanResults(listOf(ScanResult().apply { BSSID = "b1"; capabilities = caps }))
            logs.clear()
            v.tap(safe_test)
            assertTrue(caps, logs.containsAll(listOf("safe_center_en wf_c []", "safe_center_en wf_l []")) && routed(path))
        }
    }

    /**
     * Starts a new fragment and looks for a direct child of its root that carries the ad view's
     * content description.
     */
    private fun adShown() = (start().requireView() as ViewGroup).run { (0 until childCount).any { getChildAt(it).contentDescription == "in_list_chaping" } }
    private fun reminders() = WorkManager.getInstance(app).getWorkInfosForUniqueWork("sys_notify").get().size

    @Test
    fun adAndReminderUnlessReviewVipOrSlotOff() {
        assertTrue(adShown())
        assertEquals(1, reminders())
        // Idling delivers the reminder's notification; exactly one must be posted, carrying the
        // reminder text.
        looper.idle()
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals(app.getString(R.string.sys_notify_text), shadowOf(posted).contentText)
        AdManager.vip = true
        assertFalse(adShown())
        AdManager.vip = false
        AdManager.slotsEnabled = false
        assertFalse(adShown())
        AdManager.slotsEnabled = true
        Constants.DYNC_REVIEW_STATE = true
        // A new manager is installed after review is turned on, so the count below covers only
        // what happens under review.
        freshWork()
        assertFalse(adShown())
        assertEquals(0, reminders())
    }

    @Test
    fun voiceTipsPlayChosenAssetWhenOn() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        // Data sources opened from a file descriptor are keyed by start offset, so each asset
        // voice gets its own comparable key.
        DataSource.setFileDescriptorTransform { _, offset -> "at$offset" }
        val f = start()
        f.stopVoice()
        fun voice(n: Int) = app.assets.openFd("voice$n.mp3").let { DataSource.toDataSource(it.fileDescriptor, it.startOffset, it.length) }
        // The player's data source while it is playing, otherwise null.
        fun played() = f.mediaPlayer?.takeIf { it.isPlaying }?.let { shadowOf(it).dataSource }
        // The cases are nothing saved, only the connect tip on, and only the full tip on;
        // positions 3 and 5 select voice3.mp3 and voice5.mp3.
        for ((cr, dl) in listOf(false to false, true to false, false to true)) {
            if (cr || dl) getSp(app).edit().putString("BATTERY_SONG_DATE",
                """{"isOpenCrCdTip":$cr,"isOpenDlCmTip":$dl,"crCdTipMusicPosition":3,"dlCmTipMusicPosition":5}""").commit()
            send(Intent(ACTION_POWER_CONNECTED))
            assertEquals(if (cr) voice(3) else null, played())
            // Rising from 99 while charging to 100 with status full triggers the full-charge tip.
            battery(99, BATTERY_STATUS_CHARGING)
            battery(100, BATTERY_STATUS_FULL)
            assertEquals(if (dl) voice(5) else null, played())
        }
        // Stopping twice with the player already gone must be harmless and leaves the field null.
        f.stopVoice()
        f.stopVoice()
        assertNull(f.mediaPlayer)
        DataSource.reset()
    }

    /**
     * Hosts the adapter in a RecyclerView that fills a new activity and idles for layout; every
     * row must fit on screen, or its view holder is missing and the !! fails.
     */
    private fun rows(adapter: RecyclerView.Adapter<*>): List<View> {
        val activity = host()
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); this.adapter = adapter }
        activity.setContentView(list)
        looper.idle()
        return (0 until adapter.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    @Test
    fun adaptersBindRowsAndReportPositions() {
        val task = rows(CleanTaskAdapter().apply { setList(listOf(CleanMainItemEntity(qyny_wifi_level_2, "t", "c", "b"))) })[0]
        assertEquals("tcb$qyny_wifi_level_2", task.t(title) + task.t(content) + task.t(tv_btn_clean) + task.image(img))
        val info = app.packageManager.getPackageInfo(app.packageName, 0)
        // Sizes 1536, 5 shl 20 and 512 read 1.5KB, 5.0MB and 512B; only the 512 entry is selected,
        // and the divider is visible (0) except on the last row (8).
        val soft = rows(SoftManagerAdapter().apply { setList(listOf(1536L, 5L shl 20, 512L).map { AppInfoEntity(null, info, it, it == 512L) }) })
        assertEquals(listOf("Step Counter 1.5KB false 0", "Step Counter 5.0MB false 0", "Step Counter 512B true 8"),
            soft.map { "${it.t(app_name)} ${it.t(app_size)} ${it.v(app_select).isSelected} ${it.v(line).visibility}" })

        val ring = RingAdapter()
        ring.itemItemClickListener = { p, e -> clicks += "add$p${e.title}" }
        ring.itemPlayClickListener = { p, e -> clicks += "play$p${e.title}" }
        ring.updateItems(listOf(RingEntity("a"), RingEntity("b")))
        val r = rows(ring)
        assertEquals(listOf("a", "b"), r.map { it.t(tv_title) })
        r[1].tap(iv_add)
        r[0].tap(iv_start)
        // A null update keeps both rows, while an empty list clears them.
        assertEquals(listOf(2, 0), listOf(null, emptyList<RingEntity>()).map { ring.updateItems(it); ring.itemCount })

        val wifi = WifiListAdapter(listOf(Wifi("home", true, true, 0), Wifi("cafe", false, false, 7), Wifi("lab", false, true, 1)))
        val w = rows(wifi)
        // For each row: icon resource, name colour, connect button and connected mark; only the
        // first row is green and shows the connected mark.
        assertEquals(listOf(listOf(qyny_wifi_level_1_key, Color.parseColor("#35C600"), GONE, VISIBLE),
            listOf(qyny_wifi_level_3, Color.BLACK, VISIBLE, GONE), listOf(qyny_wifi_level_2_key, Color.BLACK, VISIBLE, GONE)),
            w.map { listOf(it.image(wifi_ico), it.findViewById<TextView>(wifi_name).currentTextColor, it.v(wifiConnect).visibility, it.v(wifiConnected).visibility) })
        // Until a listener is set, the connected mark has no click handler, so performClick
        // returns false.
        assertFalse(w[0].tap(wifiConnected))
        wifi.setItemClickListener(object : WifiListAdapter.ItemClickListener {
            override fun onNameClick(position: Int) { clicks += "name$position" }
            override fun onConnectClick(position: Int) { clicks += "connect$position" }
            override fun onConnectedClick(position: Int) { clicks += "connected$position" }
        })
        // Rebuilt rows bind again and pick up the listener just set.
        rows(wifi).let { it[0].tap(wifiConnected); it[1].tap(wifiConnect); it[2].tap(wifi_connect_name) }
        assertEquals(listOf("add1b", "play0a", "connected0", "connect1", "name2"), clicks)
    }

    @Test
    fun connectDialogCountsDownAndCloses() {
        fun open() = WifiConnectConfirmDialog(host()) { clicks += "connect" }.apply { show() }
        val dialog = open()
        val refuse = dialog.findViewById<TextView>(refuse_btn)
        // The refuse label counts down from 8, one step per second of looper time, and the eighth
        // second closes the dialog.
        assertEquals("拒绝一次 (8)", refuse.text)
        looper.idleFor(Duration.ofSeconds(7))
        assertTrue(refuse.text == "拒绝一次 (1)" && dialog.isShowing)
        looper.idleFor(Duration.ofSeconds(1))
        assertFalse(dialog.isShowing)
        // Each button closes the dialog, but only allow runs the connect callback.
        for (button in listOf(close_btn, refuse_btn, allow_btn)) {
            open().apply { findViewById<View>(button).performClick(); assertFalse(isShowing) }
        }
        assertEquals(listOf("connect"), clicks)
    }
}
