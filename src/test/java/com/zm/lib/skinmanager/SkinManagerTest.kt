/*
 * Robolectric tests for the skin manager and its layout inflater factory. Inflating the sample
 * layout through SkinLayoutInflater registers its skinnable views. loadSkin asks the config for a
 * skin by name and applies it to registered and pending items, or applies the plain resources when
 * the config gives null, and the state listener reports the load. SkinManager is a singleton, so
 * freshManager clears its static instance before each test, and until() idles the main looper
 * between checks.
 */
package com.zm.lib.skinmanager

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Looper
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.tabs.TabLayout
import com.ys.peaswalk.R
import com.zm.lib.skinmanager.config.SkinLoadConfig
import com.zm.lib.skinmanager.loader.SkinInfo
import com.zm.lib.skinmanager.loader.SkinResources
import com.zm.lib.skinmanager.skinitem.SkinItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A view that is itself a SkinItem; counts the skins applied to it. */
class SkinMarkView(context: Context, attrs: AttributeSet?) : View(context, attrs), SkinItem {
    var applied = 0
    override fun apply(resources: SkinResources) { applied++ }
}

@RunWith(RobolectricTestRunner::class)
class SkinManagerTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * An AppCompat theme, so that widgets such as TabLayout can inflate outside an activity.
     */
    private val ctx = ContextThemeWrapper(app, R.style.Theme_AppCompat_Light)
    private val manager get() = SkinManager.getInstance()
    private val asked = mutableListOf<String>()
    private val heard = mutableListOf<String>()
    /**
     * Records each requested name and returns a skin only for "night"; any other name gets null.
     */
    private val config = SkinLoadConfig { name, _ ->
        asked += name
        if (name == "night") SkinInfo(name) else null
    }
    private val night = app.getColor(R.color.skin_text_night)
    private val plain = app.getColor(R.color.skin_text)

    @Before
    fun freshManager() {
        SkinManager::class.java.getDeclaredField("instance").apply { isAccessible = true }
            .set(null, null)
        val main = Looper.getMainLooper()
        // Adds "@main" when called on the main looper, so tests can check which thread reported.
        manager.setStateListener { heard += it + if (Looper.myLooper() == main) "@main" else "" }
    }

    /**
     * cloneInContext gives a fresh inflater, because factory2 can be set only once per inflater
     * and the context's own inflater may already have one.
     */
    private fun inflate(factory: SkinLayoutInflater = SkinLayoutInflater(), c: Context = ctx) =
        LayoutInflater.from(c).cloneInContext(c).apply { factory2 = factory }
            .inflate(R.layout.skin_sample, null)

    private fun View.text() = findViewById<TextView>(R.id.skin_text)
    private fun View.textColor() = text().currentTextColor
    private fun Drawable?.color() = (this as ColorDrawable).color

    /** Runs the main looper until done() holds (the load runs on a background thread). */
    private fun until(done: () -> Boolean) {
        // Returns after 5 s even if done() never held, and the asserts that follow then fail.
        val end = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(5)
        }
    }

    @Test
    fun inflatingCollectsMarkedViewsAndSkinItems() {
        manager.init(app, config)
        val root = inflate() as ViewGroup
        // Without an AppCompat delegate the text stays a plain TextView, and the mark view has
        // already been applied once at inflation.
        assertEquals(5, root.childCount)
        assertEquals(TextView::class.java, root.text().javaClass)
        val mark = root.findViewById<SkinMarkView>(R.id.skin_mark)
        assertEquals(1, mark.applied)
        manager.loadSkin("night")
        until { root.textColor() == night }
        assertEquals(night, root.textColor())
        assertEquals(2, mark.applied)
        // skin_plain is not recoloured by the load.
        assertEquals(plain, root.findViewById<TextView>(R.id.skin_plain).currentTextColor)

        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // With the activity's delegate, the same layout gives AppCompat widgets, and views
        // inflated after the load start in night.
        val compatInflater = SkinLayoutInflater().apply { setDelegate(activity.delegate) }
        val compat = inflate(compatInflater, activity)
        assertTrue(compat.text() is AppCompatTextView)
        assertTrue(compat.findViewById<View>(R.id.skin_image) is AppCompatImageView)
        assertEquals(night, compat.textColor())
    }

    @Test
    fun loadSkinAppliesToActiveAndPendingItemsThenNullConfigClears() {
        manager.init(app, config)
        val root = inflate()
        val pending = SkinMarkView(ctx, null)
        // The pending item ends with two applies, even though it sits in no inflated tree.
        manager.addPendingItem(pending)
        manager.loadSkin("night")
        until { root.textColor() == night && heard.isNotEmpty() }
        val text = root.text()
        val image = root.findViewById<ImageView>(R.id.skin_image)
        val tabs = root.findViewById<TabLayout>(R.id.skin_tabs).tabTextColors!!
        assertEquals(night, text.currentTextColor)
        assertEquals(app.getColor(R.color.skin_bg_night), text.background.color())
        val icon = app.getColor(R.drawable.skin_icon_night)
        assertEquals(icon, image.drawable.color())
        assertEquals(icon, text.compoundDrawablesRelative[0].color())
        assertEquals(night, tabs.defaultColor)
        // no skin_accent_night: the plain colour stays
        val selected = intArrayOf(android.R.attr.state_selected)
        assertEquals(app.getColor(R.color.skin_accent), tabs.getColorForState(selected, 0))
        assertEquals(2, pending.applied)
        // Exactly one state callback, made on the main thread and naming the skin.
        assertEquals(listOf("night@main"), heard)

        // The config gives null for "day", so every item goes back to the plain resources.
        manager.loadSkin("day")
        until { root.textColor() == plain }
        assertEquals(plain, text.currentTextColor)
        assertEquals(app.getColor(R.color.skin_bg), text.background.color())
        assertEquals(app.getColor(R.drawable.skin_icon), image.drawable.color())
        assertEquals(listOf("night", "day"), asked)
    }

    @Test
    fun nothingHappensUntilInitWithSkinsEnabled() {
        // Before init, while disabled, and after enable without a fresh init, loadSkin reaches
        // neither the config nor the listener.
        manager.loadSkin("night")
        manager.disable(app)
        manager.init(app, config)
        manager.loadSkin("night")
        manager.enable(app)
        manager.loadSkin("night")
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(asked.isEmpty() && heard.isEmpty())

        manager.init(app, config)
        val before = inflate()
        manager.loadSkin("night")
        until { before.textColor() == night }
        assertEquals(night, before.textColor())
        assertEquals(night, inflate().textColor())
    }

    @Test
    fun applySkinTakesItsItemsOutAndRefreshesTabs() {
        manager.init(app, config)
        val inflater = SkinLayoutInflater()
        val root = inflate(inflater)
        manager.loadSkin("night")
        until { root.textColor() == night }
        val tabs = root.findViewById<TabLayout>(R.id.skin_tabs)
        // The hand-set tab colours are replaced when applySkin reapplies the current skin to this
        // inflater's items.
        tabs.setTabTextColors(Color.RED, Color.RED)
        val other = inflate()
        inflater.applySkin()
        assertEquals(night, tabs.tabTextColors!!.defaultColor)

        // After applySkin, loading day recolours the other layout but not this inflater's root, so
        // applySkin took its items out of the manager.
        manager.loadSkin("day")
        until { other.textColor() == plain }
        assertEquals(plain, other.textColor())
        assertEquals(night, root.textColor())
        assertEquals(night, tabs.tabTextColors!!.defaultColor)
    }
}
