/*
 * Robolectric tests for the charging screens: the ZyRunFragment home, the tips and hint screens it
 * opens, the tips dialog, ChargeReceiver's level rules and three utility objects. Battery state is
 * sent as sticky broadcasts, so a receiver that registers later still gets the last reading. The
 * home screen, tips screen and dialog share one JSON preference under SONG_DATE_KEY that holds
 * each tip's switch and voice position. Which voice is playing is read from the player's
 * offset-keyed data source.
 */
package com.zm.sport_zy

import android.content.Intent
import android.graphics.Rect
import android.media.MediaPlayer
import android.os.BatteryManager as BM
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.*
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.*
import com.airbnb.lottie.LottieAnimationView
import com.zm.sport_zy.R.id
import com.zm.sport_zy.fragment.*
import com.zm.sport_zy.fragment.HwBatteryTipsFragment.Companion.SONG_DATE_KEY
import com.zm.sport_zy.receiver.ChargeReceiver
import com.zm.sport_zy.util.*
import configs.getSp
import org.json.JSONObject
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import org.robolectric.shadows.util.DataSource
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ChargingScreensTest {
    /** Lottie plays only in a visible window; Robolectric marks none visible unless this is set. */
    private val visible = "robolectric.areWindowsMarkedVisible"
    private val app = RuntimeEnvironment.getApplication()
    private val looper get() = shadowOf(Looper.getMainLooper())
    private val sp get() = getSp(app)
    /**
     * The tag the tips fragment is added under; the tests look it up by this tag.
     */
    private val tipsPath = "/module_flavor/battery_tips"

    @Before
    fun setUp() {
        // Set before any activity is built, so its window counts as visible.
        System.setProperty(visible, "true")
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(100, 0) }
        DataSource.setFileDescriptorTransform { _, offset -> "at$offset" }
    }

    @After
    fun tearDown() {
        System.clearProperty(visible)
    }

    /**
     * Advances the main looper's clock by 50 ms, running only what falls due in that time.
     */
    private fun idle() = looper.idleFor(Duration.ofMillis(50))
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun View.bar(id: Int) = findViewById<ProgressBar>(id).progress
    private fun View.click(id: Int) = findViewById<View>(id).performClick().also { idle() }
    private fun voice(n: Int) = app.assets.openFd("voice$n.mp3").let { DataSource.toDataSource(it.fileDescriptor, it.startOffset, it.length) }
    private fun playing(player: MediaPlayer?) = player?.takeIf { it.isPlaying }?.let { shadowOf(it).dataSource }
    private fun activity() = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    /**
     * The level is out of a scale of 100, and plugged 0 means unplugged; 4200 mV and 300 tenths of
     * a degree show as 4.2V and 30.0℃.
     */
    private fun battery(level: Int, plugged: Int = 0) = Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BM.EXTRA_LEVEL, level)
        .putExtra(BM.EXTRA_SCALE, 100).putExtra(BM.EXTRA_PLUGGED, plugged).putExtra(BM.EXTRA_VOLTAGE, 4200)
        .putExtra(BM.EXTRA_TEMPERATURE, 300)

    private fun open() = activity().let { it to ZyRunFragment() }.also { (a, run) ->
        a.supportFragmentManager.beginTransaction().add(android.R.id.content, run).commitNow()
        idle()
    }

    @Test
    fun homeShowsBatteryStateAndPlaysTheTipsThatAreOn() {
        // The connect and full tips are on with positions 4 and 5; a position names the voice
        // file, so voice4 and voice5 are expected.
        sp.edit().putString(SONG_DATE_KEY, """{"isOpenCrCdTip":true,"isOpenDlCmTip":true,"isOpenBcCdTip":false,
            "crCdTipMusicPosition":4,"dlCmTipMusicPosition":5,"bcCdTipMusicPosition":6}""").commit()
        // Sent before the screen exists; the sticky 57% USB reading reaches its receiver on
        // registration, so the title starts as charging.
        app.sendStickyBroadcast(battery(57, BM.BATTERY_PLUGGED_USB))
        ShadowChoreographer.setPaused(true) // frames only as the clock moves, so the animation is still on
        val run = open().second
        val root = run.requireView()
        assertEquals("充电中", root.text(id.tv_title))
        val lottie = root.findViewById<LottieAnimationView>(id.view_lottie_animal)
        // The composition arrives asynchronously, so this polls for up to about ten seconds,
        // idling the looper each time to deliver it.
        repeat(1000) { if (lottie.composition == null) Thread.sleep(10).also { looper.idle() } }
        assertTrue(lottie.composition!!.layers.size == 1 && lottie.isAnimating)

        app.sendStickyBroadcast(battery(58)); idle()
        val lists = listOf("currentList", "powerList", "currentPbList", "powerPbList").map {
            ZyRunFragment::class.java.getDeclaredField(it).apply { isAccessible = true }.get(run) as List<*>
        }
        // The current shown picks the row; the power text and both bars must come from the same
        // index of the private lists.
        val row = lists[0].indexOf(root.text(id.tv_dl).removeSuffix("mA"))
        assertEquals(listOf("放电中", "充电详情58%", "${lists[1][row]}W", lists[2][row], lists[3][row]),
            listOf(root.text(id.tv_title), root.text(id.tv_cd_progress), root.text(id.tv_gl), root.bar(id.pb_dl), root.bar(id.pb_gl)))
        assertEquals(listOf("4.2V", 60, "30.0℃", 50),
            listOf(root.text(id.tv_dy), root.bar(id.pb_dy), root.text(id.tv_wd), root.bar(id.pb_wd)))

        // A connect event sets the charging title even though the sticky reading says unplugged,
        // and it plays the connect voice.
        app.sendBroadcast(Intent(Intent.ACTION_POWER_CONNECTED)); idle()
        assertEquals(listOf("充电中", voice(4)), listOf(root.text(id.tv_title), playing(run.mediaPlayer)))
        // Going from 99 to 100 starts the full tip, which is captured here because disconnect
        // releases that player.
        app.sendStickyBroadcast(battery(99)); app.sendStickyBroadcast(battery(100)); idle()
        val full = run.mediaPlayer
        assertEquals(voice(5), playing(full))
        app.sendBroadcast(Intent(Intent.ACTION_POWER_DISCONNECTED)); idle()
        assertEquals(listOf("放电中", ShadowMediaPlayer.State.END, null),
            listOf(root.text(id.tv_title), shadowOf(full).state, run.mediaPlayer))
    }

    @Test
    fun chargeReceiverFollowsLevelRulesAndPassesPowerEvents() {
        val seen = ArrayList<String>()
        val receiver = ChargeReceiver(object : ChargeReceiver.ChargeListener() {
            override fun onFull(l: Int) { seen += "full$l" }
            override fun onBelow50() { seen += "50" }
            override fun onBelow20() { seen += "20" }
            override fun onBelow10() { seen += "10" }
            override fun onLevelChanged(l: Int, old: Int) { seen += "$old>$l" }
            override fun onPowerConnected(l: Int) { seen += "on$l" }
            override fun onPowerDisconnected(l: Int) { seen += "off$l" }
            override fun onBatteryLow(l: Int) { seen += "low$l" }
        })
        // Building a second receiver must not take over the first one's listener: the events below
        // still reach seen.
        ChargeReceiver(object : ChargeReceiver.ChargeListener() {}) // another screen's receiver
        receiver.onReceive(app, battery(0))
        seen.clear()
        // From the expected list: 60 to 55 reports a change, 50, 20 and 10 report only their
        // threshold, 10 to 99 a change, reaching 100 only full, and 100 to 99 a change. The step
        // from 0 to 60 reports nothing.
        listOf(60, 55, 50, 20, 10, 99, 100, 99).forEach { receiver.onReceive(app, battery(it)) }
        // Temperature is divided by ten to give 30.0, while voltage stays 4200.0.
        assertEquals(listOf(30.0, 4200.0), listOf(receiver.temperature, receiver.voltage))
        // Power and low events carry the last level, 99.
        listOf(Intent.ACTION_POWER_CONNECTED, Intent.ACTION_POWER_DISCONNECTED, Intent.ACTION_BATTERY_LOW)
            .forEach { receiver.onReceive(app, Intent(it)) }
        assertEquals(listOf("60>55", "50", "20", "10", "10>99", "full100", "100>99", "on99", "off99", "low99"), seen)
        assertTrue(receiver.getBatteryCapacity(app) >= 0)
        receiver.getCurrentNow(app)
    }

    @Test
    fun tipsScreenSetsSoundsPerSlotAndSwitchesSlots() {
        val (activity, run) = open()
        val manager = activity.supportFragmentManager
        run.requireView().click(id.rl_set)
        val tips = manager.findFragmentByTag(tipsPath) as HwBatteryTipsFragment
        val root = tips.requireView()
        val grid = root.findViewById<RecyclerView>(id.rv_song)
        // Opening tips hides home; the voice grid shows nine items in three columns.
        assertTrue(run.isHidden && grid.adapter!!.itemCount == 9 && (grid.layoutManager as GridLayoutManager).spanCount == 3)
        val open = root.findViewById<View>(id.iv_two_open)
        val close = root.findViewById<View>(id.iv_two_close)
        fun icons() = listOf(open.visibility, close.visibility)
        fun saved() = JSONObject(sp.getString(SONG_DATE_KEY, "")!!)
        fun on() = saved().getBoolean("isOpenDlCmTip")

        // With nothing saved, turning the second tip on is refused with a toast, nothing is
        // written and the icons stay off.
        close.performClick(); idle()
        assertEquals("请先设置提示音", ShadowToast.getTextOfLatestToast())
        assertTrue(!sp.contains(SONG_DATE_KEY) && icons() == listOf(View.GONE, View.VISIBLE))

        // Grid index 2 opens the dialog in the child manager; its second row saves position 3 for
        // the second tip and turns that tip on.
        grid.findViewHolderForAdapterPosition(2)!!.itemView.performClick(); idle()
        (tips.childFragmentManager.findFragmentByTag("hwTipsDialogFragment") as HwTipsDialogFragment)
            .requireView().click(id.ll_two)
        assertEquals("已设置完成", ShadowToast.getTextOfLatestToast())
        assertTrue(saved().getInt("dlCmTipMusicPosition") == 3 && on() && icons() == listOf(View.VISIBLE, View.GONE))
        // The visible icon toggles the tip: open turns it off and close turns it on again.
        open.performClick()
        assertFalse(on() || icons() != listOf(View.GONE, View.VISIBLE))
        close.performClick()
        assertTrue(on())

        root.click(id.ll_back)
        assertFalse(manager.findFragmentByTag(tipsPath) != null || run.isHidden)
        run.requireView().click(id.rl_set)
        val again = manager.findFragmentByTag(tipsPath)!!.requireView()
        // A reopened tips screen reads the saved settings: the second tip shows on and the first
        // shows off.
        assertEquals(listOf(View.VISIBLE, View.VISIBLE),
            listOf(id.iv_two_open, id.iv_one_close).map { again.findViewById<View>(it).visibility })
    }

    @Test
    fun tipsDialogReportsSlotsPlaysVoiceAndCloses() {
        val activity = activity()
        val seen = ArrayList<Int>()
        fun show(voice: Int) = HwTipsDialogFragment.newInstance().apply {
            setSelectedVoice(voice)
            configCallback = { seen += it }
            show(activity.supportFragmentManager, "tips")
            idle()
        }
        // The three rows report slots 1 to 3, the two close controls report nothing, and every
        // click dismisses the dialog, which is 280dp wide.
        listOf(id.ll_one, id.ll_two, id.ll_three, id.tv_close, id.iv_close).forEach {
            val dialog = show(0)
            val row = dialog.requireView().findViewById<View>(it)
            assertTrue(dialog.requireView().width == (280 * app.resources.displayMetrics.density).toInt() && row.getGlobalVisibleRect(Rect()))
            dialog.requireView().click(it)
            assertFalse(dialog.isAdded)
        }
        assertEquals(listOf(1, 2, 3), seen)

        // Selected voice 6 is grid index 6, so the preview plays voice7.mp3, and closing releases
        // that player.
        val dialog = show(6)
        dialog.requireView().click(id.tv_st)
        val player = dialog.mediaPlayer
        assertEquals(voice(7), playing(player))
        dialog.requireView().click(id.iv_close)
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).state)
    }

    @Test
    fun hintScreenOpensFromHomeAndBackPopsIt() {
        val (activity, run) = open()
        run.requireView().click(id.rl_hint)
        val hint = activity.supportFragmentManager.findFragmentByTag("/module_flavor/battery_hint") as HwBatteryHintFragment
        assertTrue(run.isHidden && hint.requireView().isShown)
        hint.requireView().click(id.ll_back)
        assertFalse(hint.isAdded || run.isHidden)
        // Removing home must unregister its ChargeReceiver.
        activity.supportFragmentManager.beginTransaction().remove(run).commitNow()
        assertTrue(shadowOf(app).registeredReceivers.none { it.broadcastReceiver is ChargeReceiver })
    }

    @Test
    fun displayRandomAndStorageUtilsMeasure() {
        assertEquals(3.6, DisplayUtils.getScreenDiagonalInches(activity()), 0.0)
        RuntimeEnvironment.setQualifiers("w640dp-h940dp") // a bigger screen: the first answer stays
        assertEquals(3.6, DisplayUtils.getScreenDiagonalInches(activity()), 0.0)

        // Both bounds are inclusive: 300 draws cover exactly 3, 4 and 5.
        assertEquals(setOf(3, 4, 5), (1..300).map { RandomUtils.randomInt(3, 5) }.toSet())

        // With 4096-byte shadow blocks, 2621440 blocks make 10 GiB and 655360 available blocks
        // make 2.5 GiB; the used share counts available space, so 1 - 655360/2621440 gives 75.00%.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2621440, 0, 655360)
        assertEquals(listOf("2.50GB", "10GB", "75.00%"),
            listOf(StorageUtils.getAvailableSpace(), StorageUtils.getTotalSpace(), StorageUtils.getUsedPercent()))
    }
}
