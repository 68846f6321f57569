/*
 * Robolectric tests for the app's ad code. They cover how AdEventBinder routes AdView events to
 * its own hooks and then to an optional AdListener, NormalAdDialogUtils' video, interstitial and
 * reward-dialog helpers, and the NormalAdDialog these show. Each test gets a new AppCompatActivity
 * whose content is a FrameLayout box and which holds a host Fragment. The helpers put AdView
 * children in the box, and the tests fire events on them. Several callbacks run only once the main
 * looper is idled. tearDown resets the AdLoader flags, the last click time and the configs
 * preferences so state does not carry into the next test.
 */
package ad

import ad.callback.AdEventBinder
import ad.repository.AdConfigManager
import android.os.Looper
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import base.AdView
import com.gl.lib_ad.AdLoader
import com.gl.lib_ad.listener.AdListener
import com.ys.peaswalk.R
import com.zm.common.Kue
import com.zm.common.router.KueRouter
import component.NormalAdDialog
import configs.getSp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import utils.NormalAdDialogUtils
import java.lang.reflect.Proxy

/**
 * A top-level list so the Binder hooks and the tests write to the same log. setUp clears it before
 * each test.
 */
private val log = ArrayList<String>()

/**
 * Each hook logs with an "H:" prefix so its order against the listener's "L:" entries can be
 * asserted. showFallback logs the case of a null view.
 */
class Binder(view: AdView?, listener: AdListener?) : AdEventBinder(view, 1, "id", listener) {
    override fun showFallback() { log += "fallback" }
    override fun onAdShown() { log += "H:show" }
    override fun onAdClicked() { log += "H:click" }
    override fun onAdClosed() { log += "H:close" }
    override fun onNoAd() { log += "H:noAd" }
    override fun onAdTimeOut() { log += "H:timeOut" }
    override fun onVideoFinished() { log += "H:videoComplete" }
    override fun onSplashSkipped() { log += "H:splashSkip" }
    override fun onRewarded() { log += "H:reward" }
}

@RunWith(RobolectricTestRunner::class)
class AdsTest {

    private lateinit var activity: AppCompatActivity
    private lateinit var host: Fragment
    /**
     * Hands host to NormalAdDialogUtils as a Fragment?.
     */
    private val fragment: Fragment? get() = host
    private lateinit var box: FrameLayout
    /**
     * Every event the binder routes, fired in this order in the first test.
     */
    private val events = listOf(AdView.SHOW, AdView.CLICK, AdView.CLOSE, AdView.NO_AD, AdView.TIME_OUT,
        AdView.VIDEO_COMPLETE, AdView.SPLASH_SKIP, AdView.REWARD)

    /**
     * Each read makes a new LifecycleOwner backed by the activity's lifecycle, for the
     * LifecycleOwner forms of the helpers.
     */
    private val owner get() = LifecycleOwner { activity.lifecycle }

