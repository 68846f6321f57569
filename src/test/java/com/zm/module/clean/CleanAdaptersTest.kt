package com.zm.module.clean

import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zm.module.clean.R.drawable.*
import com.zm.module.clean.R.id.*
import com.zm.module.clean.adapter.*
import com.zm.module.clean.component.WifiConnectConfirmDialog
import com.zm.module.clean.data.*
import entity.AppInfoEntity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CleanAdaptersTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val clicks = ArrayList<String>()

    private fun rows(adapter: RecyclerView.Adapter<*>): List<View> {
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); this.adapter = adapter }
        activity.setContentView(list)
        shadowOf(Looper.getMainLooper()).idle()
        return (0 until adapter.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun View.image(id: Int) = shadowOf(findViewById<ImageView>(id).drawable).createdFromResId
    private fun View.tap(id: Int) = findViewById<View>(id).performClick()

    @Test
    fun quickAdaptersBindTextsImageSizeAndDivider() {
        val task = rows(CleanTaskAdapter().apply { setList(listOf(CleanMainItemEntity(qyny_wifi_level_2, "t", "c", "b"))) })[0]
        assertEquals("t c b", listOf(title, content, tv_btn_clean).joinToString(" ") { task.text(it) })
        assertEquals(qyny_wifi_level_2, task.image(img))

        val info = activity.packageManager.getPackageInfo(activity.packageName, 0)
        val apps = listOf(1536L, 5L shl 20, 512L).map { AppInfoEntity(null, info, it, it == 512L) }
        val soft = rows(SoftManagerAdapter().apply { setList(apps) })
        assertEquals("PeasWalk", soft[0].text(app_name))
        assertEquals(listOf("1.5KB", "5.0MB", "512B"), soft.map { it.text(app_size) })
        assertEquals(listOf(false, false, true), soft.map { it.findViewById<View>(app_select).isSelected })
        assertEquals(listOf(VISIBLE, VISIBLE, GONE), soft.map { it.findViewById<View>(line).visibility })
    }

    @Test
    fun ringAndWifiAdaptersBindRowsAndReportPositions() {
        val ring = RingAdapter()
        ring.itemItemClickListener = { p, e -> clicks += "add$p${e.title}" }
        ring.itemPlayClickListener = { p, e -> clicks += "play$p${e.title}" }
        ring.updateItems(listOf(RingEntity("a"), RingEntity("b")))
        val r = rows(ring)
        assertEquals(listOf("a", "b"), r.map { it.text(tv_title) })
        r[1].tap(iv_add)
        r[0].tap(iv_start)
        ring.updateItems(null)
        assertEquals(2, ring.itemCount)
        ring.updateItems(emptyList())
        assertEquals(0, ring.itemCount)

        val wifi = WifiListAdapter(listOf(Wifi("home", true, true, 0), Wifi("cafe", false, false, 7), Wifi("lab", false, true, 1)))
        var w = rows(wifi)
        assertEquals(listOf(qyny_wifi_level_1_key, qyny_wifi_level_3, qyny_wifi_level_2_key), w.map { it.image(wifi_ico) })
        assertEquals(listOf(Color.parseColor("#35C600"), Color.BLACK, Color.BLACK), w.map { it.findViewById<TextView>(wifi_name).currentTextColor })
        assertEquals(listOf(GONE, VISIBLE, VISIBLE), w.map { it.findViewById<View>(wifiConnect).visibility })
        assertEquals(listOf(VISIBLE, GONE, GONE), w.map { it.findViewById<View>(wifiConnected).visibility })
        assertFalse(w[0].tap(wifiConnected))
        wifi.setItemClickListener(object : WifiListAdapter.ItemClickListener {
            override fun onNameClick(position: Int) { clicks += "name$position" }
            override fun onConnectClick(position: Int) { clicks += "connect$position" }
            override fun onConnectedClick(position: Int) { clicks += "connected$position" }
        })
        w = rows(wifi)
        w[0].tap(wifiConnected)
        w[1].tap(wifiConnect)
        w[2].tap(wifi_connect_name)
        assertEquals(listOf("add1b", "play0a", "connected0", "connect1", "name2"), clicks)
    }

    @Test
    fun connectDialogCountsDownAndEachButtonCloses() {
        val looper = shadowOf(Looper.getMainLooper())
        val dialog = WifiConnectConfirmDialog(activity) { clicks += "connect" }.apply { show() }
        assertEquals("拒绝一次 (8)", dialog.findViewById<TextView>(refuse_btn).text)
        looper.idleFor(Duration.ofSeconds(7))
        assertEquals("拒绝一次 (1)", dialog.findViewById<TextView>(refuse_btn).text)
        assertTrue(dialog.isShowing)
        looper.idleFor(Duration.ofSeconds(1))
        assertFalse(dialog.isShowing)
        for (button in listOf(close_btn, refuse_btn, allow_btn)) {
            val d = WifiConnectConfirmDialog(activity) { clicks += "connect" }.apply { show() }
            d.findViewById<View>(button).performClick()
            assertFalse(d.isShowing)
        }
        assertEquals(listOf("connect"), clicks)
    }
}
