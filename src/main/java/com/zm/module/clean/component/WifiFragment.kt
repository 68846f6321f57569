/*
 * Runs the Wi-Fi tab screen: battery figures, charge-event tip sounds, buttons that open other
 * module screens, and an optional interstitial ad. onActivityCreated registers a charge listener
 * through ChargeManager, fills the battery views, wires the clicks and tries the ad, all through
 * requireView. Charge events refresh the battery text and call startVoice, which picks a sound
 * asset from a JSON preference. startVoice and stopVoice share mediaPlayer. onDestroyView undoes
 * the listener registration and stops any sound.
 */
package com.zm.module.clean.component

import android.Manifest
import android.annotation.SuppressLint
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.gl.lib_ad.AdManager
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zm.common.BaseApplication
import com.zm.common.BaseFragment
import com.zm.common.Kue
import com.zm.common.utils.DialogPoolManager
import com.zm.common.utils.LogUtils
import com.zm.common.utils.StringUtils
import com.zm.module.clean.R
import com.zm.module.clean.adapter.WifiListAdapter
import com.zm.module.clean.data.Wifi
import com.zm.module.clean.wifi.WifiHelper
import com.zm.module.clean.wifi.WifiService
import com.zm.module.clean.worker.SysNotifyWorkerManager

import configs.Constants
import configs.getSp

import datareport.BigDataReportKey
import datareport.DataReporter

import io.reactivex.functions.Consumer

import manager.ChargeManager

import org.json.JSONObject

import receiver.ChargeReceiver

import timber.log.Timber

import utils.SafetyUtils

import java.util.ArrayList
import java.util.Random

@Route(path = "/module_clean/wifi")
class WifiFragment : BaseFragment() {
    private val wifiManager: WifiService by lazy { WifiHelper.getInstance(requireActivity()) }
    private var wifiAdapter: WifiListAdapter? = null
    private val wifiList: MutableList<Wifi> = ArrayList()
    private var timerProgress = 0
    private var viewIndex = -1

    private var wifiName = ""

    private var timer = Handler()

    private var animationViews: ArrayList<ImageView>? = null
    private var switchViews: ArrayList<View>? = null
    private var chargeListener: ChargeReceiver.Listener? = null