    /**
     * Runs every due task on the paused main looper. The timeout hook, rewards and close callbacks
     * run only at this point.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Before
    fun setUp() {
        log.clear()
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        box = FrameLayout(activity)
        activity.setContentView(box)
        host = Fragment()
        // commitNow attaches the host synchronously, before any test uses it.
        activity.supportFragmentManager.beginTransaction().add(host, "host").commitNow()
    }

    @After
    fun tearDown() {
        // Dismisses a dialog left open and idles so the dismiss finishes. Tests also call this
        // between tries to reset state, and it leaves log as it is.
        shown()?.close()
        idle()
        AdLoader.adDisabled = false
        AdLoader.adReady = true
        KueRouter.mLastClickTime = 0
        // commit, not apply, so the cleared preferences are written before the next step.
        getSp(Kue.kue).edit().clear().commit()
    }

    @Test
    fun adEventBinderRunsEachHookThenTheListener() {
        // A dynamic proxy answers every AdListener method by logging "L:" plus the method name, so
        // the test shows which method each event reached.
        val listener = Proxy.newProxyInstance(AdListener::class.java.classLoader, arrayOf(AdListener::class.java)) { _, m, _ ->
            log += "L:" + m.name
        } as AdListener
        val view = AdView(activity)
        Binder(view, listener)
        events.forEach { view.fire(it) }
        // Each hook comes right before its listener method. TIME_OUT is absent because it is
        // delivered only after idle.
        assertEquals(listOf("H:show", "L:onAdShow", "H:click", "L:onAdClick", "H:close", "L:onAdClose",
            "H:noAd", "L:onNoAD", "H:videoComplete", "L:onVideoComplete", "H:splashSkip", "L:onSkipSplashAd",
            "H:reward", "L:onReward"), log)
        idle()
        assertEquals(listOf("H:timeOut", "L:onTimeOut"), log.takeLast(2))

        log.clear()
        val bare = AdView(activity)
        Binder(bare, null)
        events.forEach { bare.fire(it) }
        idle()
        // With no listener only hooks are logged. Sorting both lists ignores where the deferred
        // timeout landed.
        assertEquals(events.map { "H:$it" }.sortedBy { it }, log.sortedBy { it })

        log.clear()
        Binder(null, listener)
        // A null view calls only showFallback, at construction.
        assertEquals(listOf("fallback"), log)
    }

    @Test
    fun videoAdShowsTheVideoAndRewardsOnlyOnReward() {
        // The same video call through the Fragment?, LifecycleOwner and activity forms.
        val forms = listOf<(() -> Unit) -> Unit>(
            { NormalAdDialogUtils.videoAd(fragment, box, "video", it) },
            { NormalAdDialogUtils.videoAd(owner, box, "video", it) },
            { NormalAdDialogUtils.videoAd(activity, box, "video", it) })
        forms.forEachIndexed { i, form ->
            var rewarded = 0
            form { rewarded++ }
            // Toasts are not reset between forms, so the count is i+1; after the third form it is
            // 3.
            assertEquals(i + 1, ShadowToast.shownToastCount())
            assertEquals("正在加载视频", ShadowToast.getTextOfLatestToast())
            (box.getChildAt(0) as AdView).fire(AdView.CLOSE)
            assertEquals(0, rewarded)
            idle()
            assertEquals(1, rewarded)
        }
    }

    @Test
    fun videoAdDoesNothingWhileAdsAreOffOrABlackConfigIsStored() {
        // Four blocked calls: ads disabled, a null fragment, and the stored black-config flag for
        // the owner and activity forms.
        AdLoader.adDisabled = true
        NormalAdDialogUtils.videoAd(fragment, box, "video") { log += "reward" }
        AdLoader.adDisabled = false
        NormalAdDialogUtils.videoAd(null, box, "video") { log += "reward" }
        getSp(Kue.kue).edit().putBoolean(AdConfigManager.KEY_BLACK_CONFIG, true).commit()
        NormalAdDialogUtils.videoAd(owner, box, "video") { log += "reward" }
        NormalAdDialogUtils.videoAd(activity, box, "video") { log += "reward" }
        idle()
        // Nothing is added to the box, no toast is shown and no reward runs.
        assertEquals(0, box.childCount)
        assertEquals(0, ShadowToast.shownToastCount())
        assertTrue(log.isEmpty())
    }

    /**
     * Interstitial calls through the Fragment? and LifecycleOwner forms, shared by the next two
     * tests.
     */
    private val chaping = listOf<(() -> Unit) -> Unit>(
        { NormalAdDialogUtils.chapingAd(fragment, box, "chaping", it) },
        { NormalAdDialogUtils.chapingAd(owner, box, "chaping", it) })

    @Test
    fun chapingAdShowsTheInterstitialAndCallsBackWhenItCloses() {
        chaping.forEach { form ->
            var closed = 0
            form { closed++ }
            (box.getChildAt(0) as AdView).fire(AdView.REWARD)
            assertEquals(0, closed)
            idle()
            assertEquals(1, closed)
            assertEquals(0, box.childCount)
        }
    }

    @Test
    fun chapingAdDoesNothingWhenOffNotReadyOrRightAfterAClick() {
        // Each try sets one blocking condition: ads off, no ad ready, or a click 300 ms ago.
        val tries = listOf({ AdLoader.adDisabled = true }, { AdLoader.adReady = false },
            { KueRouter.mLastClickTime = System.currentTimeMillis() - 300 })
        // tearDown clears the previous try's condition so only one holds at a time.
        tries.forEach { set ->
            tearDown()
            set()
            chaping.forEach { it { log += "closed" } }
            idle()
            assertEquals(0, box.childCount)
        }
        tearDown()
        NormalAdDialogUtils.chapingAd(null, box, "chaping") { log += "closed" }
        idle()
        // log is never cleared in this test, so an empty log means neither any try nor the
        // null-fragment call reached the callback.
        assertTrue(log.isEmpty() && box.childCount == 0)
    }

    /**
     * Null when no dialog is attached under the "normalad" tag in the activity's fragment manager.
     */
    private fun shown(): NormalAdDialog? =
        activity.supportFragmentManager.findFragmentByTag("normalad") as NormalAdDialog?

    private fun text(id: Int) = shown()!!.requireDialog().findViewById<TextView>(id)

    @Test
    fun normalAdDialogShowsTheRewardAndClosesOnlyByItsButtons() {
        // Coin 30 shows as "+30", and the given buttonText replaces the default label.
        NormalAdDialogUtils.showNormalAdDialog(fragment, 30, buttonText = "Double", dialogAdName = "dlg") { log += "confirm" }
        idle()
        val dialog = shown()!!.requireDialog()
        assertEquals("+30", text(R.id.normal_ad_coin).text.toString())
        assertEquals("Double", text(R.id.normal_ad_confirm).text.toString())
        // Neither the back press nor a touch outside the window dismisses the dialog; only its
        // buttons do.
        dialog.onBackPressed()
        dialog.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, -10f, -10f, 0))
        idle()
        assertTrue(dialog.isShowing)
        text(R.id.normal_ad_confirm).performClick()
        idle()
        assertEquals(listOf("confirm"), log)
        // With no vedioAdName, confirm runs the listener at once and the dialog goes away.
        assertNull(shown())

        NormalAdDialogUtils.showNormalAdDialog(fragment, 30, dialogAdName = "dlg") { log += "confirm" }
        idle()
        // Close dismisses the dialog without the confirm listener, so log is unchanged.
        text(R.id.normal_ad_close).performClick()
        idle()
        assertNull(shown())
        assertEquals(listOf("confirm"), log)

        NormalAdDialogUtils.showNormalAdDialog(fragment, 30, buttonText = "看视频翻倍", vedioAdName = "video", dialogAdName = "dlg", starNum = 3) { log += "video" }
        idle()
        // The dialog view is 280dp wide, compared in pixels through the display density.
        assertEquals((280 * activity.resources.displayMetrics.density).toInt(), shown()!!.requireView().width)
        text(R.id.normal_ad_confirm).performClick()
        val ads = shown()!!.requireView().findViewById<FrameLayout>(R.id.normal_ad_container)
        // Right after the click, the "video" AdView is the container's last child and log holds
        // only the earlier confirm.
        assertEquals("video" to listOf("confirm"), ads.getChildAt(ads.childCount - 1).contentDescription to log)
        idle()
        // The listener runs after idle, and then the dialog is gone.
        assertEquals(listOf("confirm", "video"), log)
        assertNull(shown())
    }

    @Test
    fun aSecondNormalAdDialogReplacesTheFirstAndANullFragmentShowsNothing() {
        NormalAdDialogUtils.showNormalAdDialog(fragment, 30, buttonText = "One", dialogAdName = "dlg") { log += "one" }
        idle()
        // The second call's values win: the assertions see 50 coins, two stars and only the second
        // listener.
        NormalAdDialogUtils.showNormalAdDialog(fragment, 50, buttonText = "Two", dialogAdName = "dlg", starNum = 2) { log += "two" }
        idle()
        assertTrue(shown()!!.requireDialog().isShowing)
        assertEquals("+50", text(R.id.normal_ad_coin).text.toString())
        assertEquals("★★", text(R.id.normal_ad_stars).text.toString())
        text(R.id.normal_ad_confirm).performClick()
        idle()
        assertEquals(listOf("two"), log)
        assertNull(shown())

        // A null fragment shows no dialog.
        NormalAdDialogUtils.showNormalAdDialog(null, 10, dialogAdName = "dlg")
        idle()
        assertNull(shown())
    }
}