    /**
     * Requests both storage permissions as one combined result. route runs only when both are
     * granted. A toast appears only when the refusal also blocks future prompts, and a plain
     * refusal does nothing.
     */
    @SuppressLint("CheckResult")
    internal fun checkHasStoragePermission(route: (() -> Unit)? = null) {
        rxPermission.requestEachCombined(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
            .subscribe(Consumer { permission ->
                if (permission.granted)
                // 用户已经同意该权限
                {
                    route?.invoke()
                } else if (!permission.shouldShowRequestPermissionRationale)
                // 用户拒绝了该权限，并且选中『不再询问』
                {
                    toast(R.string.tips_not_permission)
                }
            })
    }

    /**
     * Power figures paired by index with dl, so one random index shows a matching pair; for
     * example, index 0 shows 0.82 w with 289.56 mA.
     */
    private var gl: MutableList<String> = mutableListOf(
        "0.82",
        "0.83",
        "0.85",
        "0.89",
        "0.92",
        "0.95",
        "0.96",
        "0.98",
        "0.99",
        "1.2",
        "1.24",
        "1.28",
        "1.29",
        "1.31",
        "1.43",
        "1.45"
    )
    /**
     * Current figures in the same order as gl. Both lists hold 16 entries, the bound passed to
     * Random().nextInt below.
     */
    private var dl: MutableList<String> = mutableListOf(
        "289.56",
        "290.23",
        "295.25",
        "300.92",
        "310.27",
        "322.49",
        "324.21",
        "326.76",
        "331.34",
        "348.21",
        "349.23",
        "390.62",
        "392.56",
        "394.53",
        "420.21",
        "452.34"
    )

    /**
     * Registers the charge listener and fills the battery stat views once. It needs the inflated
     * layout from requireView, so it must run after onCreateView.
     */
    private fun initBatteryListener() {
        // The listener is kept in chargeListener so that onDestroyView can unregister the same
        // instance.
        ChargeManager.register(context, object : ChargeReceiver.Listener {

            override fun onPowerChanger(currentPower: Int, total: Int) {
                LogUtils.d("====onPowerChanger===$currentPower=====$total")
                // The callbacks use requireView, which throws if there is no view. onDestroyView
                // unregisters the listener when the view goes away.
                requireView().findViewById<TextView>(R.id.tv_battery).setText("$currentPower%")

            }

            override fun onPowerFull(currentPower: Int) {
                // A full battery plays the type 2 tip. onPowerConnected below plays type 1.
                startVoice(2)

            }

            override fun onPowerConnected(currentPower: Int) {
                LogUtils.d("====onPowerConnected===$currentPower")
                requireView().findViewById<TextView>(R.id.tv_battery).setText("$currentPower%")

                startVoice(1)
            }

            override fun onPowerDisConnected(currentPower: Int) {
                LogUtils.d("====onPowerDisConnected===$currentPower")
                requireView().findViewById<TextView>(R.id.tv_battery).setText("$currentPower%")
            }
        }.also { chargeListener = it })

        val voltage = ChargeReceiver.voltage
        // voltage is reported in millivolts; fall back to 3.8 V when unknown
        val volts: Number = if (voltage / 1000 == 0) 3.8 else voltage / 1000.0

        var temperature = ChargeReceiver.temperature
        // Only an exact 0.0 is replaced, so the view shows 32.0 instead.
        if (temperature == 0.0) {
            temperature = 32.0
        }
        requireView().findViewById<TextView>(R.id.tv_battery_voltage).text = "电压\n$volts" + "v"
        requireView().findViewById<TextView>(R.id.tv_battery_temperature).text = "温度\n$temperature" + "℃"

        // nextInt(16) yields 0 to 15, which covers both 16-entry lists. If either list changes
        // length, this bound must change with it.
        var index = Random().nextInt(16)
        requireView().findViewById<TextView>(R.id.tv_battery_gl)?.text = "功率\n" + gl[index] + "w"
        requireView().findViewById<TextView>(R.id.tv_battery_dl)?.text = "电流\n" + dl[index] + "mA"
    }

    private fun initClicks() {
        requireView().findViewById<TextView>(R.id.net_test)?.apply {
            setOnClickListener {
                router.push("/module_clean/nettest")
            }
        }
        requireView().findViewById<AppCompatTextView>(R.id.tv_net_inprove).setOnClickListener {
            DataReporter.report(BigDataReportKey.QL_NETWORK_EN.value, "wl_c")


            // The speed screen opens only after both storage permissions are granted.
            checkHasStoragePermission() { router.push("/module_clean/net_speed", mapOf("type" to 8)) }
        }

        requireView().findViewById<AppCompatTextView>(R.id.safe_test).setOnClickListener {
            DataReporter.report(BigDataReportKey.SAFE_CENTER_EN.value, "wf_c")
            // Without Wi-Fi only a toast appears. With Wi-Fi, SafetyUtils.isSafe chooses between
            // the wifi_safety screen and the clean_succ screen with type 29.
            if (NetworkUtils.isWifiConnected()) {
                DataReporter.report(BigDataReportKey.SAFE_CENTER_EN.value, "wf_l")
                if (SafetyUtils.isSafe) {
                    router.push(path = "/module_clean/wifi_safety")
                } else {
                    router.push(
                        "/module_clean/clean_succ",
                        mapOf("type" to 29, "title" to "WIFI安全", "contentText" to "WIFI检测安全")
                    )
                }
            } else {
                ToastUtils.showShort("请先连接wifi后使用")
            }

        }

        requireView().findViewById<AppCompatTextView>(R.id.tv_ring).setOnClickListener {
            router.push(path = "/module_clean/ring_main")
        }

    }

    /**
     * Shows the in_list_chaping ad inside root_layout only when review state is off, the user is
     * not VIP and that slot is enabled. If any check fails, the method returns without a message.
     */
    private fun showChaPing() {
        if (Constants.DYNC_REVIEW_STATE) {
            return
        }
        if (AdManager.isVip()) {
            return
        }
        if (!AdManager.isAdEnabled("in_list_chaping")) {
            return
        }
        requireView().findViewById<ConstraintLayout>(R.id.root_layout).apply {
            AdManager.showAd(
                this@WifiFragment,
                "in_list_chaping",
                this,
                object : AdManager.AdListener() {
                }
            )
        }


    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_wifi, container, false)
    }

    /**
     * initBatteryListener, initClicks and showChaPing all call requireView, which succeeds here
     * because onCreateView has already returned the layout.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        //创建am动弹管理器
        DialogPoolManager.create("main").start()



        initBatteryListener()
        initClicks()
        showChaPing()



    }


    /**
     * Schedules the notification worker on first visibility. It is skipped while review state is
     * on or when the fragment has no context.
     */
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        if (!Constants.DYNC_REVIEW_STATE) {
            context?.let {
                SysNotifyWorkerManager(it).schedule()
            }
        }
    }

    /**
     * Pairs with initBatteryListener: it unregisters the saved listener and releases any tip
     * sound, so neither outlives the view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        chargeListener?.let { ChargeManager.unregister(context, it) }
        stopVoice()
    }

    private val rxPermission: RxPermissions by lazy {
        RxPermissions(this).apply {
            setLogging(false)
        }
    }

    /**
     * Only startVoice sets this and only stopVoice clears it. startVoice calls stopVoice first, so
     * at most one tip sound is held at a time.
     */
    var mediaPlayer: MediaPlayer? = null
    /**
     * Plays the tip sound for a charge event, type 1 for plugged in and type 2 for full. It
     * returns silently when the BATTERY_SONG_DATE preference is empty. A present JSON must contain
     * all four keys read below, or getBoolean and getInt throw JSONException.
     */
    fun startVoice(type: Int) {
        stopVoice()
        val json = getSp(Kue.kue).getString("BATTERY_SONG_DATE", "")
        if (StringUtils.isEmpty(json))
            return
        val jsonObject = JSONObject(json)

        // The keys HwBatteryTipsFragment writes: type 1 (plugged in) and type 2 (full).
        val isOpenCrCdTip = jsonObject.getBoolean("isOpenCrCdTip")
        val isOpenDlCmTip = jsonObject.getBoolean("isOpenDlCmTip")

        val crCdTipMusicPosition = jsonObject.getInt("crCdTipMusicPosition")
        val dlCmTipMusicPosition = jsonObject.getInt("dlCmTipMusicPosition")
        // Stored positions are one-based like the asset names, so position 3 plays voice3.mp3 and
        // 0 (nothing chosen) is silent. A disabled tip or any type other than 1 or 2 gives 0.
        var voicePostion = if (type == 1) {
            if (isOpenCrCdTip) {
                crCdTipMusicPosition
            } else {
                0
            }
        } else if (type == 2) {
            if (isOpenDlCmTip) {
                dlCmTipMusicPosition
            } else {
                0
            }

        } else {
            0
        }

        if (voicePostion == 0) {

        } else {
            mediaPlayer = MediaPlayer().apply {
                // The asset is opened as an offset and length inside the packed assets, so
                // setDataSource gets that exact range. The descriptor is closed right after
                // setDataSource.
                val file = BaseApplication.app.assets.openFd("voice${voicePostion}.mp3")
                setDataSource(
                    file.fileDescriptor,
                    file.startOffset,
                    file.length
                )
                file.close()
                setAudioStreamType(AudioManager.STREAM_MUSIC)
                // Returning true marks the error as handled, so MediaPlayer does not also call a
                // completion listener.
                setOnErrorListener { mp, what, extra ->      //当imediaplayer遇到错误时会触发此事件，设置一个普通的事件监听器 我们可以知道到底出了什么错误
                    Timber.tag("MediaError").d("what = $what mp = $mp extra = $extra")
                    true
                }
                setLooping(false)
            }
            // prepare is synchronous and blocks the calling thread until the asset is ready; start
            // follows immediately.
            mediaPlayer?.prepare()
            mediaPlayer?.start()

        }
    }

    /**
     * Releases the player and sets mediaPlayer to null. A playing player is released inside the
     * apply block, which leaves the calls after it with nothing to do. A player that is not
     * playing skips that block and is released by those calls instead. Any Throwable from stop,
     * reset or release is swallowed.
     */
    fun stopVoice() {
        try {
            if (mediaPlayer == null) {
                return
            }
            mediaPlayer?.apply {
                if (isPlaying) {
                    this.stop()
                    this.reset()
                    this.release()
                    mediaPlayer = null
                }
            }
            mediaPlayer?.stop()
            mediaPlayer?.reset()
            mediaPlayer?.release()
            mediaPlayer = null
        } catch (e: Throwable) {

        }

    }
}
